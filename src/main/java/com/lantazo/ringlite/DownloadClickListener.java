package com.lantazo.ringlite;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Download on the sign-in screen's update alert: opens the download address the server sent and
 * closes the sign-in screen.
 */
class DownloadClickListener implements DialogInterface.OnClickListener {
    final UpdateAlertRunnable owner;

    DownloadClickListener(UpdateAlertRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(owner.activity.newVersionUrl)));
        dialog.cancel();
        owner.activity.finish();
    }
}
