/*
 * Maps the incoming-call screen's answer buttons to actions: type 0 declines the call as busy,
 * type 1 opens the quick busy-message dialog, type 2 answers and switches to the connected view,
 * and any other type does nothing.
 */
package com.lantazo.voicecall;

import android.view.View;

import com.lantazo.voicecall.customview.AnswerButtonListener;
import com.lantazo.voicesdk.CallProperty;

class ButtonClickListener implements AnswerButtonListener {
    final IncomingRingCallScreen screen;

    ButtonClickListener(IncomingRingCallScreen incomingRingCallDemoScreen) {
        this.screen = incomingRingCallDemoScreen;
    }

    @Override
    public void onButtonClicked(int buttonType, View view) {
        if (buttonType == 0) {
            screen.callEndedByUser = true;
            screen.busyCall();
        } else if (buttonType == 1) {
            screen.quickChatIcon.setAlpha(1.0f);
            screen.quickChatSender.showQuickBusyDialog(screen, screen.friendName, screen.callScreenParent, screen.topOverlayContainer, screen.friendIdentity, new QuickBusyCallback(this));
        } else if (buttonType == 2) {
            // Answers with media type 2 only when the call's current media type is 2 and the user
            // did not choose a voice-only answer; every other case answers with type 1.
            if (CallProperty.getInstance().getCurrentCallMediaType() == 2 && !screen.voiceOnlyAnswer) {
                screen.answerCall(2);
            } else {
                screen.answerCall(1);
            }
            screen.showConnectedUi();

        }
    }
}
