/*
 * OK-button handler for the untitled message dialog that dismisses the activity's secondary
 * dialog, which is the one ForgetPasswordDialogRunnable stored.
 */
package com.lantazo.ringlite;

import android.content.DialogInterface;

class ForgetPasswordDialogOkListener implements DialogInterface.OnClickListener {

  final ForgetPasswordDialogRunnable dialogRunnable;

  ForgetPasswordDialogOkListener(ForgetPasswordDialogRunnable dialogRunnable) {
    this.dialogRunnable = dialogRunnable;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    dialogRunnable.activity.secondaryDialog.dismiss();
  }
}
