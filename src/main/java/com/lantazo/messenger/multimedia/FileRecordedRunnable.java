/*
 * Hands a finished recording's absolute path, together with the handler's lastReleaseTime, to the
 * recorder's listener on the UI thread.
 */
package com.lantazo.messenger.multimedia;

class FileRecordedRunnable implements Runnable {

    final AudioRecordThread thread;
    final String filePath;

    FileRecordedRunnable(AudioRecordThread thread, String filePath) {
        this.thread = thread;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        thread.recorder.listener.onEntry(filePath, thread.recorder.lastReleaseTime);
    }
}
