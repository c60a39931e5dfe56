/*
 * Logs the camera error and shows a dismiss-only dialog on the outgoing screen, passing the OK
 * label, the error title and the error text from app resources in that order. It builds a dialog,
 * so it must run on the UI thread.
 */
package com.lantazo.voicecall;

import com.lantazo.util.Logger;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.voicecall.session.DialogProvider;

class OutgoingCameraErrorTask implements Runnable {
    final OutgoingRingCallScreen owner;

    OutgoingCameraErrorTask(OutgoingRingCallScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Logger.log(OutgoingRingCallScreen.logTag, "Camera Error Found ");
        DialogProvider.showDismissDialog(
                owner.screen,
                App.getAppContext().getString(R.string.ok),
                App.getAppContext().getString(R.string.camera_error_title),
                App.getAppContext().getString(R.string.camera_error_text)
        );
    }
}
