/*
 * Does no work itself; it posts FinishRedialTask to the redial activity's UI thread, so it can be
 * started from any thread.
 */
package com.lantazo.voicecall;

// Task class for finishing redial activity
class RedialFinishTask implements Runnable {
    final RedialActivity activity;

    RedialFinishTask(RedialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new FinishRedialTask(this));
    }
}
