/*
 * Finish callback for the incoming screen. It marks the call as ended by the user before closing
 * the screen, so the flag is already set while finishCallScreen runs.
 */
package com.lantazo.voicecall;

import com.lantazo.voicecall.adapter.FinishCallback;

// Callback that closes the incoming call screen
class IncomingAnswerListener implements FinishCallback {
    final IncomingRingCallScreen owner;

    IncomingAnswerListener(IncomingRingCallScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onFinished() {
        owner.callEndedByUser = true;
        owner.finishCallScreen();
    }
}
