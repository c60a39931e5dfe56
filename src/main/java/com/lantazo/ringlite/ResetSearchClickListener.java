/*
 * Clears the search text and refills the activity's results with the session's enabled contacts,
 * in contact list order. It then redraws the list.
 */
package com.lantazo.ringlite;

import android.view.View;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.model.FeedItem;

import java.util.ArrayList;

class ResetSearchClickListener implements View.OnClickListener {

    final SearchActivity activity;

    ResetSearchClickListener(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    @Override
    public void onClick(View v) {
        activity.searchField.setText("");
        ArrayList<FeedItem> items = UserSession.getInstance(App.getAppContext()).getContactList().getItems();
        // Clearing results first removes earlier search hits. Disabled items are skipped, so a
        // contact list with no enabled items leaves results empty.
        activity.results.clear();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEnabled()) {
                activity.results.add(items.get(i));
            }
        }
        activity.adapter.notifyDataSetChanged();
    }
}
