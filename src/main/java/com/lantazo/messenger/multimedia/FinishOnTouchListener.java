/*
 * Closes ImageViewActivity on any touch of the image view, whether timed or not, and returns false
 * so the event stays unconsumed.
 */
package com.lantazo.messenger.multimedia;

import android.view.MotionEvent;
import android.view.View;

class FinishOnTouchListener implements View.OnTouchListener {
    final ImageViewActivity activity;
    FinishOnTouchListener(ImageViewActivity activity){
        this.activity=activity;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
       activity.finish();
        return false;
    }
}
