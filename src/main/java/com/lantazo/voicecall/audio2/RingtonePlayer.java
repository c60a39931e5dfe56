/*
 * Rings for calls with a looping asset on the ring stream and a repeating vibration, each gated by
 * a stored preference. The singleton keeps one MediaPlayer and one Vibrator. stopRingtone releases
 * the player, and VibrationStopTask, run on a separate thread, cancels and clears the vibrator, so
 * the next ring starts afresh.
 */
package com.lantazo.voicecall.audio2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.lantazo.ringlite.App;
import com.lantazo.util.Logger;
import com.lantazo.voicecall.audio.AudioServiceManager;

import java.io.IOException;

public class RingtonePlayer {

    private static RingtonePlayer instance = null;
    /**
     * Default shared preferences, read at construction; both flags checked below count as true
     * when absent.
     */
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
    Vibrator v;
    private MediaPlayer mediaPlayer;
    private String logTag = "PlayRingtone";

    private RingtonePlayer() {

    }

    public static RingtonePlayer getInstance() {
        if (instance == null) {
            instance = new RingtonePlayer();
        }
        return instance;
    }

    /**
     * Plays only when turnoffsound is true or unset. A ringtone already playing is left alone, so
     * repeated calls do not restart it. Looping is on, so it rings until stopRingtone or
     * pauseRingtone.
     */
    public void playRingtone(String fileName) {
        try {
            if (pref.getBoolean("turnoffsound", true)) {

                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }

                if (!mediaPlayer.isPlaying()) {
                    AssetFileDescriptor afd = App.getAppContext().getAssets().openFd(fileName);
                    try {
                        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    } finally {
                        afd.close();
                    }

                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                    mediaPlayer.prepare();

                    mediaPlayer.setLooping(true);
                    mediaPlayer.start();

                    Logger.debug(logTag, "PlayRingtone  has stared successfully...");
                }
            }
        } catch (IllegalArgumentException e1) {
            Logger.debug(logTag, e1.toString());
        } catch (IllegalStateException e1) {
            Logger.debug(logTag, e1.toString());
        } catch (IOException e1) {
            Logger.debug(logTag, e1.toString());
        } catch (Exception e) {

        }
    }

    /**
     * Vibrates only when the ringer reports inactive, turnoffvibration is true or unset, and no
     * vibrator is held yet. The pattern waits 0 ms, vibrates 1500 ms and pauses 2000 ms. Repeat
     * index 0 loops it until it is cancelled.
     */
    public void startVibration() {
        boolean turnOffVibration = pref.getBoolean("turnoffvibration", true);
        if (!AudioServiceManager.getInstance().isRingerActive(App.getAppContext()) && turnOffVibration) {
            if (v == null) {
                long vibrationPattern[] = {0, 1500, 2000};
                v = (Vibrator) App.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(vibrationPattern, 0);
            }
        }
    }

    public void cancelVibrationInBackground() {
        new Thread(new VibrationStopTask(this)).start();
    }

    /**
     * from is only written to the log.
     */
    public void stopRingtone(int from) {
        Logger.debug(logTag, "PlayRingtone  has stopped....from ===" + from);
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e1) {
            Logger.warn(logTag, "Error When Stop Ringtone  ===" + e1.toString());
        }
    }

    public void pauseRingtone() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * Restarts from the position where the player was paused.
     */
    public void resumeRingtone() {
        if (mediaPlayer != null) {
            int currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.seekTo(currentPosition);
            mediaPlayer.start();
        }
    }
}
