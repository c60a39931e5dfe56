/*
 * Shows a message on the forgotten-password screen, then dismisses the progress indicator
 * registered under the ForgetPasswordActivity tag.
 */
package com.lantazo.ringlite;

import com.lantazo.util.AppUtils;

class ForgetPasswordLogRunnable implements Runnable {

  final ForgetPasswordActivity activity;
  final String message;

  ForgetPasswordLogRunnable(ForgetPasswordActivity activity, String message) {
    this.activity = activity;
    this.message = message;
  }

  @Override public void run() {
    activity.showMessage("", message);
    AppUtils.dismissProgress("ForgetPasswordActivity");
  }
}
