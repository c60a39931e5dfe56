/*
 * Touch listener on the video surface that consumes nothing: returning false lets every touch
 * continue to the view's default handling.
 */
package com.lantazo.messenger.activity;

import android.view.MotionEvent;
import android.view.View;

class MediaTouchListener implements View.OnTouchListener {
    final SimpleMediaPlayerActivity activity;

    MediaTouchListener(SimpleMediaPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
