/*
 * Runnable that dispatches one action code: 21 calls loadGroupName(), 22 calls loadCoverImage(),
 * and any other code does nothing.
 */
package com.lantazo.messenger.fragment;

class ScrollActionRunnable implements Runnable {

    private final GroupChatFragment owner;
    private final int action;

    ScrollActionRunnable(GroupChatFragment owner, int action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void run() {
        if (action == 21) {
            owner.loadGroupName();
        } else if (action == 22) {
            owner.loadCoverImage();
        }
    }
}
