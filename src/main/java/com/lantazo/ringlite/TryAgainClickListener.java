/*
 * Try again button of MessageOnUiRunnable's dialog. It closes the dialog if it is showing and
 * clears errorDialog, so the next failure message can show a new dialog.
 */
package com.lantazo.ringlite;

import android.view.View;

class TryAgainClickListener implements View.OnClickListener {
    final MessageOnUiRunnable owner;

    TryAgainClickListener(MessageOnUiRunnable messageOnUiRunnable) {
        super();
        this.owner = messageOnUiRunnable;
    }

    public void onClick(View v) {
        if (this.owner.activity.errorDialog != null && this.owner.activity.errorDialog.isShowing()) {
            this.owner.activity.errorDialog.dismiss();
        }

        this.owner.activity.errorDialog = null;
    }
}
