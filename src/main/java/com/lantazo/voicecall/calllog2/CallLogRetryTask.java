/*
 * Posted to the UI thread for successful type 327 replies; it reloads the call logs only when the
 * fragment is visible and the call log knows the id.
 */
package com.lantazo.voicecall.calllog2;

class CallLogRetryTask implements Runnable {
    final long futureId;
    final CallHomeFragment fragment;

    CallLogRetryTask(CallHomeFragment fragment, long futureId) {
        this.fragment = fragment;
        this.futureId = futureId;
    }

    @Override
    public void run() {
        if (this.fragment.resumed && this.fragment.callLogDb.isFriendExists(this.futureId)) {
            this.fragment.loadCallLogs();
        }
    }
}
