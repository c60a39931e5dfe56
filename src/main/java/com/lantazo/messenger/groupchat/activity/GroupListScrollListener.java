package com.lantazo.messenger.groupchat.activity;

import android.support.v7.widget.RecyclerView;

import com.lantazo.util.AppUtils;

/**
 * Hides the keyboard once the list scrolls to a fixed offset.
 */
class GroupListScrollListener extends RecyclerView.OnScrollListener {
    final GroupListActivity activity;

    GroupListScrollListener(GroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(RecyclerView recyclerView, int dx, int dy) {
        super.a(recyclerView, dx, dy);
        int visibleItemCount = activity.layoutManager.E();
        int firstVisibleItemPosition = activity.layoutManager.m();
        // Negative dy is ignored.
        if (dy >= 0) {
            // This is an exact match, e.g. 17 visible and first at 12. A jump past that value
            // never hides the keyboard.
            if (((visibleItemCount - 5) == firstVisibleItemPosition) && activity.searchInput != null) {
                AppUtils.hideKeyboard(activity, activity.searchInput);
            }
        }
    }
}
