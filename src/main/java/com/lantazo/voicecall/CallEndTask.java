/*
 * Finishes the owner's screen first and then sets that screen's screenInstance field to null, so
 * the static-like reference is cleared only after the close has been requested.
 */
package com.lantazo.voicecall;

// Task class for call end
class CallEndTask implements Runnable {
    final DelayedUiRunnable owner;

    CallEndTask(DelayedUiRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.screen.finish();
        owner.screen.screenInstance = null;
    }
}
