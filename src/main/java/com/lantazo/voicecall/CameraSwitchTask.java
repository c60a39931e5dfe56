/*
 * Switches the incoming screen's own camera surface on whichever thread runs this task, then posts
 * CameraSwitchDoneTask to the UI thread so the switching flag is cleared there.
 */
package com.lantazo.voicecall;

import com.lantazo.util.Logger;

// Task class for camera switching
class CameraSwitchTask implements Runnable {
    final IncomingRingCallScreen owner;

    CameraSwitchTask(IncomingRingCallScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Logger.log(owner.logTag, "Camera Switching " );
        owner.ownSurface.switchCamera();
        owner.runOnUiThread(new CameraSwitchDoneTask(this));
    }
}
