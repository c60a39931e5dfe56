/*
 * Scrolls a horizontal strip so that a given child view sits centered in the visible area.
 */
package com.lantazo.messenger.activity;

import android.view.View;
import android.widget.HorizontalScrollView;

class ScrollToViewRunnable implements Runnable {

    final ShareContactActivity activity;
    final View view;
    final HorizontalScrollView scrollView;

    ScrollToViewRunnable(ShareContactActivity shareContactActivity, View view, HorizontalScrollView horizontalScrollView) {
        super();
        activity = shareContactActivity;
        this.view = view;
        this.scrollView = horizontalScrollView;
    }

    @Override
    public void run() {
        int left = view.getLeft();
        int right = view.getRight();
        int width = scrollView.getWidth();
        // Example: left 300, right 400, width 200 gives (700 - 200) / 2 = 250, so the visible
        // range 250 to 450 has the view's center 350 in its middle.
        scrollView.smoothScrollTo((left + right - width) / 2, 0);
    }
}
