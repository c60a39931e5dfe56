package com.lantazo.ringlite;

class SearchQueryRunnable implements Runnable {
    final SearchActivity activity;
    final String query;

    SearchQueryRunnable(SearchActivity searchActivity, String str) {
        activity = searchActivity;
        query = str;
    }

    /**
     * Clears the previous remote results first. targetId takes this query only after
     * logSearch returns.
     */
    public void run() {
        activity.remoteResults.clear();
        activity.logSearch(this.query);
        activity.targetId = this.query;
    }
}
