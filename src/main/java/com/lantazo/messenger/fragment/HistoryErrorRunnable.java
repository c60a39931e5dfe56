/*
 * ChatHistoryLoader posts this when loading throws; it stops the swipe-refresh spinner on the UI
 * thread.
 */
package com.lantazo.messenger.fragment;

class HistoryErrorRunnable implements Runnable {

    final ChatHistoryLoader loader;

    HistoryErrorRunnable(ChatHistoryLoader loader) {
        this.loader = loader;
    }

    public void run() {
        loader.owner.swipeRefreshLayout.setRefreshing(false);
    }

}
