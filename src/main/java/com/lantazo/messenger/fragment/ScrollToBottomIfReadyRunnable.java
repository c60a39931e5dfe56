/*
 * Runnable that defers the owner fragment's scrollToBottomIfReady() call until it is run.
 */
package com.lantazo.messenger.fragment;

class ScrollToBottomIfReadyRunnable implements Runnable {

    private final GroupChatFragment owner;

    ScrollToBottomIfReadyRunnable(GroupChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.scrollToBottomIfReady();
    }
}
