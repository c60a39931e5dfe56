/*
 * Shows a cancelable message dialog with one OK button on the add-user screen and keeps it in the
 * activity's signUpDialog. The OK button goes to DismissDialogClickListener.
 */
package com.lantazo.ringlite;

import android.app.AlertDialog;

class ShowMessageDialogRunnable implements Runnable {
    final AddUserActivity activity;
    final String message;

    ShowMessageDialogRunnable(AddUserActivity addUserActivity, String str) {
        this.activity = addUserActivity;
        this.message = str;
    }

    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setMessage(this.message).setCancelable(true).setPositiveButton("OK", new DismissDialogClickListener(this));
        // The dialog is stored before it is shown, so the field already refers to it once it is
        // visible.
        this.activity.signUpDialog = builder.create();
        this.activity.signUpDialog.show();
    }
}
