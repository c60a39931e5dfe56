/*
 * Passes touches on the own preview to handleSurfaceTouch only while ownSurfaceLarge is false,
 * then invalidates the parent layout to redraw. It returns false, so the event is not consumed and
 * other handlers still receive it.
 */
package com.lantazo.voicecall;

import android.view.MotionEvent;
import android.view.View;

class OutgoingPreviewTouchListener implements View.OnTouchListener {
    final OutgoingRingCallScreen owner;

    OutgoingPreviewTouchListener(OutgoingRingCallScreen owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!owner.ownSurfaceLarge) {
            owner.handleSurfaceTouch(event, owner.ownSurfaceView);
            owner.parentLayout.invalidate();
        }
        return false;
    }
}
