/*
 * Records microphone audio on a background thread while the shared TouchHoldHandler reports the
 * button as held. Each buffer is encoded through VoiceChat and the encoded bytes are appended to a
 * new file. The handler's flags are shared state: isPressing ends the loop, isPressed picks the
 * room or media folder, and isArmed marks a failed start or read. After the streams and recorder
 * are released, the thread posts one of three UI-thread runnables, chosen by lastReleaseTime and
 * isArmed.
 */
package com.lantazo.messenger.multimedia;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.util.Logger;
import com.lantazo.voicesdk.VoiceChat;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class AudioRecordThread extends Thread {
    final TouchHoldHandler recorder;

    AudioRecordThread(TouchHoldHandler recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        // Stores the start time on the shared handler in uptime milliseconds.
        recorder.downTime = SystemClock.uptimeMillis();
        // The file name is the wall-clock milliseconds plus a fixed suffix, e.g.
        // 1700000000000test.g729, so each start gets a new file unless two start in the same
        // millisecond.
        recorder.label = System.currentTimeMillis() + "test.g729";
        File file;
        if (recorder.isPressed) {
            file = new File(MediaHelper.getRoomDir("/ringID_audio") + "/" + recorder.label);
        } else {
            file = new File(MediaHelper.getMediaDir("/ringID_audio") + "/" + recorder.label);
        }
        DataOutputStream dos = null;
        AudioRecord audioRecord = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fo = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fo);
            dos = new DataOutputStream(bos);
            // The buffer is sized to the platform minimum for 8000 Hz mono 16-bit PCM, and that
            // same size is given to AudioRecord and used for every read.
            int minBUfferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            byte[] audioData = new byte[minBUfferSize];
            audioRecord =
                    new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
                            AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, minBUfferSize);
            try {
                // A failed start only logs and sets isArmed; the encode session and the read loop
                // below still run.
                audioRecord.startRecording();

            } catch (IllegalStateException e) {
                e.printStackTrace();
                recorder.isArmed = true;
                Logger.warn("AudioRecorderClass", "IllegalStateException:" + e.toString());
            }
            VoiceChat.getInstance().StartAudioEncodeDecodeSession();
            // Loops until another thread clears isPressing, and each pass reads at most one
            // buffer.
            while (recorder.isPressing) {
                int bytesRead = audioRecord.read(audioData, 0, minBUfferSize);
                // isArmed reflects only the latest read: a negative error code sets it, and a
                // successful read clears it again.
                recorder.isArmed = (bytesRead < 0);
                // This is the fallback output if encoding throws, a zero-filled array of 10 bytes
                // per whole 320 bytes read, e.g. 640 bytes read gives 20 zero bytes.
                byte[] temp = new byte[bytesRead / 320 * 10];

                if (bytesRead > 0) {
                    try {
                        temp = VoiceChat.getInstance().EncodeAudioFrame(audioData);
                    } catch (Exception e) {
                        Logger.warn("AudioRecorderClass", "<<<:" + e.toString());
                    }
                    // Writes the encoder's output, or the zero-filled fallback if EncodeAudioFrame
                    // threw.
                    dos.write(temp);
                }
            }
            // Closing flushes the buffered encoded bytes to the file before the encode session and
            // the recorder stop.
            dos.close();
            VoiceChat.getInstance().StopAudioEncodeDecodeSession();
            audioRecord.stop();

        } catch (IOException e) {
            e.printStackTrace();
            Logger.warn("AudioRecorderClass", ">>>:" + e.toString());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Logger.warn("AudioRecorderClass", "<<<:" + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn("AudioRecorderClass", "<<<:" + e.toString());
        } finally {
            // The recorder is released on every path that created it, including failures before or
            // during the loop.
            if (audioRecord != null) {
                audioRecord.release();
            }
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    Logger.warn("AudioRecorderClass", ">>>:" + e.toString());
                }
            }
        }
        // A lastReleaseTime of 2000 or less only shows the short-record toast, and the recorded
        // file is left on disk.
        if (recorder.lastReleaseTime > 2000) {
            // For a long enough recording, a set isArmed shows the toast instead of delivering the
            // file path.
            if (recorder.isArmed) {
                recorder.activity.runOnUiThread(new AnotherMediaToast(this));
            } else {
                String path = file.getAbsolutePath();
                recorder.activity.runOnUiThread(new FileRecordedRunnable(this, path));
            }
        } else {
            recorder.activity.runOnUiThread(new ShortRecordToast(this));
        }
    }
}
