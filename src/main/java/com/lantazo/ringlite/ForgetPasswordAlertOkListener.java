/*
 * OK-button handler for the titled alert. It dismisses the activity's primary dialog and, if the
 * alert was built with finishOnDismiss, also closes the forgotten-password screen.
 */
package com.lantazo.ringlite;

import android.content.DialogInterface;

class ForgetPasswordAlertOkListener implements DialogInterface.OnClickListener {

  final ForgetPasswordAlertRunnable alertRunnable;

  ForgetPasswordAlertOkListener(ForgetPasswordAlertRunnable alertRunnable) {
    this.alertRunnable = alertRunnable;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    // The dialog is reached through the activity field that ForgetPasswordAlertRunnable sets to
    // the alert it shows.
    alertRunnable.activity.primaryDialog.dismiss();
    if (alertRunnable.finishOnDismiss) {
      alertRunnable.activity.finish();
    }
  }
}
