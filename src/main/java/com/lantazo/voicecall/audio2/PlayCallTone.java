/*
 * Plays short call tones from app assets on the voice-call stream through one lazily created
 * singleton holding a single MediaPlayer. The play methods go through playAsset, and stopTone
 * releases the player so the next tone builds a fresh one.
 */
package com.lantazo.voicecall.audio2;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.lantazo.ringlite.App;
import com.lantazo.util.Logger;

import java.io.IOException;

public class PlayCallTone {

    private static PlayCallTone instance = null;
    String logTag = PlayCallTone.class.getSimpleName();
    MediaPlayer mediaPlayer = null;

    private PlayCallTone() {

    }

    /**
     * Creates the single instance on the first call and returns it afterwards.
     */
    public static PlayCallTone getInstance() {
        if (instance == null) {
            instance = new PlayCallTone();
        }
        return instance;
    }

    public void playOffTone() {
        try {
            getInstance().playAsset("off.wav", false);
        } catch (Exception e) {
        }
    }

    /**
     * Loops until stopTone releases the player; playOffTone plays its tone once.
     */
    public void playCallWaitingTone() {
        try {
            getInstance().playAsset("call_waiting.mp3", true);
        } catch (Exception e) {
        }
    }

    public void stopTone() {
        try {
            getInstance().stopPlayback();
        } catch (Exception e) {

        }
    }

    /**
     * Reuses the held player or creates one, then loads the asset by its descriptor range. The
     * descriptor is closed in finally once setDataSource has taken it. The stream type is set
     * before prepare, which MediaPlayer needs for it to take effect. Errors are printed, not
     * rethrown.
     */
    public void playAsset(String assetPath, boolean looping) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }

            if (mediaPlayer != null) {
                AssetFileDescriptor afd = App.getAppContext().getAssets().openFd(assetPath);
                try {
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } finally {
                    afd.close();
                }

                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);

                mediaPlayer.prepare();
                mediaPlayer.setLooping(looping);
                mediaPlayer.start();

                Logger.debug(logTag, "PlayRingtone  has stared successfully...");
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases rather than stops, and nulls the field so the next playAsset creates a new player.
     */
    public void stopPlayback() {
        try {
            Logger.debug(logTag, "PlayRingtone  has stopped....");
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            Logger.warn(logTag, "stop() " + e.toString());
        }
    }
}
