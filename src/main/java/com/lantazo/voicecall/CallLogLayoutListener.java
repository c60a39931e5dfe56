/*
 * Runs once after the header view's first layout, when its height is known. It unregisters itself,
 * sets headerBaseMargin to the header height plus 30 dp, and wires the scroll listener and layout
 * params. It then sets the recycler's background child and top padding, and builds the adapter
 * last.
 */
package com.lantazo.voicecall;

import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.lantazo.util.AppUtils;

class CallLogLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CallLogDetailsActivity activity;

    CallLogLayoutListener(CallLogDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself first so that later layout passes don't repeat this setup.
        // Before Jelly Bean, only the older removal method name exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            activity.newHeaderLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            activity.newHeaderLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

        activity.headerBaseMargin = activity.newHeaderLayout.getHeight() + AppUtils.dpToPx(30);
        activity.setupScrollListener();
        activity.lp = (RelativeLayout.LayoutParams) activity.newHeaderLayout.getLayoutParams();
        activity.headerImageRecyclerView.setBackGroundChildView(activity.newHeaderLayout);
        // Top padding equal to the margin starts the recycler's content below the measured header.
        activity.headerImageRecyclerView.setPadding(0, activity.headerBaseMargin, 0, 0);
        activity.initAdapter();
    }
}
