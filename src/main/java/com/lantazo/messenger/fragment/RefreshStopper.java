/*
 * Runnable that stops the swipe-refresh spinner on the chat fragment held by a
 * ChatMessageLoadThread.
 */
package com.lantazo.messenger.fragment;

class RefreshStopper implements Runnable {

    private final ChatMessageLoadThread owner;

    RefreshStopper(ChatMessageLoadThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.chat.swipeRefreshLayout.setRefreshing(false);
    }
}
