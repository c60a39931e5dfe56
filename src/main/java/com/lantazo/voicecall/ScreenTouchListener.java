/*
 * Drags the user's own video surface and redraws the parent, but only while the opponent is not in
 * the small view; the touch event is never consumed.
 */
package com.lantazo.voicecall;

import android.view.MotionEvent;
import android.view.View;

class ScreenTouchListener implements View.OnTouchListener {

    final IncomingRingCallScreen screen;

    ScreenTouchListener(IncomingRingCallScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (!screen.opponentInSmallView) {
            screen.dragSurface(motionEvent, screen.ownSurface);
            screen.callScreenParent.invalidate();
        }
        return false;
    }
}
