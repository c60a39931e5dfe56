/*
 * Runnable posted to the UI thread by SpeakerToggleTask; it reads that task's requested speakerOn,
 * activity and view and sets the highlighted or plain speaker drawable through ViewSlider, so the
 * icon shows the request rather than a fresh system query.
 */
package com.lantazo.voicecall.audio;

import com.lantazo.ringlite.R;
import com.lantazo.voicecall.view.ViewSlider;

class SpeakerIconUpdater implements Runnable {
    final SpeakerToggleTask iSpeakerToggleTask;

    SpeakerIconUpdater(SpeakerToggleTask speakerToggleTask) { iSpeakerToggleTask = speakerToggleTask; }

    @Override
    public void run() {

        if (iSpeakerToggleTask.speakerOn) {

            ViewSlider.getInstance(iSpeakerToggleTask.activity).setViewBackground(iSpeakerToggleTask.view, R.drawable.video_call_speaker_h);
        } else {
            ViewSlider.getInstance(iSpeakerToggleTask.activity).setViewBackground(iSpeakerToggleTask.view, R.drawable.video_call_speaker);
        }
    }
}
