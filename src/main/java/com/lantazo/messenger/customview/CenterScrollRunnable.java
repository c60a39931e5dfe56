/*
 * Smoothly scrolls a horizontal scroll view so that one target child view sits centred in it,
 * reading positions only when run so they reflect the current layout.
 */
package com.lantazo.messenger.customview;

import android.view.View;
import android.widget.HorizontalScrollView;

class CenterScrollRunnable implements Runnable {
    final StickerEmoticonPanel owner;
    final View target;
    final HorizontalScrollView scrollView;

    CenterScrollRunnable(StickerEmoticonPanel owner, View target, HorizontalScrollView scrollView) {
        this.owner = owner;
        this.target = target;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        int left = target.getLeft();
        int right = target.getRight();
        int width = scrollView.getWidth();
        // Target centre minus half the viewport: left 300, right 400, width 200 gives (700 - 200)
        // / 2 = 250.
        int offset = (left + right - width) / 2;
        scrollView.smoothScrollTo(offset, 0);
    }
}
