/*
 * Cancel button of UpdateThenSignInRunnable's dialog. If the activity allows exit, it closes the
 * dialog and finishes the screen. Otherwise it completes sign-in with the held profile.
 */
package com.lantazo.ringlite;

import android.content.DialogInterface;

class UpdateCancelClickListener implements DialogInterface.OnClickListener {
    final UpdateThenSignInRunnable owner;

    UpdateCancelClickListener(UpdateThenSignInRunnable updateThenSignInRunnable) {
        this.owner = updateThenSignInRunnable;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (this.owner.activity.exitAllowed) {
            dialog.cancel();
            this.owner.activity.finish();
            return;
        }
        this.owner.activity.completeSignIn(this.owner.contact);
    }
}
