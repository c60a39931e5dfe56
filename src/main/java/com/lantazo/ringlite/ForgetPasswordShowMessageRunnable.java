/*
 * Shows the given message untitled on the forgotten-password screen, with no check for null or
 * empty text.
 */
package com.lantazo.ringlite;

class ForgetPasswordShowMessageRunnable implements Runnable {

  final ForgetPasswordActivity activity;
  final String message;

  ForgetPasswordShowMessageRunnable(ForgetPasswordActivity activity, String message) {
    this.activity = activity;
    this.message = message;
  }

  @Override public void run() {
    activity.showMessage("", message);
  }
}
