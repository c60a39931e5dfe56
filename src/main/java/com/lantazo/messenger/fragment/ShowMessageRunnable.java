/*
 * Runnable that shows the typing status text built for the given user name and schedules the
 * owner's typingRunnable.
 */
package com.lantazo.messenger.fragment;

import android.view.View;

class ShowMessageRunnable implements Runnable {

    private final GroupChatFragment owner;

    private final String message;

    ShowMessageRunnable(GroupChatFragment owner, String userName) {
        this.owner = owner;
        this.message = userName;
    }

    @Override
    public void run() {
        owner.typingStatus.setVisibility(View.VISIBLE);
        owner.typingStatus.setText(owner.buildTypingText(message));
        // Cancelling before posting leaves a single pending timer, so each new typing event
        // restarts the 3000 ms countdown.
        owner.cancelTypingUpdate();
        owner.typingHandler.postDelayed(owner.typingRunnable, 3000);
    }
}
