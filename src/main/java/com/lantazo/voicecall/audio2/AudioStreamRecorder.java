/*
 * Captures 8 kHz mono 16-bit microphone audio on its own thread and passes it to
 * VoiceChat.sendAudioData in 800-sample packets. The constructor sets the running flag, and
 * starting the thread enters run. run sizes the buffer in initializeRecorder, then builds an
 * AudioRecord lazily inside the loop and attaches platform echo, gain and noise effects once one
 * initializes. While the mic is muted, the loop sends zero-filled packets instead of reading.
 * Another thread ends capture through stopRecording, which shares the volatile running flag and
 * audioRecord field with the loop; the finally block in run releases whatever effects and recorder
 * are still held.
 */
package com.lantazo.voicecall.audio2;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;

import com.lantazo.ringlite.App;
import com.lantazo.util.Logger;
import com.lantazo.voicecall.VoiceCallEventHandler;
import com.lantazo.voicecall.audio.AudioServiceManager;
import com.lantazo.voicecall.session.CallUtils;
import com.lantazo.voicesdk.CallProperty;
import com.lantazo.voicesdk.VoiceChat;

import java.util.Arrays;
import java.util.Random;

public class AudioStreamRecorder extends Thread {

    public static String logTag = AudioStreamRecorder.class.getSimpleName();
    public static String audioPacketSizeKey = "AudioPacketSize";
    int bufferSize;
    int audioSource;
    Random random;

    long sessionId;
    long callId;
    /**
     * Volatile so the loop in run sees the write from stopRecording on another thread; already
     * true from the constructor.
     */
    private volatile boolean running = false;

    private AcousticEchoCanceler echoCanceler = null;
    private AutomaticGainControl gainControl = null;
    private NoiseSuppressor noiseSuppressor = null;

    /**
     * Shared by the capture thread and stopRecording; null means the loop must build a new
     * recorder on its next pass.
     */
    private volatile AudioRecord audioRecord = null;

    /**
     * Tried from last to first, so 19 frames of 160 samples is attempted before any smaller
     * multiple.
     */
    int[] bufferMultipliers = new int[]{10, 11, 12, 13, 14, 15, 16, 17, 18, 19};

    /**
     * 160 samples is 20 ms of audio at the 8000 Hz rate used throughout.
     */
    final int frameSamples = 160;
    float gain = 1.0f;
    protected int sampleRateKhz = 8;

    public AudioStreamRecorder(long sessionId) {
        running = true;
        this.sessionId = sessionId;
        Logger.debug(logTag, "AudioStreamRecorder started==" + sessionId);
    }

    /**
     * Clears running first so the loop stops at its next check. It then moves the shared recorder
     * into a local and nulls the field before stopping and releasing it, so the finally block in
     * run does not release it again. Exceptions from stop or release are swallowed.
     */
    public void stopRecording() {
        running = false;
        try {
            Logger.debug(logTag, "stopRecorder");
            AudioRecord recorder = audioRecord;
            audioRecord = null;
            if (recorder != null) {
                recorder.stop();
                recorder.release();
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void run() {
        try {
            // Urgent-audio priority reduces scheduling gaps that would let reads fall behind the
            // live 8 kHz input.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

            initializeRecorder();

            short[] buffer = null;
            while (running) {

                try {

                    if (audioRecord == null) {

                        // Try buffer multiples from largest down until an AudioRecord initializes
                        for (int i = bufferMultipliers.length - 1; i >= 0; i--) {
                            int multiplier = bufferMultipliers[i];
                            int audioBufferSizeConstant = multiplier * frameSamples;

                            // Adds whatever reaches the next multiple of the constant above
                            // bufferSize, or a full constant when bufferSize is already aligned.
                            // The result is kept, so it grows on each failed try. From 6144 with
                            // multiplier 19 (3040): 6144 % 3040 = 64, giving 6144 + 2976 = 9120.
                            // Then with multiplier 18 (2880): 9120 % 2880 = 480, giving 9120 +
                            // 2400 = 11520.
                            bufferSize = bufferSize + (audioBufferSizeConstant - ((bufferSize) % audioBufferSizeConstant));

                            audioRecord = new AudioRecord(audioSource, 8000,
                                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

                            // When construction fails, the state is not STATE_INITIALIZED. The
                            // recorder is released and dropped and the next, smaller multiplier is tried.
                            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                                audioRecord.release();
                                audioRecord = null;
                                Logger.debug(logTag, "Audio Object Failed... :(  " + audioBufferSizeConstant);
                            } else {

                                Logger.debug(logTag, "Audio Object Started... :)  " + audioBufferSizeConstant);

                                // Effects bind to the recorder's audio session id, so they can
                                // only be attached here, after a successful initialization.
                                if (CallUtils.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
                                    enableAudioEffects();
                                }
                                break;
                            }
                        }

                        // If every multiplier failed, the call is ended by sending Bye to the
                        // current friend. The loop is then left, and the finally block runs.
                        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                            VoiceChat.getInstance().Bye(CallProperty.getInstance().getFriendIdentity());
                            break;
                        } else {
                            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                                audioRecord.startRecording();
                            }
                            Logger.debug(VoiceCallEventHandler.audioModeTag, " Recorder Start With mode==" + AudioServiceManager.getInstance().getAudioManager(App.getAppContext()).getMode());
                        }
                    }

                    if (!AudioServiceManager.getInstance().isMicMuted()) {
                        // 800 samples is 100 ms at 8000 Hz, or five 160-sample frames; a new array
                        // is allocated for each read.
                        int packetSize = 800;

                        short[] recordBuffer = new short[packetSize];

                        // Blocks until samples arrive. AudioRecord.read returns a negative error
                        // code on failure, which falls to the else branch.
                        int size = audioRecord.read(recordBuffer, 0, packetSize);

                        if (size > 0) {
                            writeRecordBuffer(recordBuffer, size);
                            Thread.sleep(5);
                        } else {
                            // On zero or an error code, waits briefly and restarts the recorder if
                            // it has left the recording state.
                            Thread.sleep(10);
                            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)
                                audioRecord.startRecording();
                        }
                    } else {

                        // Muted: keep sending a silent packet
                        if (buffer == null) {
                            buffer = new short[800];
                            Arrays.fill(buffer, (short) 0);
                        }
                        try {
                            writeRecordBuffer(buffer, 800);
                            // While muted, sends one silent 800-sample packet roughly every 150
                            // ms.
                            Thread.sleep(150);
                        } catch (Exception e) {
                            Logger.warn(logTag, "Error === " + e.toString());
                        }
                    }

                } catch (Exception e) {
                    // Errors inside one pass are logged, and the loop carries on while running
                    // stays true.
                    Logger.warn(logTag, "Error === " + e.toString());
                }
            }
        } catch (Exception e) {
            Logger.warn(logTag, "Exception in === " + e.toString());
        } finally {
            try {
                // The effects are released before the recorder whose session they are bound to.
                if (CallUtils.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (echoCanceler != null)
                        echoCanceler.release();

                    if (gainControl != null)
                        gainControl.release();

                    if (noiseSuppressor != null)
                        noiseSuppressor.release();
                }

                if (audioRecord != null) {
                    audioRecord.stop();
                    audioRecord.release();
                    audioRecord = null;

                    Logger.debug(logTag, "Releasing AudioStreamRecorder ........");
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Selects the voice-communication source and the starting buffer size that the multiplier
     * search grows from, then requests platform noise suppression.
     */
    private void initializeRecorder() {

        try {
            random = new Random();

            audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
            bufferSize = AudioRecord.getMinBufferSize(8000,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

            Logger.debug(logTag, " RECORD_BUF_UNIT For AudioRecord=========" + bufferSize);

            // Minimum sizes under 4096 bytes, including the negative error codes getMinBufferSize
            // can return, are raised to 6144. Exactly 4096 stays as is, and larger values pass
            // through unchanged.
            if (bufferSize < 4 << 10) {
                bufferSize = 6 << 10;
            } else if (bufferSize == 4 << 10) {
                bufferSize *= 1;
            }

            enableNoiseSuppression();

            Logger.debug(logTag, " RECORD_BUF_UNIT For AudioRecord=========" + bufferSize);
        } catch (Exception e) {
            Logger.warn(logTag, "initializeAudioRecorder==" + e.toString());
        }
    }

    /**
     * Sends a key-value parameter string to the platform AudioManager; whether a device acts on it
     * depends on its audio implementation.
     */
    private void enableNoiseSuppression() {
        AudioManager audioManager = (AudioManager) App.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setParameters("noise_suppression=auto");
    }

    /**
     * Creates each of the three effects only where the device reports it available, binding it to
     * the current audioRecord session and enabling it. The fields keep the effects so run can
     * release them. A failure is swallowed, and any effect after it is not created.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void enableAudioEffects() {
        try {

            Logger.debug(logTag, "AutomaticGainControl ==" + AutomaticGainControl.isAvailable());

            if (AcousticEchoCanceler.isAvailable()) {
                echoCanceler = AcousticEchoCanceler.create(audioRecord.getAudioSessionId());
                echoCanceler.setEnabled(true);
            }

            Logger.debug(logTag, "AutomaticGainControl ==" + AutomaticGainControl.isAvailable());
            if (AutomaticGainControl.isAvailable()) {
                gainControl = AutomaticGainControl.create(audioRecord.getAudioSessionId());
                gainControl.setEnabled(true);
            }
            Logger.debug(logTag, "AutomaticGainControl ==" + AutomaticGainControl.isAvailable());

            Logger.debug(logTag, "AutomaticGainControl ==" + AutomaticGainControl.isAvailable());
            if (NoiseSuppressor.isAvailable()) {
                noiseSuppressor = NoiseSuppressor.create(audioRecord.getAudioSessionId());
                noiseSuppressor.setEnabled(true);
            }
            Logger.debug(logTag, "AutomaticGainControl ==" + AutomaticGainControl.isAvailable());
        } catch (Exception e) {

        }
    }

    /**
     * Synchronized so sends do not interleave. The whole array length is sent, together with the
     * session id from CallProperty rather than the sessionId field. size only decides whether
     * anything is sent, and it is returned unchanged.
     */
    public synchronized int writeRecordBuffer(short[] buf, int size) {
        if (size > 0) {
            try {
                VoiceChat.getInstance().sendAudioData(CallProperty.getInstance().getSessionId(), buf, buf.length);
            } catch (Exception e) {
                Logger.warn(logTag, "writeRecordBuffer= " + e.toString());
            }
        }
        return size;
    }
}
