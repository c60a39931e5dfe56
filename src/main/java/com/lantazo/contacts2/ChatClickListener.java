/*
 * Opens a one-to-one chat with the contact's owner when a row's chat button is tapped. It launches
 * from the adapter's activity and passes the owner's table id and trimmed first name.
 */
package com.lantazo.contacts2;

import android.view.View;

import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.model.FeedItem;

class ChatClickListener implements View.OnClickListener {
    private final FeedItem contact;
    private final ContactsAdapter adapter;

    ChatClickListener(ContactsAdapter contactsAdapter, FeedItem feedItem) {
        super();
        adapter = contactsAdapter;
        contact = feedItem;
    }

    @Override
    public void onClick(View view) {
        ChatNavigator.startSingleFriendChat(adapter.activity, contact.getOwner().getUserTableId(), contact.getOwner().getTrimmedFirstName(), false, false);
    }
}
