/*
 * Runnable that polls the shared MessageAdapter.player on its owner's handler. It refreshes the
 * owner's view holder while playback runs and clears the shared flags once playback has stopped.
 */
package com.lantazo.messenger.common;

class ProgressUpdater implements Runnable {

    final AudioMessageViewCreator owner;

    ProgressUpdater(AudioMessageViewCreator owner) {
        this.owner = owner;
    }

    // Refreshes every 500 ms while audio plays, then resets the playback state.
    @Override
    public void run() {
        // A null player ends the loop without touching the flags or refreshing the view.
        if (MessageAdapter.player != null) {
            if (MessageAdapter.player.isPlaying()) {
                owner.getViewHolder().refresh();
                // Reposting keeps the poll going; the else branch does not repost, so the loop
                // ends once playback stops.
                owner.handler.postDelayed(this, 500);
            } else {
                MessageAdapter.isAudioActive = false;
                MessageAdapter.isPlaying = false;
                MessageAdapter.isPrepared = false;
                MessageAdapter.player.stop();
                owner.getViewHolder().refresh();
            }
        }
    }
}
