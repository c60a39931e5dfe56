/*
 * Delayed check that shows a network error when the activity still has a request marked pending at
 * the time it runs.
 */
package com.lantazo.ringlite;

class ForgetPasswordSendCodeRetryRunnable implements Runnable {

  final ForgetPasswordActivity activity;

  ForgetPasswordSendCodeRetryRunnable(ForgetPasswordActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    if (activity.requestPending) {
      activity.showNetworkError();
    }
  }
}
