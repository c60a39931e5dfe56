/*
 * Resolves an audio path on a background thread, then on the main thread puts a new MediaPlayer
 * into the shared MessageAdapter state and prepares it. The listener is called only after
 * preparation succeeds. With useSourceDirectly the path is used as given; otherwise
 * ChatUtils.decodeAudioToWav converts it first.
 */
package com.lantazo.messenger.common;

import android.media.MediaPlayer;
import android.os.AsyncTask;

class AudioPrepareTask extends AsyncTask<Void, Void, Void> {

    final AudioMessageViewCreator owner;
    String sourcePath;
    PrepareListener listener;
    boolean useSourceDirectly = false;

    String dataSource;

    public AudioPrepareTask(AudioMessageViewCreator owner, String sourcePath, PrepareListener listener, boolean useSourceDirectly) {
        this.owner = owner;
        this.sourcePath = sourcePath;
        this.listener = listener;
        this.useSourceDirectly = useSourceDirectly;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (useSourceDirectly) {
            dataSource = sourcePath;
        } else {
            // With an empty path and no direct use, decoding is skipped and dataSource stays null.
            if (!sourcePath.isEmpty()) {
                dataSource = ChatUtils.decodeAudioToWav(sourcePath);
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        MessageAdapter.player = new MediaPlayer();
        // Cleared before preparing, so readers of the flag see false until this player's prepare
        // has returned.
        MessageAdapter.isPrepared = false;
        try {
            MessageAdapter.player.setDataSource(dataSource);
            MessageAdapter.player.prepare();
        } catch (Exception e) {
            // Frees the guard set in startAudioPlayback, so a later tap can start audio again.
            MessageAdapter.isAudioActive = false;
            return;
        }
        MessageAdapter.isPrepared = true;
        if (listener != null)
            listener.onPrepared();
    }
}
