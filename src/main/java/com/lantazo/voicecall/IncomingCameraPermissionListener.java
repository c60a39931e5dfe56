/*
 * Click handler for the incoming screen's video dialog. Only a button id equal to the screen's
 * defaultState does anything. It starts the own video call at once when camera permission is held;
 * otherwise it asks for CAMERA, and the result returns to that activity under request code 15.
 */
package com.lantazo.voicecall;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.lantazo.util.PermissionUtils;

// Listener class for camera permission
class IncomingCameraPermissionListener implements DialogInterface.OnClickListener {
    final IncomingRingCallScreen owner;

    IncomingCameraPermissionListener(IncomingRingCallScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other button id leaves the dialog's click with no effect.
        if (which == owner.defaultState) {
            if (PermissionUtils.hasCameraPermission(owner.screenInstance)) {
                owner.startOwnVideoCall();
            } else {
                ActivityCompat.requestPermissions(owner.screenInstance, new String[]{Manifest.permission.CAMERA},
                        15);
            }
        }
    }
}
