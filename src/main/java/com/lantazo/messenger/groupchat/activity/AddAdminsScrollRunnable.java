/*
 * Scrolls a horizontal strip so a given child sits centred in it.
 */
package com.lantazo.messenger.groupchat.activity;

import android.view.View;
import android.widget.HorizontalScrollView;

class AddAdminsScrollRunnable implements Runnable {
    final AddAdminsActivity activity;
    final View view;
    final HorizontalScrollView scrollView;

    AddAdminsScrollRunnable(AddAdminsActivity activity, View view, HorizontalScrollView scrollView) {
        this.activity = activity;
        this.view = view;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        // Child centre minus half the strip width: left 300, right 400, width 200 gives
        // (700-200)/2 = 250.
        int scrollX = (view.getLeft() + view.getRight() - scrollView.getWidth()) / 2;
        scrollView.smoothScrollTo(scrollX, 0);
    }
}
