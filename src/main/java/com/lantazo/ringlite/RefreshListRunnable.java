/*
 * Tells the search adapter that its whole data set changed. RecyclerView adapters must be notified
 * on the main thread.
 */
package com.lantazo.ringlite;

class RefreshListRunnable implements Runnable {
    final SearchActivity activity;

    RefreshListRunnable(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    @Override
    public void run() {
        activity.adapter.notifyDataSetChanged();
    }
}
