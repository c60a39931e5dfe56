package com.lantazo.messenger.chatsetting;

import android.view.View;

/**
 * Click listener whose onClick does nothing; it only keeps a reference to the media history
 * activity.
 */
class MediaNoOpClickListener implements View.OnClickListener{

    final MediaHistoryActivity activity;

    MediaNoOpClickListener(MediaHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

    }
}
