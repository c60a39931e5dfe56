package com.lantazo.messenger.fragment;

class HistoryErrorRunnable implements Runnable {

    final ChatHistoryLoader loader;

    HistoryErrorRunnable(ChatHistoryLoader loader1) {
        loader = loader1;
    }

    /**
     * Stops the spinner after loading threw an exception.
     */
    public void run() {
        loader.owner.swipeRefreshLayout.setRefreshing(false);
    }

}
