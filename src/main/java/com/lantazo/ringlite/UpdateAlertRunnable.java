/*
 * Shows a new-version dialog on the sign-in screen with Download and Cancel buttons. Download goes
 * to DownloadClickListener. Cancel goes to ExitDialogClickListener, which finishes the activity.
 */
package com.lantazo.ringlite;

import android.app.AlertDialog;

class UpdateAlertRunnable implements Runnable {
    final SignInNewActivity activity;
    final String message;

    UpdateAlertRunnable(SignInNewActivity signInNewActivity, String str) {
        this.activity = signInNewActivity;
        this.message = str;
    }

    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle("ringID new Version Available!");
        // setCancelable(false) means the back key or a tap outside does not close the dialog, so
        // one of the two buttons must be chosen.
        builder.setMessage(this.message).setCancelable(false).setPositiveButton("Download", new DownloadClickListener(this)).setNegativeButton("Cancel", new ExitDialogClickListener(this)).show();
    }
}
