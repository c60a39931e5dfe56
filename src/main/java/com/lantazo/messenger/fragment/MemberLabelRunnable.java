/*
 * Runnable that defers the owner fragment's updateMemberLabel() call until it is run.
 */
package com.lantazo.messenger.fragment;

class MemberLabelRunnable implements Runnable {
    private final GroupChatFragment owner;

    MemberLabelRunnable(GroupChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.updateMemberLabel();
    }
}
