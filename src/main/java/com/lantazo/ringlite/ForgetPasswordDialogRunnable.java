/*
 * Shows a cancelable, message-only dialog with a literal "OK" button and keeps it in the
 * activity's secondary dialog field. Using that field leaves the titled alert's primary dialog
 * reference untouched.
 */
package com.lantazo.ringlite;

import android.app.AlertDialog;

class ForgetPasswordDialogRunnable implements Runnable {

  final ForgetPasswordActivity activity;
  final String message;

  ForgetPasswordDialogRunnable(ForgetPasswordActivity activity, String message) {
    this.activity = activity;
    this.message = message;
  }

  @Override public void run() {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setMessage(message)
        .setCancelable(true)
        .setPositiveButton("OK", new ForgetPasswordDialogOkListener(this));
    AlertDialog alert = builder.create();
    activity.secondaryDialog = alert;
    alert.show();
  }
}
