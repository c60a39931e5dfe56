/*
 * Passes every touch on the opponent's small surface to handleSurfaceTouch, with no size check,
 * and invalidates the parent layout to redraw. It returns false, so the event is left unconsumed
 * for other handlers.
 */
package com.lantazo.voicecall;

import android.view.MotionEvent;
import android.view.View;

// Touch listener class for surface interactions
class OutgoingTouchListener implements View.OnTouchListener {
    final OutgoingRingCallScreen owner;

    OutgoingTouchListener(OutgoingRingCallScreen owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        owner.handleSurfaceTouch(event, owner.opponentSmallSurfaceView);
        owner.parentLayout.invalidate();

        return false;
    }
}
