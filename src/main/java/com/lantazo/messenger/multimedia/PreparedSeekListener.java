/*
 * Starts ImageViewActivity's timed video once it is prepared, seeking first when startTime is
 * positive so that startTime seconds of the video remain.
 */
package com.lantazo.messenger.multimedia;

import android.media.MediaPlayer;

import com.lantazo.util.Logger;

class PreparedSeekListener implements MediaPlayer.OnPreparedListener {
    final ImageViewActivity activity;
    PreparedSeekListener(ImageViewActivity activity){
        this.activity=activity;
    }
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (activity.startTime > 0) {
            // Duration is in milliseconds, so a 20000 ms video with startTime 5 seeks to 15000.
            int time = activity.videoView.getDuration() - activity.startTime * 1000;
            Logger.log("PLAY_IMAGE_VIDEO", "video_view.seekTo:" + time + activity.videoView.getDuration());
            activity.videoView.seekTo(time);
        }
        activity.videoView.start();
    }
}
