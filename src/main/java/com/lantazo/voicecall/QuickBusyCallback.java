/*
 * Runs when the quick busy-message dialog opened by button type 1 finishes. It marks the call as
 * ended by the user, then finishes the incoming-call screen.
 */
package com.lantazo.voicecall;

import com.lantazo.util.Logger;
import com.lantazo.voicecall.adapter.FinishCallback;

class QuickBusyCallback implements FinishCallback {
    final ButtonClickListener buttonListener;

    QuickBusyCallback(ButtonClickListener buttonClickListener) {
        buttonListener = buttonClickListener;
    }

    @Override
    public void onFinished() {
        Logger.debug(buttonListener.screen.logTag, "showQuickBusyMsgDialog Finish screen");
        buttonListener.screen.callEndedByUser = true;
        buttonListener.screen.finishCallScreen();
    }
}
