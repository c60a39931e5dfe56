/*
 * Runnable that defers the owner fragment's sendSeenRequests() call until it is run.
 */
package com.lantazo.messenger.fragment;

class SeenRequestRunnable implements Runnable {

    private final GroupChatFragment owner;

    SeenRequestRunnable(GroupChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.sendSeenRequests();
    }
}
