/*
 * Waits one second on whatever thread runs it, ignoring any interruption, then posts a CallEndTask
 * to the incoming-call screen's UI thread.
 */
package com.lantazo.voicecall;

class DelayedUiRunnable implements Runnable {
    final IncomingRingCallScreen screen;

    DelayedUiRunnable(IncomingRingCallScreen incomingRingCallDemoScreen) {
        screen = incomingRingCallDemoScreen;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1000L);
        } catch (Exception ex) {
        }
        screen.runOnUiThread(new CallEndTask(this));
    }
}
