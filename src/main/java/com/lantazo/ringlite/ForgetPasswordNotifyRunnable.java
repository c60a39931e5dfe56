/*
 * Shows the given message untitled on the forgotten-password screen, passing it through as is,
 * even when empty.
 */
package com.lantazo.ringlite;

class ForgetPasswordNotifyRunnable implements Runnable {

  final ForgetPasswordActivity activity;
  final String message;

  ForgetPasswordNotifyRunnable(ForgetPasswordActivity activity, String message) {
    this.activity = activity;
    this.message = message;
  }

  @Override public void run() {
    activity.showMessage("", message);
  }
}
