/*
 * Closes the alert that ShowAlertDialogRunnable opened and, when that runnable asked for it,
 * finishes the activity.
 */
package com.lantazo.ringlite;

import android.view.View;

class AlertDismissClickListener implements View.OnClickListener {
  final ShowAlertDialogRunnable owner;

  AlertDismissClickListener(ShowAlertDialogRunnable owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    if ((owner.activity.dialog != null) && owner.activity.dialog.isShowing()) {
      owner.activity.dialog.dismiss();
    }
    // The field is cleared even if the dialog was not showing, so ShowAlertDialogRunnable can
    // create a fresh dialog next time.
    owner.activity.dialog = null;
    if (owner.finishOnDismiss) {
      owner.activity.finish();
    }
  }
}
