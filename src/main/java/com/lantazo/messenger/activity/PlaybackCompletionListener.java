/*
 * When the stream ends, it resets the button to the play icon and clears the playing flag, so the
 * next tap starts playback again instead of pausing.
 */
package com.lantazo.messenger.activity;

import android.media.MediaPlayer;

import com.lantazo.ringlite.R;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final SimpleMediaPlayerActivity activity;

    PlaybackCompletionListener(SimpleMediaPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        activity.pauseButton.setImageResource(R.drawable.playc1);
        activity.playing = false;
    }
}
