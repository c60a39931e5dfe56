package com.lantazo.ringlite;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Download on the mandatory-update dialog: opens the app's store page and closes the logout
 * screen. The user stays signed out until the new version signs in again.
 */
class LogoutDownloadListener implements DialogInterface.OnClickListener {
    final LogoutActivity activity;

    LogoutDownloadListener(LogoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.lantazo.ringlite")));
        dialog.cancel();
        activity.finish();
    }
}
