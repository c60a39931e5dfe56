/*
 * Positive button of the user-exists dialog. It opens sign-in with the signUpData that
 * ShowUserExistsDialogRunnable just filled with the entered phone or email.
 */
package com.lantazo.ringlite;

import android.content.DialogInterface;

class UserExistsPositiveClickListener implements DialogInterface.OnClickListener {
  final ShowUserExistsDialogRunnable owner;

  UserExistsPositiveClickListener(ShowUserExistsDialogRunnable owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    SignInNewActivity.launchWithSignUpData(owner.activity, owner.activity.signUpData);
  }
}
