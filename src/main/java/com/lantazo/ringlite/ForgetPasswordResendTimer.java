/*
 * Countdown for the resend-code button. Each tick shows the seconds left; at the end the countdown
 * label is hidden and the button is re-enabled with its send-code text.
 */
package com.lantazo.ringlite;

import android.os.CountDownTimer;
import android.view.View;

class ForgetPasswordResendTimer extends CountDownTimer {

  final ForgetPasswordActivity activity;

  ForgetPasswordResendTimer(ForgetPasswordActivity activity, long millisInFuture,
      long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.activity = activity;
  }

  @Override public void onTick(long millisUntilFinished) {
    // Integer division truncates, so 29900 ms left shows "29".
    activity.emailSendCodeTimeText.setText("" + (millisUntilFinished / 1000));
  }

  @Override public void onFinish() {
    activity.emailSendCodeTimeText.setVisibility(View.GONE);
    activity.emailSendCodeButton.setText(
        activity.getResources().getString(R.string.rng_send_code));
    activity.emailSendCodeButton.setEnabled(true);
  }
}
