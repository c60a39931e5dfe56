/*
 * Delayed check posted by the submit listener: if the password change request is still marked
 * pending when it runs, the activity shows a network error.
 */
package com.lantazo.ringlite;

class ForgetPasswordDelayedRetryRunnable implements Runnable {

  final ForgetPasswordSubmitListener submitListener;

  ForgetPasswordDelayedRetryRunnable(ForgetPasswordSubmitListener submitListener) {
    this.submitListener = submitListener;
  }

  @Override public void run() {
    if (submitListener.activity.requestPending) {
      submitListener.activity.showNetworkError();
    }
  }
}
