/*
 * OK-button handler for the alert built by ShowAddPhoneOrEmailAlertRunnable.
 */
package com.lantazo.contacts2;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class DismissDialogClickListener implements OnClickListener {
    final ShowAddPhoneOrEmailAlertRunnable alertRunnable;

    DismissDialogClickListener(ShowAddPhoneOrEmailAlertRunnable alertRunnable) {
        this.alertRunnable = alertRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Goes through the runnable to the fragment's dialog field, so it dismisses whichever
        // alert that field holds at click time.
        this.alertRunnable.dialog.dialog.dismiss();
    }
}
