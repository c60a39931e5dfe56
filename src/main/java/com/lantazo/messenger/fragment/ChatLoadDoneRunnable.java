/*
 * ChatMessageLoadThread posts this after a page of history loads; it stops the swipe-refresh
 * spinner on the UI thread.
 */
package com.lantazo.messenger.fragment;

class ChatLoadDoneRunnable
        implements Runnable {

    final ChatMessageLoadThread loader;

    ChatLoadDoneRunnable(ChatMessageLoadThread loader) {
        this.loader = loader;
    }

    public void run() {
        loader.chat.swipeRefreshLayout.setRefreshing(false);
    }
}
