/*
 * Runs on the UI thread after a long enough recording whose start or last read left isArmed set,
 * and shows a short toast with the another_media string instead of delivering the file.
 */
package com.lantazo.messenger.multimedia;

import android.widget.Toast;

import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;

class AnotherMediaToast implements Runnable {
    final AudioRecordThread thread;

    AnotherMediaToast(AudioRecordThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        Toast.makeText(App.getAppContext(), thread.recorder.activity.getResources().getString(R.string.another_media), Toast.LENGTH_SHORT).show();
    }
}
