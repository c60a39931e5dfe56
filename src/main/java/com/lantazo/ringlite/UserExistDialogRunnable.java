/*
 * Shows AddUserActivity's user-exists dialog with two options from a string array. The positive
 * button opens sign-in with the entered number. The negative button and a cancel both save the
 * sign-up state.
 */
package com.lantazo.ringlite;

import android.app.AlertDialog;

class UserExistDialogRunnable implements Runnable {

    final AddUserActivity activity;


    UserExistDialogRunnable(AddUserActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        // The array needs at least two entries: index 0 labels the positive button and index 1 the
        // negative.
        String [] strOptions = activity.getResources().getStringArray(R.array.newUser2UserExistOptions);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(R.string.newUserUserExistTitle);

        // Copied before the dialog is built, so every listener sees the number, dial code and
        // country that were entered.
        activity.signUpData.mobileNumber = activity.mobileNumber;
        activity.signUpData.mobileDialingCode = activity.dialCode;
        activity.signUpData.countryCode = activity.countryCode;

        alertDialogBuilder.setMessage(R.string.newUserUserExistMsgPhone).setCancelable(true).setPositiveButton(strOptions[0],
                new UserExistPositiveListener(this)).setNegativeButton(strOptions[1],
                new UserExistNegativeListener(this));

        alertDialogBuilder.setOnCancelListener(new UserExistCancelListener(this));

        activity.alertDialog = alertDialogBuilder.create();

        activity.alertDialog.show();
    }

}
