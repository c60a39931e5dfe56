/*
 * Positive button of the user-exists dialog: opens sign-in with a new SignUpData of type 2. It
 * carries the ringId, phone, country and success flag copied from the activity's data, which
 * UserExistDialogRunnable filled with the entered number just before the dialog was shown.
 */
package com.lantazo.ringlite;

import android.content.DialogInterface;

class UserExistPositiveListener implements DialogInterface.OnClickListener {

    final UserExistDialogRunnable outer;


    UserExistPositiveListener(UserExistDialogRunnable outer) {
        this.outer = outer;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        com.lantazo.util.SignUpData signUpData = new com.lantazo.util.SignUpData();
        signUpData.signUpType = 2;
        signUpData.ringId = outer.activity.signUpData.ringId;
        signUpData.mobileDialingCode = outer.activity.signUpData.mobileDialingCode;
        signUpData.mobileNumber = outer.activity.signUpData.mobileNumber;
        signUpData.countryCode = outer.activity.signUpData.countryCode;
        signUpData.countryName = outer.activity.signUpData.countryName;
        signUpData.success = outer.activity.signUpData.success;

        SignInNewActivity.launchWithSignUpData(outer.activity, signUpData);
    }

}
