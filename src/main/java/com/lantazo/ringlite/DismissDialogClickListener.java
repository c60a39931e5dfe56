/*
 * Button handler for the dialog shown by ShowMessageDialogRunnable. It dismisses the activity's
 * signUpDialog but leaves the field itself set.
 */
package com.lantazo.ringlite;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
  final ShowMessageDialogRunnable owner;

  DismissDialogClickListener(ShowMessageDialogRunnable owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.activity.signUpDialog.dismiss();
  }
}
