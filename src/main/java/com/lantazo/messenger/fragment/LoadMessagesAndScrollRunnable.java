/*
 * Runnable that defers the owner fragment's loadMessagesAndScroll() call until it is run.
 */
package com.lantazo.messenger.fragment;

class LoadMessagesAndScrollRunnable implements Runnable {

    private final GroupChatFragment owner;

    LoadMessagesAndScrollRunnable(GroupChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loadMessagesAndScroll();
    }
}
