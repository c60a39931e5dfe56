/*
 * Click handler for the outgoing screen's video dialog. It logs every click, but only a button id
 * equal to the screen's noValue goes on. That click starts the own video call when camera
 * permission is held; otherwise it requests CAMERA, and the result returns under request code 15.
 */
package com.lantazo.voicecall;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.lantazo.util.Logger;
import com.lantazo.util.PermissionUtils;

class OutgoingDialogClickListener implements DialogInterface.OnClickListener {
    final OutgoingRingCallScreen owner;

    OutgoingDialogClickListener(OutgoingRingCallScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Logger.log(OutgoingRingCallScreen.logTag, " DialogInterface Clicked =====" + which);
        // Other button ids are only logged and then ignored.
        if (which == owner.noValue) {
            if (PermissionUtils.hasCameraPermission(owner.screen)) {
                owner.startOwnVideoCall();
            } else {
                ActivityCompat.requestPermissions(owner.screen, new String[]{Manifest.permission.CAMERA},
                        15);
            }
        }
    }
}
