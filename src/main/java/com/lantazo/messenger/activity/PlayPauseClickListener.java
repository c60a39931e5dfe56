/*
 * Toggles the player between paused and started on each tap, keeping the shared playing flag in
 * step and showing the icon of the next action.
 */
package com.lantazo.messenger.activity;

import android.view.View;

import com.lantazo.ringlite.R;

class PlayPauseClickListener implements View.OnClickListener {
    final SimpleMediaPlayerActivity activity;

    PlayPauseClickListener(SimpleMediaPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The player is missing if preparing the stream failed or the surface is not ready yet
        if (activity.player == null) {
            return;
        }
        // The flag, not the player, picks the branch; the completion listener clears it, so a tap
        // after the end calls start() again.
        if (activity.playing) {
            activity.pauseButton.setImageResource(R.drawable.playc1);
            activity.player.pause();
            activity.playing = false;
        } else {
            activity.pauseButton.setImageResource(R.drawable.pausec1);
            activity.player.start();
            activity.playing = true;
        }
    }
}
