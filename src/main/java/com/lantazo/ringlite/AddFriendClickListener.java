/*
 * Handles a tap on a search result row in Search mode. On phones it opens a short profile dialog
 * over the adapter's whole item list at the tapped position. On tablets it shows the owner of the
 * tapped row in the secondary pane instead.
 */
package com.lantazo.ringlite;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.lantazo.contacts2.ShortProfileDialogFragment;

class AddFriendClickListener implements View.OnClickListener {
    final SearchResultsAdapter adapter;
    final int position;

    AddFriendClickListener(SearchResultsAdapter searchResultsAdapter, int itemPosition) {
        this.adapter = searchResultsAdapter;
        this.position = itemPosition;
    }

    public void onClick(View v) {

        if (!SearchActivity.isTablet) {
            final FragmentManager fm = adapter.activity.getSupportFragmentManager();
            ShortProfileDialogFragment.newInstance(adapter.activity, adapter.items, position).show(fm, null);
        } else {
            adapter.activity.showSecondary(this.adapter.items.get(this.position).getOwner());
        }
    }
}
