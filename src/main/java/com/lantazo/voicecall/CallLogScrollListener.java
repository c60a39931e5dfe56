/*
 * Reports the vertical position of the list's first attached child to the activity on every
 * scroll, truncated to an int, so updateHeaderMargin can follow the list.
 */
package com.lantazo.voicecall;

import android.support.v7.widget.RecyclerView;

class CallLogScrollListener extends RecyclerView.OnScrollListener{

    final CallLogDetailsActivity activity;

    CallLogScrollListener(CallLogDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // With no child attached, nothing is reported.
        if (recyclerView.getChildAt(0) != null) {
            activity.updateHeaderMargin((int) (recyclerView.getChildAt(0).getY()));
        }
    }


}
