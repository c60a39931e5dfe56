/*
 * Runs on the thread started by loadCallLogs. It reads the call logs into the fragment, then, if
 * the fragment still has an activity, posts UpdateEmptyTask to the UI thread.
 */
package com.lantazo.voicecall.calllog2;

import android.app.Activity;

class LoadCallsTask implements Runnable {
    final CallHomeFragment fragment;

    LoadCallsTask(CallHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.callLogs = this.fragment.callLogDb.getCallLogs();
        Activity activity = this.fragment.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new UpdateEmptyTask(this));
    }
}
