/*
 * Cancel button of the dialog built by StatusOnUiRunnable.
 */
package com.lantazo.ringlite;

import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {
    final StatusOnUiRunnable owner;

    CancelDialogClickListener(StatusOnUiRunnable statusOnUiRunnable) {
        this.owner = statusOnUiRunnable;
    }

    public void onClick(View v) {
        if (this.owner.activity.errorDialog != null && this.owner.activity.errorDialog.isShowing()) {
            this.owner.activity.errorDialog.dismiss();
        }
        // Nulling the field even when the dialog was already closed lets StatusOnUiRunnable and
        // MessageOnUiRunnable build a new dialog, since they create one only while errorDialog is
        // null.
        this.owner.activity.errorDialog = null;
    }
}
