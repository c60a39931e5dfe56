/*
 * Makes the opponent's small video surface draggable: every touch goes to the screen's dragSurface
 * and the parent is redrawn. Returning false leaves the event unconsumed for other handlers.
 */
package com.lantazo.voicecall;

import android.view.MotionEvent;
import android.view.View;

class DragTouchListener implements View.OnTouchListener {

    final IncomingRingCallScreen screen;

    DragTouchListener(IncomingRingCallScreen incomingRingCallDemoScreen) {
        screen = incomingRingCallDemoScreen;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        screen.dragSurface(motionEvent, screen.opponentSmallSurface);
        screen.callScreenParent.invalidate();
        return false;
    }
}
