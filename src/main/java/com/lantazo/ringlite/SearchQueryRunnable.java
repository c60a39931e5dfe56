package com.lantazo.ringlite;

class SearchQueryRunnable implements Runnable {
    final SearchActivity activity;
    final String query;

    SearchQueryRunnable(SearchActivity searchActivity, String str) {
        activity = searchActivity;
        query = str;
    }

    /**
     * Clears the previous remote results from the list first. targetId takes this query before
     * logSearch sends it, so a reply that comes back at once is not taken for one of another query.
     */
    public void run() {
        activity.remoteResults.clear();
        activity.updateList();
        activity.targetId = this.query;
        activity.logSearch(this.query);
    }
}
