/*
 * Turns an outgoing call failure code into a message on the outgoing screen, records the attempt
 * and closes the screen. Each handled code runs the same steps in order: set the text, start the
 * blink, add an outgoing call log entry with zero duration and the current call mode, then
 * finishCallScreen. The codes differ only in the string shown; codes 1 and 22 both use
 * permission_denied. Codes with no case do nothing, so no text is shown, nothing is logged and the
 * screen stays open.
 */
package com.lantazo.voicecall;

import com.lantazo.ringlite.R;

// Task class for outgoing call errors
class OutgoingCallErrorTask implements Runnable {
    final OutgoingRingCallScreen screen;
    final int action;

    OutgoingCallErrorTask(OutgoingRingCallScreen screen, int action) {
        this.screen = screen;
        this.action = action;
    }

    @Override
    public void run() {
        // Each case logs before closing, so the call log entry exists before finishCallScreen
        // begins.
        switch (action) {
            // Permission-denied result.
            case 1:
                screen.setTextAndShow(
                        screen.shimmerText,
                        screen.getResources().getString(R.string.permission_denied)
                );
                screen.startBlinkAnimation(screen.shimmerAnimator, screen.shimmerText);
                // Logs the friend id, caller name, a duration of 0 and the mode read from the
                // shared CallState at this moment.
                CallLogs.addOutgoingCallLog(
                        screen.friendUtId,
                        screen.callerName,
                        0L,
                        CallState.getInstance().getCallMode()
                );
                screen.finishCallScreen();
                break;

            // Do-not-disturb result, handled with the same four steps.
            case 3:
                screen.setTextAndShow(
                        screen.shimmerText,
                        screen.getResources().getString(R.string.donot_disturb)
                );
                screen.startBlinkAnimation(screen.shimmerAnimator, screen.shimmerText);
                CallLogs.addOutgoingCallLog(
                        screen.friendUtId,
                        screen.callerName,
                        0L,
                        CallState.getInstance().getCallMode()
                );
                screen.finishCallScreen();
                break;

            // Offline result, handled with the same four steps.
            case 9:
                screen.setTextAndShow(
                        screen.shimmerText,
                        screen.getResources().getString(R.string.user_offline)
                );
                screen.startBlinkAnimation(screen.shimmerAnimator, screen.shimmerText);
                CallLogs.addOutgoingCallLog(
                        screen.friendUtId,
                        screen.callerName,
                        0L,
                        CallState.getInstance().getCallMode()
                );
                screen.finishCallScreen();
                break;

            // Shows the same permission_denied text as code 1.
            case 22:
                screen.setTextAndShow(
                        screen.shimmerText,
                        screen.getResources().getString(R.string.permission_denied)
                );
                screen.startBlinkAnimation(screen.shimmerAnimator, screen.shimmerText);
                CallLogs.addOutgoingCallLog(
                        screen.friendUtId,
                        screen.callerName,
                        0L,
                        CallState.getInstance().getCallMode()
                );
                screen.finishCallScreen();
                break;

            // Shows the using-web message and then logs and closes.
            case 31:
                screen.setTextAndShow(
                        screen.shimmerText,
                        screen.getResources().getString(R.string.user_using_web)
                );
                screen.startBlinkAnimation(screen.shimmerAnimator, screen.shimmerText);
                CallLogs.addOutgoingCallLog(
                        screen.friendUtId,
                        screen.callerName,
                        0L,
                        CallState.getInstance().getCallMode()
                );
                screen.finishCallScreen();
                break;

            // Shows the unreachable message and then logs and closes.
            case 32:
                screen.setTextAndShow(
                        screen.shimmerText,
                        screen.getResources().getString(R.string.user_unreachable)
                );
                screen.startBlinkAnimation(screen.shimmerAnimator, screen.shimmerText);
                CallLogs.addOutgoingCallLog(
                        screen.friendUtId,
                        screen.callerName,
                        0L,
                        CallState.getInstance().getCallMode()
                );
                screen.finishCallScreen();
                break;

            default:
                break;
        }
    }
}
