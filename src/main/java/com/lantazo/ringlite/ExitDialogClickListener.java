/*
 * Cancel button of UpdateAlertRunnable's update dialog. It closes the dialog and then finishes the
 * sign-in activity, so declining the update leaves the screen.
 */
package com.lantazo.ringlite;

import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener {
    final UpdateAlertRunnable owner;

    ExitDialogClickListener(UpdateAlertRunnable updateAlertRunnable) {
        this.owner = updateAlertRunnable;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.owner.activity.finish();
    }
}
