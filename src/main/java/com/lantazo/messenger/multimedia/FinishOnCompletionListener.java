/*
 * Closes ImageViewActivity when its VideoView reports that playback has completed; bindViews sets
 * it on the video view.
 */
package com.lantazo.messenger.multimedia;

import android.media.MediaPlayer;

class FinishOnCompletionListener implements MediaPlayer.OnCompletionListener {
    final ImageViewActivity activity;
    FinishOnCompletionListener(ImageViewActivity activity){
        this.activity=activity;
    }
    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.finish();
    }
}
