/*
 * Shows a one-button "Ok" dialog on SignupNewActivity unless activity.dialog already holds one.
 * AlertDismissClickListener then closes it, clears the field, and finishes the activity when
 * finishOnDismiss is set.
 */
package com.lantazo.ringlite;

import android.view.View;

import com.lantazo.util.DialogHelper;

class ShowAlertDialogRunnable implements Runnable {
  final SignupNewActivity activity;
  final boolean finishOnDismiss;
  final String title;
  final String message;

  ShowAlertDialogRunnable(
      SignupNewActivity activity, boolean finishOnDismiss, String title, String message) {
    this.activity = activity;
    this.finishOnDismiss = finishOnDismiss;
    this.title = title;
    this.message = message;
  }

  @Override
  public void run() {
    View.OnClickListener dismissListener = new AlertDismissClickListener(this);
    // While a dialog is held, new requests are dropped, and their title and message are never
    // shown.
    if (activity.dialog == null) {
      activity.dialog =
          DialogHelper.createSingleButtonDialog(activity, title, message, "Ok", dismissListener,
              false);
    }
  }
}
