/*
 * Closes ImageViewActivity on a touch of the video view, but only when the activity's timeout is
 * above zero. It returns false, so the view still receives and handles the event.
 */
package com.lantazo.messenger.multimedia;

import android.view.MotionEvent;
import android.view.View;

class FinishOnTimedTouchListener implements View.OnTouchListener {
    final ImageViewActivity activity;
    FinishOnTimedTouchListener(ImageViewActivity activity){
        this.activity=activity;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
       if (activity.timeout > 0) {
            // only for timed action
            activity.finish();
        }
        return false;
    }
}
