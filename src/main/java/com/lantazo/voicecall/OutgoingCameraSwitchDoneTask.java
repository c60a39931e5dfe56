/*
 * Runs on the UI thread after the background camera switch, clearing the outgoing screen's
 * switchingCamera flag, reached through the task that posted it, and logging completion.
 */
package com.lantazo.voicecall;

import com.lantazo.util.Logger;

class OutgoingCameraSwitchDoneTask implements Runnable {
    final OutgoingCameraSwitchTask task;

    OutgoingCameraSwitchDoneTask(OutgoingCameraSwitchTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.switchingCamera = false;
        Logger.log(OutgoingRingCallScreen.logTag, "Camera Switching Complete");
    }
}
