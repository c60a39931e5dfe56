/*
 * Shows an authentication failure dialog with Cancel and Recover buttons on the sign-in screen.
 * Cancel goes to RetryClickListener, which only asks the activity to dismiss its error dialog.
 * Recover goes to RecoverAccountClickListener.
 */
package com.lantazo.ringlite;

import android.view.View;

import com.lantazo.util.DialogHelper;

class DialogOnUiRunnable implements Runnable {
    final SignInNewActivity activity;
    final String message;

    DialogOnUiRunnable(SignInNewActivity signInNewActivity, String str) {
        this.activity = signInNewActivity;
        this.message = str;
    }

    public void run() {
        View.OnClickListener authErrorListener = new RetryClickListener(this);
        View.OnClickListener recoverAccountListener = new RecoverAccountClickListener(this);
        // Unlike MessageOnUiRunnable and StatusOnUiRunnable, this neither checks nor stores
        // errorDialog, so each run builds another dialog.
        DialogHelper.createTwoButtonDialog(this.activity, this.activity.getString(R.string.title_authentication_failure), this.message, "" + this.activity.getString(R.string.cancel), "" + this.activity.getString(R.string.recover), authErrorListener, recoverAccountListener, true);
    }
}
