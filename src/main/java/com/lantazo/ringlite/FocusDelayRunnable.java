/*
 * Hands a ScrollToFocusTask to the sign-in activity's UI thread, so this runnable can be run from
 * another thread or posted with a delay.
 */
package com.lantazo.ringlite;

class FocusDelayRunnable implements Runnable {
    final SignInNewActivity activity;

    FocusDelayRunnable(SignInNewActivity signInNewActivity) {
        this.activity = signInNewActivity;
    }

    public void run() {
        this.activity.runOnUiThread(new ScrollToFocusTask(this));
    }
}
