/*
 * Finishes the redial activity; RedialFinishTask posts it onto the UI thread.
 */
package com.lantazo.voicecall;

class FinishRedialTask implements Runnable {
    final RedialFinishTask task;

    FinishRedialTask(RedialFinishTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.finish();
    }
}
