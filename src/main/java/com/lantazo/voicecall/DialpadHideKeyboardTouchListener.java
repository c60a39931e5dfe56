/*
 * Hides the soft keyboard whenever the bound view is touched, after first letting the view process
 * the touch itself.
 */
package com.lantazo.voicecall;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class DialpadHideKeyboardTouchListener implements View.OnTouchListener {
    final DialpadActivity activity;

    DialpadHideKeyboardTouchListener(DialpadActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        view.onTouchEvent(motionEvent);
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The service may be unavailable, in which case the keyboard is left alone.
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Returning true consumes the event, which the view already handled through onTouchEvent
        // above.
        return true;
    }
}
