/*
 * Shows an authentication failure dialog with Cancel and Sign up buttons and keeps it in the
 * activity's errorDialog. Cancel closes the dialog. Sign up closes it and opens AddUserActivity.
 */
package com.lantazo.ringlite;

import android.view.View;

import com.lantazo.util.DialogHelper;

class StatusOnUiRunnable implements Runnable {
    final SignInNewActivity activity;
    final String message;

    StatusOnUiRunnable(SignInNewActivity signInNewActivity, String str) {
        this.activity = signInNewActivity;
        this.message = str;
    }

    public void run() {
        View.OnClickListener cancelListener = new CancelDialogClickListener(this);
        View.OnClickListener addUserListener = new SignUpAddUserClickListener(this);
        // Shares errorDialog with MessageOnUiRunnable, so while either dialog is set, the other
        // one's message is not shown.
        if (this.activity.errorDialog == null) {
            this.activity.errorDialog = DialogHelper.createTwoButtonDialog(this.activity, this.activity.getString(R.string.title_authentication_failure), this.message, this.activity.getString(R.string.cancel), this.activity.getString(R.string.sign_up), cancelListener, addUserListener, true);
        }
    }
}
