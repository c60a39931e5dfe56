/*
 * Handles a tap on a row's short-info button the same way a card tap is handled. Only when the
 * owner is a friend in the current session does it ask the adapter to show the friend dialog, at
 * the position captured at bind time.
 */
package com.lantazo.contacts2;

import android.view.View;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.model.FeedItem;
import com.lantazo.ringlite.App;
import com.lantazo.util.Logger;

class FriendClickListener implements View.OnClickListener {
    private final FeedItem contact;
    private final ContactsAdapter adapter;
    private final int position;

    FriendClickListener(ContactsAdapter contactsAdapter, FeedItem item, int pos) {
        super();
        adapter = contactsAdapter;
        contact = item;
        position = pos;
    }

    @Override
    public void onClick(View view) {
        Logger.debug("ContactsFragment", "isFriend " + (UserSession.getInstance(App.getAppContext()).isFriend(contact.getOwner()
                .getUserIdentity())));
        if (UserSession.getInstance(App.getAppContext()).isFriend(contact.getOwner()
                .getUserIdentity())) {
            adapter.showFriendDialog(position);
        }
    }
}
