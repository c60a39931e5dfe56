/*
 * Runnable that hides the owner's typing status view and leaves the typingUsers collection as it
 * is.
 */
package com.lantazo.messenger.fragment;

import android.view.View;

class HideViewRunnable implements Runnable {
    private final GroupChatFragment owner;

    HideViewRunnable(GroupChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.typingStatus.setVisibility(View.GONE);
    }
}
