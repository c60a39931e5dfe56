/*
 * Smoothly scrolls a HorizontalScrollView so that one child view sits in the middle of its visible
 * width.
 */
package com.lantazo.messenger.multimedia;

import android.view.View;
import android.widget.HorizontalScrollView;

class CenterScrollRunnable implements Runnable {
    final ChatImagePickerActivity activity;
    final View view;
    final HorizontalScrollView scrollView;

    CenterScrollRunnable(ChatImagePickerActivity activity, View view, HorizontalScrollView scrollView) {
        this.activity = activity;
        this.view = view;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        // scroll so that the view sits in the horizontal centre
        int vLeft = this.view.getLeft();
        int vRight = this.view.getRight();
        int sWidth = this.scrollView.getWidth();
        // The target is the view's midpoint minus half the strip width. For example, left 300,
        // right 500 and width 400 give (300+500-400)/2 = 200, which puts the midpoint 400 at the
        // visible centre.
        this.scrollView.smoothScrollTo(((vLeft + vRight - sWidth) / 2), 0);
    }
}
