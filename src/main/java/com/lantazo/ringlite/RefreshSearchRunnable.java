/*
 * Redraws the search list. On tablets it also fills an empty secondary pane with the owner of the
 * first result.
 */
package com.lantazo.ringlite;

class RefreshSearchRunnable implements Runnable {
    final SearchActivity activity;

    RefreshSearchRunnable(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    public void run() {

        activity.adapter.notifyDataSetChanged();
        // The pane is filled only while it holds no fragment, so a profile already open there is
        // not replaced on each refresh.
        if (SearchActivity.isTablet && activity.results.size() > 0 && activity.getSupportFragmentManager().findFragmentById(R.id.secondaryContainer) == null) {
            activity.showSecondary(activity.results.get(0).getOwner());
        }
    }
}
