/*
 * Runnable that reloads the owner's messages by calling loadMessages(false) when run.
 */
package com.lantazo.messenger.fragment;

class ReloadRunnable implements Runnable {
    private final GroupChatFragment owner;

    ReloadRunnable(GroupChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loadMessages(false);
    }
}
