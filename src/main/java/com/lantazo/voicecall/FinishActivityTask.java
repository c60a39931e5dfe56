/*
 * Finishes the outgoing screen, then clears its screen field; it is posted by DelayedFinishTask
 * after the one-second wait.
 */
package com.lantazo.voicecall;

class FinishActivityTask implements Runnable {
    final DelayedFinishTask task;

    FinishActivityTask(DelayedFinishTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.finish();
        task.owner.screen = null;
    }
}
