/*
 * Sleeps one second on the thread that runs it, so it belongs off the UI thread, then posts
 * FinishActivityTask to the outgoing screen's UI thread.
 */
package com.lantazo.voicecall;

class DelayedFinishTask implements Runnable {
    final OutgoingRingCallScreen owner;

    DelayedFinishTask(OutgoingRingCallScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
        }
        owner.runOnUiThread(new FinishActivityTask(this));
    }
}
