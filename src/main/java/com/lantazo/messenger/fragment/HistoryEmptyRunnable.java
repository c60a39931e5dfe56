/*
 * ChatHistoryLoader posts this when no group history came back; it stops the swipe-refresh
 * spinner.
 */
package com.lantazo.messenger.fragment;

class HistoryEmptyRunnable implements Runnable {

    final ChatHistoryLoader loader;

    HistoryEmptyRunnable(ChatHistoryLoader loader) {
        this.loader = loader;
    }

    public void run() {
        loader.owner.swipeRefreshLayout.setRefreshing(false);
    }

}
