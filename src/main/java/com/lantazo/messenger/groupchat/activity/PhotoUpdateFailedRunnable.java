/*
 * Runnable that reports a failed group photo update: it shows the failure toast, then dismisses
 * the settings activity's progress dialog if one exists and is showing.
 */
package com.lantazo.messenger.groupchat.activity;

import android.widget.Toast;

import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;

class PhotoUpdateFailedRunnable
implements Runnable {
    final UploadImageRunnable listener;

    PhotoUpdateFailedRunnable(UploadImageRunnable uploadListener) {
        this.listener = uploadListener;
    }

    @Override
    public void run() {
        Toast.makeText(App.getInstance(), this.listener.activity.getResources().getString(R.string.group_change_photo_failed), Toast.LENGTH_SHORT).show();
        if (this.listener.activity.progressDialog != null && this.listener.activity.progressDialog.isShowing()) {
            this.listener.activity.progressDialog.dismiss();
        }
    }
}
