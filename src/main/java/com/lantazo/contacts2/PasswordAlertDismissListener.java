/*
 * Closes the password alert shown by ShowPasswordAlertRunnable when its OK button is pressed. It
 * does this through the alertDialog field of that runnable's dialog.
 */
package com.lantazo.contacts2;

import android.content.DialogInterface;

class PasswordAlertDismissListener implements DialogInterface.OnClickListener {
    final ShowPasswordAlertRunnable task;

    PasswordAlertDismissListener(ShowPasswordAlertRunnable param1){
        this.task = param1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.task.dialog.alertDialog.dismiss();
    }
}
