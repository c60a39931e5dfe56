/*
 * Tells the search adapter that its data changed so the list redraws. If no adapter exists yet,
 * nothing happens.
 */
package com.lantazo.voicecall;

class DialpadUpdateRunnable implements Runnable {
    final DialpadActivity activity;

    DialpadUpdateRunnable(DialpadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if(activity.searchAdapter != null) {
            activity.searchAdapter.notifyDataSetChanged();
        }
    }
}
