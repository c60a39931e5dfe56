/*
 * Posted to the UI thread by the search fragment to make its adapter redraw every row after the
 * list is rebuilt.
 */
package com.lantazo.messenger.recent;

class UpdateListRunnable implements Runnable {
    final SearchFragment fragment;

    UpdateListRunnable(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    @Override
    public void run() {
        fragment.adapter.notifyDataSetChanged();
    }
}
