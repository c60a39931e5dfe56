/*
 * Starts the fragment's video once it is prepared, first seeking to seekSeconds before the end
 * when seekSeconds is positive.
 */
package com.lantazo.messenger.multimedia;

import android.media.MediaPlayer;

import com.lantazo.util.Logger;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final ImageViewFragment owner;

    VideoPreparedListener(ImageViewFragment owner) { this.owner = owner; }

    public void onPrepared(MediaPlayer mediaPlayer) {
        if (owner.seekSeconds > 0) {
            // Seek target in ms, counted back from the end: a 60000 ms video with seekSeconds 10
            // starts at 50000.
            int position = owner.videoView.getDuration() - (owner.seekSeconds * 1000);
            Logger.debug("ImageViewActivity", "video_view.seekTo:" + position + ":video_view.canSeekForward()" + owner.videoView.getDuration());
            owner.videoView.seekTo(position);
        }
        owner.videoView.start();
    }
}
