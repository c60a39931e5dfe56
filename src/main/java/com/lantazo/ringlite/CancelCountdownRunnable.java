package com.lantazo.ringlite;

/** Cancels the resend-code countdown and immediately re-enables the Send button. */
class CancelCountdownRunnable implements Runnable {
  final SignupNewActivity activity;

  CancelCountdownRunnable(SignupNewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // cancel() does not call onFinish, so it is called here to re-enable Send at once.
    activity.resendTimer.cancel();
    activity.resendTimer.onFinish();
  }
}
