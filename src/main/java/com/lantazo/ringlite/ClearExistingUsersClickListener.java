package com.lantazo.ringlite;

import android.content.DialogInterface;

import java.util.ArrayList;

import com.lantazo.authserver.AuthServerRequests;

class ClearExistingUsersClickListener implements DialogInterface.OnClickListener {
  final ShowUserExistsDialogRunnable owner;

  ClearExistingUsersClickListener(ShowUserExistsDialogRunnable owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    // Emptying the shared suggestions list makes later forget-password requests show the no-option
    // message. A bind is then sent for the current ringId; its reply's options fill the list that
    // the recovery screen reads under SignInNewActivity's name.
    SignupNewActivity.suggestions = SignInNewActivity.suggestions = new ArrayList<>();
    AuthServerRequests.sendDeviceBindRequest(
        "SignupNewActivity",
        owner.activity.getApplicationContext(),
        owner.activity.signUpData.ringId);
  }
}
