/*
 * Closes the ImageViewFragment when its video finishes playing.
 */
package com.lantazo.messenger.multimedia;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final ImageViewFragment owner;
    VideoCompletionListener(ImageViewFragment owner) { this.owner = owner; }
    public void onCompletion(MediaPlayer mediaPlayer) {
        owner.dismissView();
    }
}
