/*
 * Runs on the UI thread after the background camera switch, clearing the incoming screen's
 * switching flag, reached through the CameraSwitchTask that posted it, and logging completion.
 */
package com.lantazo.voicecall;

import com.lantazo.util.Logger;

// Task class for camera switch completion
class CameraSwitchDoneTask implements Runnable {
    final CameraSwitchTask owner;

    CameraSwitchDoneTask(CameraSwitchTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.owner.isSwitchingCamera = false;
        Logger.log(this.owner.owner.logTag, "Camera Switching Complete");
    }
}
