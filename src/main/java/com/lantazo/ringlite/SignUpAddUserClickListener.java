/*
 * Sign up button of StatusOnUiRunnable's dialog. It drops the error dialog and opens
 * AddUserActivity.
 */
package com.lantazo.ringlite;

import android.view.View;

class SignUpAddUserClickListener implements View.OnClickListener {
    final StatusOnUiRunnable owner;

    SignUpAddUserClickListener(StatusOnUiRunnable statusOnUiRunnable) {
        this.owner = statusOnUiRunnable;
    }

    public void onClick(View v) {
        if (this.owner.activity.errorDialog != null && this.owner.activity.errorDialog.isShowing()) {
            this.owner.activity.errorDialog.dismiss();
        }
        // Nulling errorDialog lets a later status message build a fresh dialog, even when this one
        // was already closed.
        this.owner.activity.errorDialog = null;
        // Dialog state is cleared first. The activity's signUpData is then handed to
        // AddUserActivity.
        AddUserActivity.launch(this.owner.activity, this.owner.activity.signUpData);
    }
}
