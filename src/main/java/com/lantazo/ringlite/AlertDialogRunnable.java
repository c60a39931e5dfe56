/*
 * Builds and shows a cancelable alert for a ProfileSettingsFragment, with the given title and
 * message and one OK button, using the fragment's context and its R.string.ok label.
 */
package com.lantazo.ringlite;

import android.app.AlertDialog;

class AlertDialogRunnable implements Runnable {
    final ProfileSettingsFragment owner;
    final String title;
    final String message;

    AlertDialogRunnable(ProfileSettingsFragment owner,String title,String msg)
    {
       this.owner=owner;
       this.title=title;
       this.message=msg;
    }

    @Override
    public void run() {
        AlertDialog.Builder alert = new AlertDialog.Builder(owner.getContext());
        alert.setTitle(title);
        alert.setMessage(message)
                .setCancelable(true)
                .setPositiveButton(owner.getString(R.string.ok), new AlertDismissListener(this));
        // The dialog is stored on the fragment before it is shown, because AlertDismissListener
        // later reads owner.alertDialog to close it.
        owner.alertDialog = alert.create();
        owner.alertDialog.show();
    }
}
