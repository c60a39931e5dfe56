package com.lantazo.ringlite;

/**
 * Cancels the resend countdown and runs its finish step right away.
 */
class CancelResendTimerRunnable implements Runnable {
  final SignupNewActivity activity;

  CancelResendTimerRunnable(SignupNewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // CountDownTimer.cancel skips onFinish, so the finish step is invoked by hand.
    activity.resendTimer.cancel();
    activity.resendTimer.onFinish();
  }
}
