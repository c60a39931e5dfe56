/*
 * Applies status codes for an outgoing call to its screen. Two codes show a message, blink it and
 * close the screen without writing a call log. The others show the calling text or refresh the
 * caller name, and all remaining codes are ignored.
 */
package com.lantazo.voicecall;

import com.lantazo.util.Logger;
import com.lantazo.ringlite.R;

// Task class for outgoing call status changes
class OutgoingCallStatusTask implements Runnable {
    final OutgoingRingCallScreen screen;
    final int action;

    OutgoingCallStatusTask(OutgoingRingCallScreen screen, int action) {
        this.screen = screen;
        this.action = action;
    }

    @Override
    public void run() {
        switch (action) {
            // Offline: shows the text, blinks it and closes the screen.
            case 1:
                screen.setTextAndShow(
                        screen.shimmerText,
                        screen.getResources().getString(R.string.user_offline)
                );
                screen.startBlinkAnimation(screen.shimmerAnimator, screen.shimmerText);
                screen.finishCallScreen();
                break;

            // Do-not-disturb: the same steps with a different string.
            case 2:
                screen.setTextAndShow(
                        screen.shimmerText,
                        screen.getResources().getString(R.string.donot_disturb)
                );
                screen.startBlinkAnimation(screen.shimmerAnimator, screen.shimmerText);
                screen.finishCallScreen();
                break;

            // Shows the outgoing calling text and keeps the screen open.
            case 174:
                screen.showOutgoingCallingText();
                break;

            // loadFriendProfile is called twice, once for the log line and once for the label, so
            // any work it does runs twice.
            case 204:
                Logger.log(OutgoingRingCallScreen.logTag, "ACTION_USER_SHORT_DETAILS Fetch Name " + screen.loadFriendProfile());
                screen.callerNameView.setText(screen.loadFriendProfile());
                break;

            default:
                break;
        }
    }
}
