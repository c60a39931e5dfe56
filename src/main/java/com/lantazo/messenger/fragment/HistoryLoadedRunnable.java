/*
 * ChatHistoryLoader posts this after older group messages are queued; it stops the swipe-refresh
 * spinner.
 */
package com.lantazo.messenger.fragment;

class HistoryLoadedRunnable implements Runnable {

    final ChatHistoryLoader loader;

    HistoryLoadedRunnable(ChatHistoryLoader loader) {
        this.loader = loader;
    }

    public void run() {
        loader.owner.swipeRefreshLayout.setRefreshing(false);
    }

}
