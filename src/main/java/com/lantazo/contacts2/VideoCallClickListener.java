/*
 * Starts a video call to the contact's owner when a row's video button is tapped. It passes the
 * owner's table id and trimmed first name, with the adapter's activity as context.
 */
package com.lantazo.contacts2;

import android.view.View;

import com.lantazo.model.FeedItem;
import com.lantazo.voicecall.CallStarter;

class VideoCallClickListener implements View.OnClickListener {
    private final FeedItem contact;
    private final ContactsAdapter adapter;

    VideoCallClickListener(ContactsAdapter contactsAdapter, FeedItem feedItem) {
        super();
        adapter = contactsAdapter;
        contact = feedItem;
    }

    @Override
    public void onClick(View view) {
        CallStarter.startVideoCall(contact.getOwner().getUserTableId(), contact.getOwner().getTrimmedFirstName(),
                adapter.activity);
    }
}
