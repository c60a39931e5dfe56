/*
 * Countdown timer for the contacts sync screen that opens the profile screen once its full
 * duration runs out.
 */
package com.lantazo.ringlite;

import android.os.CountDownTimer;

class ContactsSyncTimer extends CountDownTimer {

  final ContactsSyncActivity activity;

  ContactsSyncTimer(ContactsSyncActivity activity, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.activity = activity;
  }

  /**
   * Intervals are ignored; only the end of the countdown matters.
   */
  @Override public void onTick(long millisUntilFinished) {

  }

  @Override public void onFinish() {
    activity.openProfile();
  }
}
