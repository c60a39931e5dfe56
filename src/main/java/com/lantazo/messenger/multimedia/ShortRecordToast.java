/*
 * Runs on the UI thread when a recording's lastReleaseTime is 2000 or less, and shows a short
 * toast with the record_time_short string instead of delivering the file.
 */
package com.lantazo.messenger.multimedia;

import android.widget.Toast;

import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;

class ShortRecordToast implements Runnable {
    final AudioRecordThread thread;

    ShortRecordToast(AudioRecordThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        Toast.makeText(App.getAppContext(), thread.recorder.activity.getResources().getString(R.string.record_time_short), Toast.LENGTH_SHORT).show();
    }
}
