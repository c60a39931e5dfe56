/*
 * Dismisses the alert built by ShowAlertDialogRunnable when its OK button is pressed. It reaches
 * that alert through the runnable's fragment, reading the field at click time.
 */
package com.lantazo.contacts2;

import android.content.DialogInterface;

class AlertDismissListener implements DialogInterface.OnClickListener {
    final ShowAlertDialogRunnable task;

    AlertDismissListener(ShowAlertDialogRunnable param1) {
        this.task = param1;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        task.dialog.dialog.dismiss();
    }
}
