/*
 * Clears the search box and re-runs the filter with an empty query for the page now shown.
 */
package com.lantazo.messenger.recent;

import android.view.View;

class SearchClearClickListener implements View.OnClickListener {
    final ChatForwardActivity activity;

    SearchClearClickListener(ChatForwardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.searchEditText.setText("");
        // Page 1 refilters friends and page 2 refilters groups; on any other page only the text is
        // cleared.
        if (activity.viewPager.getCurrentItem() == 1) {
            activity.friendFragment.filterFriends("");
        } else if (activity.viewPager.getCurrentItem() == 2) {
            activity.groupFragment.filterGroups("");
        }
    }
}
