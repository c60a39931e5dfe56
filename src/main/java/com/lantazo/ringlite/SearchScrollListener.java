package com.lantazo.ringlite;

import android.support.v7.widget.RecyclerView;

import com.lantazo.util.AppUtils;
import com.lantazo.util.Logger;

class SearchScrollListener extends RecyclerView.OnScrollListener {
    final SearchActivity activity;

    SearchScrollListener(SearchActivity searchActivity) {
        this.activity = searchActivity;

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int itemCount = activity.layoutManager.getItemCount();
        int lastVisible = activity.layoutManager.findLastVisibleItemPosition();
        // Only downward scrolls (dy > 0) are checked, not the dy 0 call after a layout. The test
        // below fires once the threshold is reached or passed: with itemCount 20 it fires when
        // lastVisible is 15 or more.
        if (dy > 0) {
            // Load the next page when the last visible item is five from the end
            if (lastVisible >= itemCount - 5) {
                if (activity.searchField != null) {
                    AppUtils.hideKeyboard(activity, activity.searchField);
                }
                Logger.debug("SearchActivity", "Try to load more");
                activity.logResults();
            }

        }
    }
}
