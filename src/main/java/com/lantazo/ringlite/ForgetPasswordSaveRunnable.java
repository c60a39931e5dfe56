/*
 * Success step after a password change. It shows the message as a toast when non-empty, stores the
 * new password in the recovery info, dismisses the progress indicator, and returns the result.
 */
package com.lantazo.ringlite;

import com.lantazo.util.AppUtils;

class ForgetPasswordSaveRunnable implements Runnable {

  final ForgetPasswordActivity activity;
  final String message;
  final String password;

  ForgetPasswordSaveRunnable(ForgetPasswordActivity activity, String message, String password) {
    this.activity = activity;
    this.message = message;
    this.password = password;
  }

  @Override public void run() {
    if (message != null && message.length() > 0) {
      AppUtils.showToast(activity.getApplicationContext(), message);
    }
    // Set before returnResult runs.
    activity.recoveryInfo.password = password;
    AppUtils.dismissProgress("ForgetPasswordActivity");
    activity.returnResult();
  }
}
