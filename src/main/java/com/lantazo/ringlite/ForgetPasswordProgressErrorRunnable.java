/*
 * Error step that slides the screen back to the reset panel first, then shows the message,
 * skipping it when it is null or empty.
 */
package com.lantazo.ringlite;

class ForgetPasswordProgressErrorRunnable implements Runnable {

  final ForgetPasswordActivity activity;
  final String message;

  ForgetPasswordProgressErrorRunnable(ForgetPasswordActivity activity, String message) {
    this.activity = activity;
    this.message = message;
  }

  @Override public void run() {
    activity.slideToReset();
    if (message != null && message.length() > 0) {
      activity.showMessage("", message);
    }
  }
}
