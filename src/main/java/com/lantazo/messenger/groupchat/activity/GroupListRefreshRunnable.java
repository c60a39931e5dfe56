package com.lantazo.messenger.groupchat.activity;

/**
 * Calls f() on the group adapter.
 */
class GroupListRefreshRunnable implements Runnable {
    final GroupListActivity activity;

    GroupListRefreshRunnable(GroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.groupAdapter.notifyDataSetChanged();
    }
}
