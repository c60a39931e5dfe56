/*
 * Runnable that defers the owner fragment's updateGroupState() call until it is run.
 */
package com.lantazo.messenger.fragment;

class GroupStateRunnable implements Runnable {
    private final GroupChatFragment owner;

    GroupStateRunnable(GroupChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.updateGroupState();
    }
}
