/*
 * Runnable that hides the owner's typing status view and empties its typingUsers collection,
 * unlike HideViewRunnable, which leaves the users in place.
 */
package com.lantazo.messenger.fragment;

import android.view.View;

class ClearAndHideRunnable implements Runnable {
    private final GroupChatFragment owner;

    ClearAndHideRunnable(GroupChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.typingStatus.setVisibility(View.GONE);
        if (owner.typingUsers.size() > 0) {
            owner.typingUsers.clear();
        }
    }
}
