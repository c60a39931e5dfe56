/*
 * ChatMessageLoadThread posts this when no history came back and the chat is not blocked; it stops
 * the swipe-refresh spinner.
 */
package com.lantazo.messenger.fragment;

class ChatLoadEmptyRunnable
        implements Runnable {

    final ChatMessageLoadThread loader;

    ChatLoadEmptyRunnable(ChatMessageLoadThread loader) {
        this.loader = loader;
    }

    public void run() {
        loader.chat.swipeRefreshLayout.setRefreshing(false);
    }
}
