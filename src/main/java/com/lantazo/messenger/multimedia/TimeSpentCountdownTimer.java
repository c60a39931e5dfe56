/*
 * Countdown timer that writes the whole seconds left into the fragment's time label on each tick
 * and does nothing when it finishes.
 */
package com.lantazo.messenger.multimedia;

import android.os.CountDownTimer;

class TimeSpentCountdownTimer extends CountDownTimer {
    final ImageViewFragment owner;
    TimeSpentCountdownTimer(ImageViewFragment owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }
    public void onTick(long millisUntilFinished) {
        long millis = millisUntilFinished;
        // millis / 1000 is integer division done before ceil, so 5999 ms displays 5.
        int seconds = (int) Math.ceil(millis / 1000);
        owner.timeSpentView.setText(seconds + "");
    }
    public void onFinish() {
    }
}
