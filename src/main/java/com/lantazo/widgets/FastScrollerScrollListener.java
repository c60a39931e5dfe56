package com.lantazo.widgets;

import android.support.v7.widget.RecyclerView;

/**
 * Moves the bubble with the list while the list scrolls by itself; during a drag the finger
 * places the bubble.
 */
class FastScrollerScrollListener extends RecyclerView.OnScrollListener {
    final FastScroller scroller;

    FastScrollerScrollListener(FastScroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (!scroller.visible) {
            return;
        }
        int offset = recyclerView.computeVerticalScrollOffset();
        int scrollable = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        float proportion = scrollable <= 0 ? 0f : (float) offset / (float) scrollable;
        scroller.moveBubble(proportion * scroller.height, true);
    }
}
