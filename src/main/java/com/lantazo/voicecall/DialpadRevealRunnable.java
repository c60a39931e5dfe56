/*
 * Makes the call button layout visible before animateToLeft moves it, since a gone or invisible
 * view would animate unseen.
 */
package com.lantazo.voicecall;

import android.view.View;

class DialpadRevealRunnable implements Runnable {
    final DialpadActivity activity;

    DialpadRevealRunnable(DialpadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.callButtonLayout.setVisibility(View.VISIBLE);
        activity.animateToLeft(activity.callButtonLayout);
    }
}
