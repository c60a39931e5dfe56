package com.lantazo.ringlite;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Download on the optional-update prompt after a successful sign-in: opens the download address
 * and closes the sign-in screen without signing in.
 */
class UpdateDownloadClickListener implements DialogInterface.OnClickListener {
    final UpdateThenSignInRunnable owner;

    UpdateDownloadClickListener(UpdateThenSignInRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(owner.message)));
        dialog.cancel();
        owner.activity.finish();
    }
}
