/*
 * Recover button of DialogOnUiRunnable's dialog. It closes the error dialog, turns off automatic
 * login and first-login state, and blanks the stored password in FeedPrefs. When a ring id is
 * known, it then asks the auth server to bind the device.
 */
package com.lantazo.ringlite;

import android.view.View;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.util.FeedPrefs;

class RecoverAccountClickListener implements View.OnClickListener {
    final DialogOnUiRunnable owner;

    RecoverAccountClickListener(DialogOnUiRunnable dialogOnUiRunnable) {
        this.owner = dialogOnUiRunnable;
    }

    public void onClick(View v) {
        this.owner.activity.dismissErrorDialog();
        FeedPrefs.putBoolean("autologin", false);
        FeedPrefs.putBoolean("LOGGED_IN_FIRST", false);
        FeedPrefs.putString("password", "");
        // With a null or empty ringId, only the prefs are reset. retryScheduled is set before the
        // bind request is sent.
        if (this.owner.activity.signUpData.ringId != null && this.owner.activity.signUpData.ringId.length() > 0) {
            this.owner.activity.retryScheduled = true;
            AuthServerRequests.sendDeviceBindRequest("SignInNewActivity", this.owner.activity.getApplicationContext(), this.owner.activity.signUpData.ringId);
        }
    }
}
