/*
 * Counts down for ImageViewActivity and writes the seconds left into its timeSpentView on each
 * tick. Finishing does nothing more, so the last value shown stays on screen.
 */
package com.lantazo.messenger.multimedia;

import android.os.CountDownTimer;

class CaptionCountdownTimer extends CountDownTimer {
    final ImageViewActivity activity;

    CaptionCountdownTimer(ImageViewActivity activity, long millis, long interval) {
        super(millis, interval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {

        int seconds = (int) Math.ceil(millisUntilFinished / 1000);
        activity.timeSpentView.setText("" + seconds);
    }

    @Override
    public void onFinish() {

    }
}
