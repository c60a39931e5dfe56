/*
 * Starts a voice call to the contact's owner when a row's voice button is tapped. It passes the
 * owner's table id and trimmed first name, with the adapter's activity as context.
 */
package com.lantazo.contacts2;

import android.view.View;

import com.lantazo.model.FeedItem;
import com.lantazo.voicecall.CallStarter;

class VoiceCallClickListener implements View.OnClickListener {
    private final FeedItem contact;
    private final ContactsAdapter adapter;

    VoiceCallClickListener(ContactsAdapter contactsAdapter, FeedItem feedItem) {
        super();
        adapter = contactsAdapter;
        contact = feedItem;
    }

    @Override
    public void onClick(View view) {
        CallStarter.startCall(contact.getOwner().getUserTableId(),contact.getOwner().getTrimmedFirstName(),
                adapter.activity);
    }
}
