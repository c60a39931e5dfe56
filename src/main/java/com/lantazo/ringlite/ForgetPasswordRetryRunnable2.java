package com.lantazo.ringlite;

class ForgetPasswordRetryRunnable2 implements Runnable {

  final ForgetPasswordActivity activity;

  ForgetPasswordRetryRunnable2(ForgetPasswordActivity activity) {
    this.activity = activity;
  }

  /**
   * Shows the network error only if requestPending is still set when this runs.
   */
  @Override public void run() {
    if (activity.requestPending) {
      activity.showNetworkError();
    }
  }
}
