/*
 * Smooth scroller for the chat list that takes its scroll direction from the wrap-content layout
 * manager and vertically snaps the target item to the start of the view.
 */
package com.lantazo.messenger.fragment;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;

class ManagerSmoothScroller extends LinearSmoothScroller {

    private final ChatParentFragment.WrapContentLinearLayoutManager layoutManager;

    public ManagerSmoothScroller(ChatParentFragment.WrapContentLinearLayoutManager wrapContentLinearLayoutManager, Context Context) {
        super(Context);
        layoutManager = wrapContentLinearLayoutManager;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return layoutManager.computeScrollVectorForPosition(targetPosition);
    }

    @Override
    protected int getVerticalSnapPreference() {
        // snap to start
        return -1;
    }
}
