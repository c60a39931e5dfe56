/*
 * Any touch on the bound view calls hideDialer. Returning false leaves the event to the view's
 * normal handling.
 */
package com.lantazo.voicecall;

import android.view.MotionEvent;
import android.view.View;

class DialpadTouchListener implements View.OnTouchListener {
    final DialpadActivity activity;

    DialpadTouchListener(DialpadActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.hideDialer();
        return false;
    }
}
