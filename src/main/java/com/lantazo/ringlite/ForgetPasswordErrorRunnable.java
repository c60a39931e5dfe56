/*
 * Error step for the forgotten-password screen: it restarts the resend countdown when a code was
 * already sent, then shows the message unless it is null or empty.
 */
package com.lantazo.ringlite;

class ForgetPasswordErrorRunnable implements Runnable {

  final ForgetPasswordActivity activity;
  final String message;

  ForgetPasswordErrorRunnable(ForgetPasswordActivity activity, String message) {
    this.activity = activity;
    this.message = message;
  }

  @Override public void run() {
    if (activity.codeSent) {
      activity.startResendCountdown();
    }
    if (message != null && message.length() > 0) {
      activity.showMessage("", message);
    }
  }
}
