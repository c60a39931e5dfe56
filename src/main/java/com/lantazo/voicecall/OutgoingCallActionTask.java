/*
 * Applies one numeric call event to the outgoing call screen by switching on the code. Terminal
 * codes put a status string on a label, start its blink animation and close the screen through
 * finishCallScreen. Other codes update the call state, show the connected layout, swap the
 * chronometer with the hold label, change mic or speaker state, or start and stop video. It works
 * directly on the screen's public fields and views, so it must run on the UI thread after those
 * views exist.
 */
package com.lantazo.voicecall;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.lantazo.util.Logger;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.voicecall.audio.AudioServiceManager;
import com.lantazo.voicecall.media.OpponentRenderer;
import com.lantazo.voicecall.session.DialogProvider;
import com.lantazo.voicesdk.CallProperty;

// Task class for handling outgoing call actions
class OutgoingCallActionTask implements Runnable {
    /**
     * Screen whose views, flags and helpers the cases read and write.
     */
    final OutgoingRingCallScreen screen;
    /**
     * Event code fixed at construction and read once by run.
     */
    final int action;

    OutgoingCallActionTask(OutgoingRingCallScreen screen, int action) {
        this.screen = screen;
        this.action = action;
    }

    @Override
    public void run() {
        // Codes with no case fall to default and do nothing.
        switch (action) {
            // These four codes call finishCallScreen here and then, with no break, run all of code
            // 14's steps. finishCallScreen therefore runs twice on these paths, once here and once
            // at the end of that block.
            case 1:
            case 4:
            case 8:
            case 35:
                screen.finishCallScreen();
                // falls through to show the call-end state
            case 14:
                screen.lastClickTime = 0L;
                if (screen.callChronometer.getVisibility() == View.VISIBLE) {
                    screen.setViewVisibility(screen.callChronometer, false);
                    screen.setViewVisibility(screen.callHoldText, true);
                    screen.setTextAndShow(
                            screen.callHoldText,
                            screen.getResources().getString(R.string.call_end)
                    );
                    screen.startBlinkAnimation(screen.shimmerAnimator, screen.callHoldText);
                } else {
                    screen.setTextAndShow(screen.shimmerText, screen.getResources().getString(R.string.call_end));
                    screen.startBlinkAnimation(screen.shimmerAnimator, screen.shimmerText);
                }
                screen.finishCallScreen();
                break;

            // Shows the in-call message with its blink before closing the screen.
            case 2:
                screen.setTextAndShow(
                        screen.shimmerText,
                        screen.getResources().getString(R.string.user_in_call)
                );
                screen.startBlinkAnimation(screen.shimmerAnimator, screen.shimmerText);
                screen.finishCallScreen();
                break;

            // Shows call_end on shimmerText and closes; code 34 has the same steps.
            case 5:
                screen.setTextAndShow(
                        screen.shimmerText,
                        screen.getResources().getString(R.string.call_end)
                );
                screen.startBlinkAnimation(screen.shimmerAnimator, screen.shimmerText);
                screen.finishCallScreen();
                break;

            // Only asks the screen to refresh its call state; nothing is closed.
            case 10:
                screen.updateCallState();
                break;

            // Shows the connected layout; code 64 does the same.
            case 11:
                screen.showConnectedState();
                break;

            case 12:
                screen.setTextAndShow(
                        screen.shimmerText,
                        screen.getResources().getString(R.string.user_busy)
                );
                screen.startBlinkAnimation(screen.shimmerAnimator, screen.shimmerText);
                screen.finishCallScreen();
                break;

            // Only swaps the hold label back for the chronometer, leaving mic state unchanged.
            case 15:
                screen.setViewVisibility(screen.callChronometer, true);
                screen.setViewVisibility(screen.callHoldText, false);
                break;

            // Hides the chronometer and shows the hold label, ending own video only while
            // connected; no notification is updated here.
            case 16:
                screen.setViewVisibility(screen.callChronometer, false);
                screen.setViewVisibility(screen.callHoldText, true);
                if (CallState.getInstance().isConnected()) {
                    screen.onVideoEnded(true);
                }
                break;

            // Same busy text and close as code 12.
            case 24:
                screen.setTextAndShow(
                        screen.shimmerText,
                        screen.getResources().getString(R.string.user_busy)
                );
                screen.startBlinkAnimation(screen.shimmerAnimator, screen.shimmerText);
                screen.finishCallScreen();
                break;

            // Shows no_answer, closes the screen and then calls redial, so redial runs after the
            // close has been requested.
            case 30:
                screen.setTextAndShow(
                        screen.shimmerText,
                        screen.getResources().getString(R.string.no_answer)
                );
                screen.startBlinkAnimation(screen.shimmerAnimator, screen.shimmerText);
                screen.finishCallScreen();
                screen.redial();
                break;

            // Same steps as code 5.
            case 34:
                screen.setTextAndShow(
                        screen.shimmerText,
                        screen.getResources().getString(R.string.call_end)
                );
                screen.startBlinkAnimation(screen.shimmerAnimator, screen.shimmerText);
                screen.finishCallScreen();
                break;

            // Shows the video request popup; code 60 does the same.
            case 45:
                screen.showVideoRequestPopup();
                break;

            // Ends own video and leaves the call running.
            case 46:
                screen.onVideoEnded(true);
                break;

            // Logs whether the call can still receive video, then stops drawing the opponent's
            // video.
            case 50:
                Logger.log(OutgoingRingCallScreen.logTag, "CallProperty.getInstance().isAbleToReceiveVideo()  " + CallProperty.getInstance().isAbleToReceiveVideo());
                screen.stopOpponentVideoRendering();
                break;

            // Resets lastClickTime, then picks the dialog text by who ended the video; the speaker
            // is switched off only when the other side ended it. Both paths set overlayVisible to
            // true afterwards.
            case 51:
                screen.lastClickTime = 0L;
                if (CallProperty.getInstance().isVideoEndedByOtherSide()) {
                    AudioServiceManager.getInstance().setSpeaker(screen.screen, screen.speakerIcon, false);
                    Logger.log(OutgoingRingCallScreen.logTag, "setupSensorManager");
                    DialogProvider.showDialog(screen.screen, 0, null, null,
                            App.getAppContext().getString(R.string.video_popup_title),
                            R.drawable.video_call, App.getAppContext().getString(R.string.switching_to_voice_call), null, true);
                } else {
                    DialogProvider.showDialog(
                            screen.screen,
                            0,
                            null,
                            null,
                            App.getAppContext().getString(R.string.video_popup_title),
                            R.drawable.video_call,
                            App.getAppContext().getString(R.string.own_camera_off),
                            null,
                            true);
                }
                screen.overlayVisible = true;
                Logger.log(OutgoingRingCallScreen.logTag, "CallSDKTypes.CallSDK_EventType.VideoEndedBySenderConfirmation");
                break;

            // Unmutes the mic first, then shows the chronometer in place of the hold label.
            case 54:
                AudioServiceManager.getInstance().setMicMute(screen.screen, screen.muteIcon, false);
                screen.setViewVisibility(screen.callChronometer, true);
                screen.setViewVisibility(screen.callHoldText, false);
                break;

            // Only hides the chronometer and shows the hold label.
            case 55:
                screen.setViewVisibility(screen.callChronometer, false);
                screen.setViewVisibility(screen.callHoldText, true);
                break;

            // Acts only while connected. It resets lastClickTime and resumes sending video with
            // argument 9 if the own surface exists.
            case 56:
                if (CallState.getInstance().isConnected()) {
                    screen.lastClickTime = 0L;
                    if (screen.ownSurfaceView != null)
                        screen.ownSurfaceView.setSendingVideo(true, 9);
                }
                break;

            // Closes the screen with no status text.
            case 59:
                screen.finishCallScreen();
                break;

            // Same popup as code 45.
            case 60:
                screen.showVideoRequestPopup();
                break;

            // Closes the screen with no status text.
            case 61:
                screen.finishCallScreen();
                break;

            // Same connected layout as code 11.
            case 64:
                screen.showConnectedState();
                break;

            // Allows sensor rotation when auto-rotate is on, resizes the own preview, then starts
            // the opponent renderer before showing its surface. Unlike the incoming screen, the
            // own camera is not closed here.
            case 110:
                if (screen.isAutoRotateOn()) {
                    screen.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
                screen.setOwnSurfaceSize(120, 170);
                OpponentRenderer.getInstance().start(screen.opponentSurfaceView);
                screen.opponentSurfaceView.setVisibility(View.VISIBLE);

                break;

            default:
                break;
        }
    }
}
