/*
 * Runnable that AudioServiceManager.setSpeaker runs on a fresh thread. It turns speakerphone on or
 * off through the owner's cached AudioManager and mirrors the value in the static
 * AudioServiceManager.speakerOn. It then asks VoiceCallEventHandler to restart its audio player,
 * and only after that posts SpeakerIconUpdater to the activity's UI thread.
 */
package com.lantazo.voicecall.audio;

import android.app.Activity;
import android.media.AudioManager;
import android.widget.ImageView;

import com.lantazo.ringlite.App;
import com.lantazo.voicecall.VoiceCallEventHandler;

class SpeakerToggleTask implements Runnable {
    /**
     * Final and package-private because SpeakerIconUpdater reads them after this task hands itself
     * over.
     */
    final boolean               speakerOn;
    final Activity              activity;
    final ImageView             view;
    final AudioServiceManager   owner;

    SpeakerToggleTask(AudioServiceManager owner, boolean speakerOn, Activity activity, ImageView view) {
        this.owner = owner;
        this.speakerOn = speakerOn;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {

        if(speakerOn){
            owner.getAudioManager(App.getAppContext()).setSpeakerphoneOn(true);
            AudioServiceManager.speakerOn = true;
        }else {
            if(owner.getAudioManager(App.getAppContext()).getStreamVolume( AudioManager.STREAM_VOICE_CALL ) != owner.getAudioManager(App.getAppContext()).getStreamMaxVolume( AudioManager.STREAM_VOICE_CALL )){
            }
            owner.getAudioManager(App.getAppContext()).setSpeakerphoneOn(false);
            AudioServiceManager.speakerOn = false;
        }
        // Runs for both directions, after the routing change has been made.
        VoiceCallEventHandler.getInstance().restartAudioPlayer();
        activity.runOnUiThread(new SpeakerIconUpdater(this));
    }

}
