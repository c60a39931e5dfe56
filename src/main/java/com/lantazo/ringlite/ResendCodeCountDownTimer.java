package com.lantazo.ringlite;

import android.os.CountDownTimer;
import android.view.View;

/**
 * Shows the seconds left before a code can be sent again, then re-enables the Send button.
 */
class ResendCodeCountDownTimer extends CountDownTimer {
  final SignupNewActivity activity;

  ResendCodeCountDownTimer(SignupNewActivity activity, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.activity = activity;
  }

  @Override
  public void onTick(long millisUntilFinished) {
    // Shows whole seconds left, rounded down: 4,999 ms shows 4.
    activity.sendCodeTimeText.setText(millisUntilFinished / 1000 + "");
  }

  @Override
  public void onFinish() {
    activity.sendCodeTimeText.setVisibility(View.GONE);
    activity.sendCodeButton.setText(activity.getResources().getString(R.string.rng_send_code));
    activity.sendCodeButton.setEnabled(true);
  }
}
