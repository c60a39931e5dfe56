/*
 * Builds and shows a cancelable alert with the given title and message for the password dialog. It
 * stores the alert in alertDialog so PasswordAlertDismissListener can close it.
 */
package com.lantazo.contacts2;

import android.app.AlertDialog;

import com.lantazo.ringlite.R;

class ShowPasswordAlertRunnable implements Runnable{
    final PasswordChangeDialog dialog;
    final String title;
    final String message;

    ShowPasswordAlertRunnable(PasswordChangeDialog fragment, String param1, String param2){
        this.dialog = fragment;
        this.title = param1;
        this.message = param2;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.dialog.getActivity());
        builder.setTitle(this.title);
        // The OK label comes from the dialog's static activity, while the builder uses the
        // fragment's current activity.
        builder.setMessage(this.message).setCancelable(true).setPositiveButton(dialog.activity.getResources().getString(R.string.ok), new PasswordAlertDismissListener(this));
        // Each run overwrites the field, so only the latest alert can be closed through it.
        dialog.alertDialog = builder.create();
        this.dialog.alertDialog.show();
    }
}
