/*
 * Switches the outgoing screen's own camera on whichever thread runs this task, then posts
 * OutgoingCameraSwitchDoneTask to the UI thread to clear the switching flag.
 */
package com.lantazo.voicecall;

import com.lantazo.util.Logger;

class OutgoingCameraSwitchTask implements Runnable {
    final OutgoingRingCallScreen owner;

    OutgoingCameraSwitchTask(OutgoingRingCallScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Logger.log(OutgoingRingCallScreen.logTag, "Camera Switching ");
        owner.ownSurfaceView.switchCamera();
        owner.runOnUiThread(new OutgoingCameraSwitchDoneTask(this));
    }
}
