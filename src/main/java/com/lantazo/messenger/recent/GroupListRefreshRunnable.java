/*
 * Redraws every row of the fragment's group adapter; GroupListFragment.updateList runs it on the
 * UI thread after refilling the list.
 */
package com.lantazo.messenger.recent;

class GroupListRefreshRunnable implements Runnable {
    final GroupListFragment fragment;

    GroupListRefreshRunnable(GroupListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.adapter.notifyDataSetChanged();
    }
}
