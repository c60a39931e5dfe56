/*
 * Handles cancelling the user-exists dialog, which ShowUserExistsDialogRunnable made cancelable,
 * by logging and then calling saveAuthSettings on the signup activity.
 */
package com.lantazo.ringlite;

import android.content.DialogInterface;

import com.lantazo.util.Logger;

class UserExistsCancelListener implements DialogInterface.OnCancelListener {
  final ShowUserExistsDialogRunnable owner;

  UserExistsCancelListener(ShowUserExistsDialogRunnable owner) {
    this.owner = owner;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    Logger.debug("SignupNewActivity", "setOnCancelListener");
    owner.activity.saveAuthSettings();
  }
}
