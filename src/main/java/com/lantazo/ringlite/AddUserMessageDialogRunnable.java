/*
 * Builds and shows a cancelable message dialog on AddUserActivity and stores it in confirmDialog,
 * so that AddUserMessageDismissListener can close it from the OK button.
 */
package com.lantazo.ringlite;

import android.app.AlertDialog;

class AddUserMessageDialogRunnable implements Runnable {

    final AddUserActivity activity;
    final String title;
    final String message;


    AddUserMessageDialogRunnable(AddUserActivity activity, String title, String message) {
        this.activity = activity;
        this.title = title;
        this.message = message;
    }


    @Override
    public void run() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.activity);

        alertDialogBuilder.setTitle(this.title);

        alertDialogBuilder.setMessage(this.message)
                .setCancelable(true)
                .setPositiveButton(this.activity.getString(R.string.ok), new AddUserMessageDismissListener(this));

        // The OK listener reads this field at click time and holds no dialog of its own.
        this.activity.confirmDialog = alertDialogBuilder.create();

        this.activity.confirmDialog.show();
    }

}
