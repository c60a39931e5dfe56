/*
 * Runnable that logs a camera error and shows a dismiss-only dialog on the incoming-call screen,
 * built from the OK label and the camera error title and text held in app resources.
 */
package com.lantazo.voicecall;

import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;
import com.lantazo.voicecall.session.DialogProvider;

class CameraErrorTask implements Runnable {
    final IncomingRingCallScreen screen;

    CameraErrorTask(IncomingRingCallScreen incomingRingCallDemoScreen) {
        this.screen = incomingRingCallDemoScreen;
    }

    @Override
    public void run() {
        Logger.debug(screen.logTag, "Camera Error Found ");
        DialogProvider.showDismissDialog(screen.screenInstance, App.getAppContext().getString(R.string.ok),
                App.getAppContext().getString(R.string.camera_error_title),
                App.getAppContext().getString(R.string.camera_error_text));

    }
}
