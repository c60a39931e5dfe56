/*
 * Shows a new-version dialog during sign-in and holds the signed-in profile for its buttons.
 * Download is handled by UpdateDownloadClickListener. Cancel is handled by
 * UpdateCancelClickListener, which either exits or completes sign-in with that profile.
 */
package com.lantazo.ringlite;

import android.app.AlertDialog;

import com.lantazo.model.Profile;

class UpdateThenSignInRunnable implements Runnable {
    final SignInNewActivity activity;
    final Profile contact;
    final String message;

    UpdateThenSignInRunnable(SignInNewActivity signInNewActivity, String str, Profile contactProfile) {
        this.activity = signInNewActivity;
        this.message = str;
        this.contact = contactProfile;
    }

    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle("ringID new Version Available!");
        // The dialog is not cancelable, so sign-in goes on only through a button choice.
        builder.setMessage(this.message).setCancelable(false).setPositiveButton("Download", new UpdateDownloadClickListener(this)).setNegativeButton("Cancel", new UpdateCancelClickListener(this)).show();
    }
}
