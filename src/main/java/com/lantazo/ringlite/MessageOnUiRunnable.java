/*
 * Shows an authentication failure dialog with Try again and Sign up buttons and stores it in the
 * activity's errorDialog. Try again only dismisses the dialog. Sign up dismisses it and opens
 * SignupNewActivity.
 */
package com.lantazo.ringlite;

import android.view.View;

import com.lantazo.util.DialogHelper;

class MessageOnUiRunnable implements Runnable {
    final SignInNewActivity activity;
    final String message;

    MessageOnUiRunnable(SignInNewActivity signInNewActivity, String str) {
        this.activity = signInNewActivity;
        this.message = str;
    }

    public void run() {
        View.OnClickListener tryAgainListener = new TryAgainClickListener(this);
        View.OnClickListener signupListener = new SignUpClickListener(this);
        // Only one such dialog exists at a time: while errorDialog is set, a later failure message
        // is dropped. Both button listeners null the field so the next failure can show a dialog.
        if (this.activity.errorDialog == null) {
            this.activity.errorDialog = DialogHelper.createTwoButtonDialog(this.activity, this.activity.getString(R.string.title_authentication_failure), this.message, this.activity.getString(R.string.try_again), this.activity.getString(R.string.sign_up), tryAgainListener, signupListener, false);
        }
    }
}
