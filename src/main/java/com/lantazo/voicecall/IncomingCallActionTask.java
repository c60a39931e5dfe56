/*
 * Applies one numeric call event to the incoming call screen, choosing the UI change with a switch
 * on the event code. Several codes put a status string on a label, start its shimmer and then
 * close the screen through finishCallScreen. Others swap the elapsed timer with the hold label,
 * mute or speaker state, start or stop video, or show a dialog. It reads and writes the screen's
 * fields directly, so those views must already exist, and because it touches views it has to run
 * on the UI thread.
 */
package com.lantazo.voicecall;

import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.View;

import com.lantazo.util.Logger;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.voicecall.audio.AudioServiceManager;
import com.lantazo.voicecall.media.OpponentRenderer;
import com.lantazo.voicecall.notification.CallNotificationService;
import com.lantazo.voicecall.session.DialogProvider;
import com.lantazo.voicesdk.CallProperty;

// Task class for handling incoming call actions
class IncomingCallActionTask implements Runnable {
    /**
     * Screen whose views and helpers every case drives; the task keeps no state of its own beyond
     * this and the code.
     */
    final IncomingRingCallScreen screen;
    /**
     * Event code fixed at construction; run reads it once to pick a branch.
     */
    final int action;

    IncomingCallActionTask(IncomingRingCallScreen screen, int action) {
        this.screen = screen;
        this.action = action;
    }

    @Override
    public void run() {
        // Codes with no case here fall to default and change nothing.
        switch (action) {
            // These seven codes close the screen at once and set no status text first.
            case 1:
            case 4:
            case 6:
            case 7:
            case 8:
            case 28:
            case 34: {
                screen.finishCallScreen();
                break;
            }
            // The text and shimmer are set before finishCallScreen, so the in-call message is in
            // place when the close begins.
            case 2: {
                screen.setTextVisible(screen.shimmerText,
                        screen.getResources().getString(R.string.user_in_call));
                screen.startShimmerText(screen.shimmerAnimator, screen.shimmerText);
                screen.finishCallScreen();
                break;
            }
            // Switches the screen into its connected layout and leaves it open.
            case 11: {
                screen.showConnectedUi();
                break;
            }
            // Same steps as the in-call case, but with the busy string.
            case 12: {
                screen.setTextVisible(screen.shimmerText,
                        screen.getResources().getString(R.string.user_busy));
                screen.startShimmerText(screen.shimmerAnimator, screen.shimmerText);
                screen.finishCallScreen();
                break;
            }
            // Same steps again, with the canceled string.
            case 13: {
                screen.setTextVisible(screen.shimmerText,
                        screen.getResources().getString(R.string.call_canceled));
                screen.startShimmerText(screen.shimmerAnimator, screen.shimmerText);
                screen.finishCallScreen();
                break;
            }
            // Picks which label carries the end text. If the timer is showing, as in a running
            // call, the timer is hidden and the hold label is shown and reused for call_end.
            // Otherwise shimmerText gets the text. Either way the screen then closes.
            case 14: {
                if (screen.elapsedTimer.getVisibility() == View.VISIBLE) {
                    screen.setViewVisible(screen.elapsedTimer, false);
                    screen.setViewVisible(screen.callHoldText, true);
                    screen.setTextVisible(screen.callHoldText,
                            screen.getResources().getString(R.string.call_end));
                    screen.startShimmerText(screen.shimmerAnimator, screen.callHoldText);
                } else {
                    screen.setTextVisible(screen.shimmerText,
                            screen.getResources().getString(R.string.call_end));
                    screen.startShimmerText(screen.shimmerAnimator, screen.shimmerText);
                }
                screen.finishCallScreen();
                break;
            }
            // Shows the timer again, hides the hold label and unmutes the mic; the screen stays
            // open.
            case 15: {
                screen.setViewVisible(screen.elapsedTimer, true);
                screen.setViewVisible(screen.callHoldText, false);
                AudioServiceManager.getInstance().setMicMute(screen.screenInstance,
                        screen.muteIcon, false);
                break;
            }
            // Hides the timer and shows the hold label, ends own video only while the call is
            // connected, then refreshes the ongoing notification.
            case 16: {
                screen.setViewVisible(screen.elapsedTimer, false);
                screen.setViewVisible(screen.callHoldText, true);
                if (CallState.getInstance().isConnected()) {
                    screen.endVideoCall(true);
                }
                // Elapsed time is elapsedRealtime minus the chronometer base, both on the same
                // clock. For example, a base of 10000 and a current value of 70000 pass 60000 ms.
                // friendInfo must be non-null here, because its name and table id are read.
                CallNotificationService.getInstance().updateOngoingCallNotification(
                        screen.screenInstance,
                        SystemClock.elapsedRealtime() - screen.elapsedTimer.getBase(),
                        screen.friendInfo.getFirstName(), screen.friendIdentity, String.valueOf(screen.friendInfo.getUserTableId())
                );
                break;
            }
            // Shows call_end on shimmerText without the timer check used by code 14, then closes.
            case 33: {
                screen.setTextVisible(screen.shimmerText,
                        screen.getResources().getString(R.string.call_end));
                screen.startShimmerText(screen.shimmerAnimator, screen.shimmerText);
                screen.finishCallScreen();
                break;
            }
            // Asks the user about turning video on; code 60 does the same.
            case 45: {
                screen.promptTurnOnVideo();
                break;
            }
            case 46: {
                screen.endVideoCall(true);
                break;
            }
            // Stops showing the opponent's video and leaves the call running.
            case 50: {
                screen.stopOpponentVideo();
                break;
            }
            // Picks the dialog text by who ended the video. When the other side ended it, the
            // speaker is switched off before the dialog shows. Both paths set controlsVisible to
            // true afterwards.
            case 51: {
                if (CallProperty.getInstance().isVideoEndedByOtherSide()) {
                    AudioServiceManager.getInstance().setSpeaker(screen.screenInstance,
                            screen.speakerIcon, false);
                    DialogProvider.showDialog(screen.screenInstance,
                            0,
                            null,
                            null,
                            App.getAppContext().getString(R.string.video_popup_title),
                            R.drawable.video_call,
                            App.getAppContext().getString(R.string.switching_to_voice_call),
                            null,
                            true
                    );
                } else {
                    DialogProvider.showDialog(screen.screenInstance,
                            0,
                            null,
                            null,
                            App.getAppContext().getString(R.string.video_popup_title),
                            R.drawable.video_call,
                            App.getAppContext().getString(R.string.own_camera_off),
                            null,
                            true);
                }

                screen.controlsVisible = true;
                Logger.log(screen.logTag, "CallSDKTypes.CallSDK_EventType.VideoEndedBySenderConfirmation");
                break;
            }
            // Same result as code 15, but with the mic unmuted before the views are swapped.
            case 54: {
                AudioServiceManager.getInstance().setMicMute(screen.screenInstance,
                        screen.muteIcon, false);
                screen.setViewVisible(screen.elapsedTimer, true);
                screen.setViewVisible(screen.callHoldText, false);
                break;
            }
            // Only swaps the timer for the hold label; unlike code 16 it touches neither video nor
            // the notification.
            case 55: {
                screen.setViewVisible(screen.elapsedTimer, false);
                screen.setViewVisible(screen.callHoldText, true);
                break;
            }
            // Acts only while connected. It resets lastActionTime to zero and, if the own surface
            // exists, resumes sending video with argument 5.
            case 56: {
                if (CallState.getInstance().isConnected()) {
                    screen.lastActionTime = 0L;
                    if (screen.ownSurface != null) {
                        screen.ownSurface.setSendingVideo(true, 5);
                    }
                }
                break;
            }
            // Closes the screen with no status text.
            case 59: {
                screen.finishCallScreen();
                break;
            }
            // Same prompt as code 45.
            case 60: {
                screen.promptTurnOnVideo();
                break;
            }
            // Closes the screen with no status text.
            case 61: {
                screen.finishCallScreen();
                break;
            }
            // Shrinks the own preview, allows sensor rotation when auto-rotate is on, closes the
            // own camera and hides its surface when not connected, then starts the opponent
            // renderer on its surface before making that surface visible.
            case 110:
                screen.setOwnSurfaceBounds(120, 170);
                if (screen.isAutoRotateOn()) {
                    screen.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }

                if (!CallState.getInstance().isConnected()) {
                    // ownSurface must be non-null on this path, because it is dereferenced
                    // whenever the call is not connected.
                    screen.ownSurface.closeCamera();
                    screen.setViewVisible(screen.ownSurface, false);
                }

                OpponentRenderer.getInstance().start(screen.opponentSurface);
                screen.opponentSurface.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
