/*
 * Shows a non-cancelable alert with one OK button on SignupNewActivity. It treats
 * activity.alertDialog as a single alert slot, which DismissAlertClickListener empties.
 */
package com.lantazo.ringlite;

import android.app.AlertDialog;

class ShowAlertRunnable implements Runnable {
  final SignupNewActivity activity;
  final String title;
  final String message;

  ShowAlertRunnable(SignupNewActivity activity, String title, String message) {
    this.activity = activity;
    this.title = title;
    this.message = message;
  }

  @Override
  public void run() {
    AlertDialog.Builder builder = new AlertDialog.Builder(
        activity);
    builder.setTitle(title);
    builder.setMessage(message)
        .setCancelable(false)
        .setPositiveButton(
            activity.getString(R.string.signin_ok),
            new DismissAlertClickListener(this));

    if (activity.alertDialog == null) {
      activity.alertDialog = builder.create();
      if (!activity.alertDialog.isShowing()) {
        activity.alertDialog.show();
      }
    } else {
      // When an alert is already held, only its title is replaced. The message passed to this
      // runnable is not shown.
      activity.alertDialog.setTitle(title);
    }
  }
}
