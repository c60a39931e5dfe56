/*
 * Hides the keyboard as the group list is scrolled toward its end.
 */
package com.lantazo.messenger.groupchat.activity;

import android.support.v7.widget.RecyclerView;

import com.lantazo.util.AppUtils;

class GroupListScrollListener extends RecyclerView.OnScrollListener {
    final GroupListActivity activity;

    GroupListScrollListener(GroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = activity.layoutManager.getItemCount();
        int firstVisibleItemPosition = activity.layoutManager.findLastVisibleItemPosition();
        if (dy >= 0) {
            // Despite their names, these are the total item count and the last visible position.
            // With 20 items the keyboard hides only when position 15 is the last visible one and
            // the scroll is not upward.
            if (((visibleItemCount - 5) == firstVisibleItemPosition) && activity.searchInput != null) {
                AppUtils.hideKeyboard(activity, activity.searchInput);
            }
        }
    }
}
