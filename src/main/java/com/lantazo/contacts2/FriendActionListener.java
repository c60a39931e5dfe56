/*
 * Handles a tap on a contact card. If the card's owner is a friend in the current session, it asks
 * the adapter to open the friend dialog at the position captured at bind time; otherwise the tap
 * does nothing. The friend check runs twice, once for the debug log and once for the decision.
 */
package com.lantazo.contacts2;

import android.view.View;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.model.FeedItem;
import com.lantazo.ringlite.App;
import com.lantazo.util.Logger;

class FriendActionListener implements View.OnClickListener {
    private final ContactsAdapter adapter;
    private final FeedItem contact;
    private final int position;

    FriendActionListener(ContactsAdapter contactsAdapter, FeedItem item, int pos) {
        super();
        adapter = contactsAdapter;
        contact = item;
        position = pos;
    }

    @Override
    public void onClick(View view) {
        Logger.debug("ContactsFragment", "isFriend " + (UserSession.getInstance(App.getAppContext()).isFriend(contact.getOwner()
                .getUserIdentity())));
        if (UserSession.getInstance(App.getAppContext()).isFriend(contact.getOwner().getUserIdentity())) {
            adapter.showFriendDialog(position);
        }
    }
}
