/*
 * Centres a chosen child inside the add-member screen's horizontal strip with a smooth scroll.
 */
package com.lantazo.messenger.groupchat.activity;

import android.view.View;
import android.widget.HorizontalScrollView;

class AddGroupChatMemberScrollRunnable implements Runnable {
    final AddGroupChatMemberActivity activity;
    final View view;
    final HorizontalScrollView scrollView;

    AddGroupChatMemberScrollRunnable(AddGroupChatMemberActivity activity, View view, HorizontalScrollView scrollView) {
        this.activity = activity;
        this.view = view;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        // Midpoint of the child less half the strip width: left 500, right 600, width 300 gives
        // (1100-300)/2 = 400.
        int scrollX = (view.getLeft() + view.getRight() - scrollView.getWidth()) / 2;
        scrollView.smoothScrollTo(scrollX, 0);
    }
}
