/*
 * Plays received 16-bit mono PCM at 8000 Hz through a voice-call AudioTrack on its own thread.
 * Network code appends samples with writePlayBuffer while run() drains them with readPlayBuffer.
 * Both methods are synchronized and share playBuffer and bufferedCount. stopPlayer clears the
 * volatile running flag, so the loop ends and the track is released. While playing,
 * updateWakeLocks holds a screen lock, a partial wake lock and a Wi-Fi lock, and rebuilds them
 * when the connection moves on or off Wi-Fi.
 */
package com.lantazo.voicecall.audio2;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.lantazo.ringlite.App;
import com.lantazo.util.Logger;
import com.lantazo.voicecall.VoiceCallEventHandler;
import com.lantazo.voicecall.audio.AudioServiceManager;

public class AudioStreamPlayer extends Thread {

    public static String TAG = AudioStreamPlayer.class.getSimpleName();

    int playBufferUnit, playTarget, frameSize;

    PowerManager.WakeLock cpuWakeLock;

    PowerManager.WakeLock partialWakeLock;
    WifiManager.WifiLock wifiLock;

    /**
     * onWifi holds the connection type seen at the last update; forceReacquire makes the next
     * acquire rebuild the locks even if that type is unchanged.
     */
    boolean onWifi, forceReacquire;

    /**
     * Volatile so that stopPlayer, called on another thread, ends the run() loop.
     */
    private volatile boolean running = false;
    private AudioTrack audioTrack = null;
    /**
     * Only the first bufferCapacity slots are used: 4000 samples, which is half a second at 8000
     * Hz.
     */
    private short[] playBuffer = new short[8000];
    private int bufferedCount = 0;
    private int bufferCapacity = 4000;
    int sampleRate = 8000;
    boolean stopped = false;
    private Context context;

    public AudioStreamPlayer(Context con) {
        running = true;
        context = con;
        Logger.debug(TAG, "AudioStreamPlayer started");
    }

    /**
     * Stop AudioStreamPlayer.
     */
    public void stopPlayer() {


        // Clearing the flag first lets the playback loop exit; run()'s finally block also stops
        // and releases the track.
        running = false;

        try {

            if (audioTrack != null) {
                audioTrack.stop();
                audioTrack.release();
                Logger.debug(TAG, "stopPlayer : Releasing AudioStreamPlayer ........");
            }
        } catch (Exception e) {

        }

        playBuffer = null;

        Logger.debug(TAG, "AudioStreamPlayer Stopped");

    }

    public boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * On acquire, the screen lock is rebuilt only when forceReacquire is set or the Wi-Fi state
     * has changed, after first calling this method with false to drop every lock. Wi-Fi gets a dim
     * lock that wakes the screen; other networks get a proximity screen-off lock. The partial and
     * Wi-Fi locks are then created if absent. Release drops all of them and sets forceReacquire.
     */
    void updateWakeLocks(boolean acquire) {
        try {
            if (acquire) {
                boolean currentOnWifi = isWifiConnected();
                if (forceReacquire || onWifi != currentOnWifi) {
                    onWifi = currentOnWifi;
                    updateWakeLocks(false);
                    // Reset after the recursive release set it, so later passes skip rebuilding
                    // until the network type changes.
                    forceReacquire = false;
                    if (cpuWakeLock == null) {

                        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

                        cpuWakeLock = powerManager.newWakeLock((currentOnWifi
                                ? PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK
                                : PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK), "com.lantazo.call.IncomingRingCallScreen");

                        cpuWakeLock.acquire();
                    }
                }
            } else {
                forceReacquire = true;
                if (cpuWakeLock != null) {
                    cpuWakeLock.release();
                    cpuWakeLock = null;
                }
            }
        } catch (Exception e) {

        }

        // This block is outside the try above, so failures here reach run()'s per-pass catch.
        if (acquire) {
            if (partialWakeLock == null) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                partialWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        "com.lantazo.ringidlite.call.IncomingRingCallScreen");
                partialWakeLock.acquire();

                wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "com.lantazo.ringidlite.call.IncomingRingCallScreen");
                wifiLock.acquire();
            }
        } else {
            if (partialWakeLock != null) {
                partialWakeLock.release();
                partialWakeLock = null;
                wifiLock.release();
            }
        }
    }

    /**
     * This method plays the received audio stream using the audiotrack.
     */
    @Override
    public void run() {
        try {

            initPlayback();

            audioTrack = new AudioTrack(playTarget, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, playBufferUnit, AudioTrack.MODE_STREAM);

            // An uninitialized track leaves running false, so the loop is skipped and only the
            // cleanup runs.
            if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                running = false;
            } else {
                audioTrack.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
                audioTrack.setPlaybackRate(sampleRate);
                audioTrack.play();
            }

            // Forces the first updateWakeLocks(true) in the loop to create every lock.
            forceReacquire = true;
            int writeFrames;
            // Half of playBufferUnit, turning the byte size into a count of 16-bit samples.
            short[] writeBuffer = new short[playBufferUnit / 2];
            Logger.debug(VoiceCallEventHandler.audioModeTag, " Player  Start With mode=="
                    + AudioServiceManager.getInstance().getAudioManager(App.getInstance()).getMode() + " PLAY_TARGET ="
                    + playTarget);
            while (running) {
                try {
                    updateWakeLocks(true);
                    writeFrames = readPlayBuffer(writeBuffer, writeBuffer.length);
                    if (writeFrames > 0) {
                        // For example, with playBufferUnit 1600 the buffer holds 800 samples, so a
                        // read of 800 gives steps 0 and the remainder write below sends all 800
                        // from offset 0.
                        int steps = writeFrames / playBufferUnit;
                        for (int v = 0; v < steps; v++) {
                            audioTrack.write(writeBuffer, playBufferUnit * v, playBufferUnit);
                        }

                        if (writeFrames > playBufferUnit * steps) {
                            writeFrames -= playBufferUnit * steps;
                            audioTrack.write(writeBuffer, playBufferUnit * steps, writeFrames);
                        }
                    } else {
                        // Nothing buffered: pause briefly before resuming playback
                        audioTrack.pause();
                        sleep(10);
                        audioTrack.play();
                    }
                } catch (Exception e) {
                }
            }
            updateWakeLocks(false);

        } catch (Exception e) {

        } finally {
            try {

                if (audioTrack != null) {
                    audioTrack.stop();
                    audioTrack.release();
                    Logger.debug(TAG, "Releasing AudioStreamPlayer ........");
                }
            } catch (Exception e) {

            }

        }
    }

    private void initPlayback() {
        try {

            frameSize = 160;

            playTarget = AudioManager.STREAM_VOICE_CALL;
            playBufferUnit = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            Logger.debug(TAG, " play_buf_unit ==== " + playBufferUnit);
            // A minimum below 1600 bytes (five frames) is replaced by 1600 bytes. For
            // example, a minimum of 1280 becomes 1600.
            if (playBufferUnit < (frameSize * 5 * 2)) {
                playBufferUnit = (frameSize * 5 * 2);
            } else {
                // Round up to a multiple of the frame size
                playBufferUnit += -playBufferUnit % frameSize + frameSize;
                // Worked example: for 1700, -1700 % 160 is -100 in Java, and adding 160 gives
                // 1760. An exact multiple gains a full frame, so 1760 becomes 1920.
                Logger.debug(TAG, "else :  play_buf_unit ==== " + playBufferUnit);
            }
        } catch (Exception e) {
            Logger.warn(TAG, "Problem found on initializeAudioPlayerUtils" + e.toString());
        }

    }

    /**
     * Function used to Read the received audio stream from the buffer.
     *
     * @param buf      : to read the audio stream.
     * @param length-* : length of the audio stream.
     * @return : length of the received audio stream.
     */
    public synchronized int readPlayBuffer(short[] buf, int length) {
        // Copies up to length samples from the front of playBuffer and shifts the rest to index 0,
        // so the oldest samples stay at the front. For example, with 1000 buffered and length 800,
        // 800 are copied, the last 200 move to the front and 200 remain. When the buffer is empty
        // it returns 0 and leaves buf untouched.
        int readAmount = 0;
        if (bufferedCount > 0) {
            if (length > bufferedCount) {
                length = bufferedCount;
            }
            System.arraycopy(playBuffer, 0, buf, 0, length);
            if (bufferedCount > length) {
                System.arraycopy(playBuffer, length, playBuffer, 0, (bufferedCount - length));
            }
            bufferedCount -= length;
            readAmount = length;
        }
        return readAmount;
    }

    /**
     * Function used to write the received network audio stream.
     *
     * @param buf      : audio samples to append.
     * @param length-* : length of the audio stream.
     * @return : number of samples written.
     */
    public synchronized int writePlayBuffer(short[] buf, int length) {
        try {
            // Input longer than bufferCapacity is cut to its first 4000 samples.
            if (length > bufferCapacity) {
                length = bufferCapacity;
            }
            // On overflow the oldest samples are dropped to make room. For example, 3500 buffered
            // plus 1000 new gives tempDiff 500: the newest 3000 shift to the front, then the 1000
            // are appended for a full 4000. When tempDiff equals bufferedCount, nothing is kept
            // and no shift is needed.
            if ((bufferedCount + length) > bufferCapacity) {
                int tempDiff = (bufferedCount + length) - (bufferCapacity);
                if (tempDiff < bufferedCount) {
                    System.arraycopy(playBuffer, tempDiff, playBuffer, 0, (bufferedCount - tempDiff));
                }
                bufferedCount -= tempDiff;
            }
            System.arraycopy(buf, 0, playBuffer, bufferedCount, length);
            bufferedCount += length;

        } catch (Exception e) {
            Logger.warn(TAG, "writePlayBuffer=====" + e.toString());
        }

        return length;
    }

}
