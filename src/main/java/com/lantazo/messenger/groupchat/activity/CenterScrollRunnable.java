/*
 * Scrolls a horizontal scroll view so that a child view's center lines up with the center of the
 * visible area.
 */
package com.lantazo.messenger.groupchat.activity;

import android.view.View;
import android.widget.HorizontalScrollView;

class CenterScrollRunnable implements Runnable {
    final CreateNewGroupChatActivity activity;
    final View view;
    final HorizontalScrollView scrollView;

    CenterScrollRunnable(CreateNewGroupChatActivity activity, View view, HorizontalScrollView scrollView) {
        this.activity = activity;
        this.view = view;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        int viewLeft = view.getLeft();
        int viewRight = view.getRight();

        int scrollViewWidth = scrollView.getWidth();
        // Example: left 300, right 500 and width 400 give (800 - 400) / 2 = 200, which puts the
        // view's center at 400 in the middle of the 200..600 visible range.
        int scrollToX = (viewLeft + viewRight - scrollViewWidth) / 2;

        scrollView.smoothScrollTo(scrollToX, 0);
    }
}
