/*
 * Handles a tap on a result row in Chat mode. Phones open a one-to-one chat with the bound profile
 * through ChatNavigator, using the static SearchActivity.activeInstance rather than the adapter's
 * activity. Tablets show the row owner in the secondary pane.
 */
package com.lantazo.ringlite;

import android.view.View;

import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.model.Profile;

class ChatClickListener implements View.OnClickListener {
    final SearchResultsAdapter adapter;
    final Profile contact;
    final int position;

    ChatClickListener(SearchResultsAdapter searchResultsAdapter, Profile profile, int itemPosition) {
        this.adapter = searchResultsAdapter;
        this.contact = profile;
        position = itemPosition;
    }

    public void onClick(View v) {

        if (!SearchActivity.isTablet) {
            ChatNavigator.startSingleFriendChat(SearchActivity.activeInstance, contact.getUserTableId(), contact.getTrimmedFirstName(), false, false);
        } else {
            adapter.activity.showSecondary(this.adapter.items.get(this.position).getOwner());
        }
    }
}
