/*
 * Copies the entered phone or email into signUpData, then shows a cancelable user-exists dialog.
 * Its two buttons and its cancel action are handled by three listener classes that reach the
 * activity back through owner.
 */
package com.lantazo.ringlite;

import android.app.AlertDialog;

class ShowUserExistsDialogRunnable implements Runnable {
  final SignupNewActivity activity;
  final int verificationType;

  ShowUserExistsDialogRunnable(SignupNewActivity activity, int verificationType) {
    this.activity = activity;
    this.verificationType = verificationType;
  }

  @Override
  public void run() {
    // Only entries 0 and 1 are used, as the positive and negative labels, so an array with fewer
    // than two entries would throw.
    String options[] = activity.getResources().getStringArray(
        R.array.newUserUserExistOptions);
    AlertDialog.Builder builder = new AlertDialog.Builder(
        activity);
    builder.setTitle(R.string.newUserUserExistTitle);

    // Type 2 copies the phone number and dialing code and sets a fixed flag name. Every other type
    // copies the email instead.
    if (verificationType == 2) {
      activity.signUpData.mobileNumber = activity.phoneNumber;
      activity.signUpData.mobileDialingCode = activity.dialCode;
      activity.signUpData.countryFlag = "rngf_transparent";
    } else {
      activity.signUpData.emailAddress = activity.emailAddress;
    }
    builder.setMessage(
            verificationType == 2
                ? R.string.newUserUserExistMsgPhone
                : R.string.newUserUserExistMsgEmail)
        .setCancelable(true)
        .setPositiveButton(
            options[0], new UserExistsPositiveClickListener(this))
        .setNegativeButton(
            options[1], new ClearExistingUsersClickListener(this));

    builder.setOnCancelListener(new UserExistsCancelListener(this));

    activity.confirmDialog = builder.create();
    activity.confirmDialog.show();
  }
}
