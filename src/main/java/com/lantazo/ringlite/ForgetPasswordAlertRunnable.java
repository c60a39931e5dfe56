/*
 * Builds and shows a titled, cancelable alert with one OK button on the forgotten-password screen.
 * It stores the alert as the activity's primary dialog so the OK listener can dismiss it.
 */
package com.lantazo.ringlite;

import android.app.AlertDialog;

class ForgetPasswordAlertRunnable implements Runnable {

  final ForgetPasswordActivity activity;
  final String title;
  final String message;
  /**
   * When true, pressing OK also finishes the activity.
   */
  final boolean finishOnDismiss;

  ForgetPasswordAlertRunnable(ForgetPasswordActivity activity, String title, String message,
      boolean finishOnDismiss) {
    this.activity = activity;
    this.title = title;
    this.message = message;
    this.finishOnDismiss = finishOnDismiss;
  }

  @Override public void run() {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(title);
    builder.setMessage(message)
        .setCancelable(true)
        .setPositiveButton(activity.getString(R.string.ok),
            new ForgetPasswordAlertOkListener(this));
    AlertDialog alert = builder.create();
    // The reference is stored before show so the OK handler dismisses this exact dialog; a later
    // alert replaces the reference.
    activity.primaryDialog = alert;
    alert.show();
  }
}
