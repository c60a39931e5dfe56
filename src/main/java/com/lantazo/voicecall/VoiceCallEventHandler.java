/*
 * Receives voice SDK callbacks and turns them into call-screen updates and local media control. A
 * lazily created singleton keeps one registered CallStateListener, one AudioStreamPlayer that
 * incoming audio is written into, and one AudioStreamRecorder built from the call time. onSDKEvent
 * routes each event number either straight to the listener or first through startCallSession,
 * startAudioPlayer or stopCallMedia, while one event opens IncomingRingCallScreen or answers a
 * pending answer. Video frames go to FrameBufferHolder's buffer and byte counts to
 * NetworkUsageCounter.
 */
package com.lantazo.voicecall;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import com.lantazo.messenger.chatlog.NetworkUsageCounter;
import com.lantazo.ringlite.App;
import com.lantazo.util.Logger;
import com.lantazo.voicecall.audio.AudioServiceManager;
import com.lantazo.voicecall.audio2.AudioStreamPlayer;
import com.lantazo.voicecall.audio2.AudioStreamRecorder;
import com.lantazo.voicecall.audio2.PlayCallTone;
import com.lantazo.voicecall.audio2.RingtonePlayer;
import com.lantazo.voicecall.media.FrameBufferHolder;
import com.lantazo.voicecall.media.VoiceChatManager;
import com.lantazo.voicecall.session.CallUtils;
import com.lantazo.voicecall.view.OwnSurfaceView;
import com.lantazo.voicesdk.CallProperty;
import com.lantazo.voicesdk.IVoiceChatEventHandler;
import com.lantazo.voicesdk.VoiceChat;

import java.util.List;

public class VoiceCallEventHandler implements IVoiceChatEventHandler {
    public static String logTag = "VoiceCallEventHandler";
    public static String audioModeTag = "AudioManagerMode";
    private static VoiceCallEventHandler instance;


    /**
     * Created on demand and set to null by stopCallMedia; while it is null, incoming audio from
     * the SDK is dropped.
     */
    private AudioStreamPlayer audioPlayer;
    /**
     * Built from CallProperty's call time and started once; stopCallMedia calls stopRecording on
     * it and clears it.
     */
    private AudioStreamRecorder callTimer;


    /**
     * The single receiver of dispatched events; setting a new listener replaces the old one, and
     * setting null stops delivery.
     */
    private CallStateListener callListener;

    private VoiceCallEventHandler() {

    }

    /**
     * With no listener registered this does nothing.
     */
    public void notifyCallScreenFinished() {
        if (callListener != null) {
            Logger.debug(logTag, "notifyCallScreenForFinish 1");
            callListener.onCallFinished();
        }
    }

    /**
     * Created on first use and never cleared, so every caller shares the same listener and media
     * objects.
     */
    public static VoiceCallEventHandler getInstance() {
        if (instance == null) {
            instance = new VoiceCallEventHandler();
        }
        return instance;
    }

    public void setCallListener(CallStateListener callListener) {
        Logger.debug(logTag, "setCallBackListener  " + callListener);
        this.callListener = callListener;
    }

    /**
     * With no listener set, the calling thread sleeps 500 ms once and then checks again, giving a
     * screen that is still starting time to register. If there is still no listener, the event is
     * logged and lost. An interrupt only prints the stack trace, and the second check still runs.
     */
    private void dispatchEvent(int eventId) {
        // Wait briefly if no listener is registered yet
        if (callListener == null) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }

        if (callListener != null) {
            Logger.debug(logTag, "callBackListener IS NOT NULL");
            callListener.onCallStateChanged(eventId);
        } else {
            Logger.debug(logTag, "callBackListener IS NULL");
        }
    }

    /**
     * The strength value reaches the listener through onCallError, not through onCallStateChanged;
     * without a listener it is dropped.
     */
    private void notifyNetworkStrength(int networkStrength) {
        if (callListener != null) {
            callListener.onCallError(networkStrength);
            Logger.debug(logTag, "onNetworkStrengthUpdate =" + networkStrength);
        }
    }

    @Override
    public void notifyClientMethodWithVideoData(int sessionId, byte[] voiceData, int length, int Xvs, int Pos, int rotation) {
        // Stored as -rotation * 90, e.g. a rotation of 1 gives -90 and 3 gives -270.
        CallUtils.connectAttempts = -rotation * 90;
        CallUtils.audioFrameCount = Xvs;
        CallUtils.videoFrameCount = Pos;
        // receiverRegistered is set before dispatching, so event 110 goes out at most once while
        // the flag stays true, and only if CallProperty allows receiving video and CallState has
        // not yet marked video as received.
        if (!CallUtils.receiverRegistered && CallProperty.getInstance().isAbleToReceiveVideo() && !CallState.getInstance().isVideoReceived()) {
            CallUtils.receiverRegistered = true;
            dispatchEvent(110);
        }
        // Every frame is queued, the first one included; that first frame may wait up to 500 ms
        // inside dispatchEvent when no listener is set.
        FrameBufferHolder.frameBuffer.offerFrame(voiceData);
    }

    @Override
    public void onNetworkStrengthUpdate(int networkStrength) {
        notifyNetworkStrength(networkStrength);
    }

    /**
     * Only the audio and video byte counts are stored; the signal counts are only logged.
     */
    @Override
    public void onNetworkUsage(long SentSignalBytes, long ReceivedSignalBytes, long SentAudioBytes, long ReceivedAudioBytes, long SentVideoBytes, long ReceivedVideoBytes) {
        Logger.debug(logTag, "sentSignalBytes=" + SentSignalBytes + " receivedSignalBytes=" + ReceivedSignalBytes + " sentAudioBytes =" + SentAudioBytes + " receivedAudioBytes=" + ReceivedAudioBytes + " sentVideoBytes= " + SentVideoBytes + " receivedVideoBytes =" + ReceivedVideoBytes);
        NetworkUsageCounter.setSentVoiceCallByte(SentAudioBytes);
        NetworkUsageCounter.setReceiveVoiceCallByte(ReceivedAudioBytes);
        NetworkUsageCounter.setSentVideoCallByte(SentVideoBytes);
        NetworkUsageCounter.setReceiveVideoCallByte(ReceivedVideoBytes);
    }

    /**
     * The notification value is passed unchanged to the listener's onCallProgress.
     */
    @Override
    public void notifyClientMethodWithVideoNotification(int sessionId, int Notification) {
        Logger.debug(OwnSurfaceView.cameraLogTag, "notifyClientMethodWithVideoNotification on VoiceEventHandler= ===" + Notification);
        if (callListener != null) {
            callListener.onCallProgress(Notification);
        }
    }

    /**
     * Audio that arrives before startAudioPlayer or after stopCallMedia is dropped.
     */
    @Override
    public void notifyClientMethodWithAudioData(int sessionId, short[] voiceData, int length) {
        if (audioPlayer != null) {
            audioPlayer.writePlayBuffer(voiceData, length);
        }
    }

    @Override
    public void notifyClientMethodWithPacket(int sessionId, byte[] rawData, int length) {

    }

    @Override
    public void notifyClientMethodWithAudioPacketData(int sessionId, byte[] voiceData, int length) {

    }

    /**
     * Only logged; the alarm samples are not played.
     */
    @Override
    public void notifyClientMethodWithAudioAlarm(int sessionId, short[] voiceData, int length) {
        Logger.debug(OwnSurfaceView.cameraLogTag, "notifyClientMethodWithAudioAlarm sessionId  " + sessionId);
    }

    /**
     * Most listed events are forwarded unchanged. Events 15 and 54 start the call session before
     * dispatch. Events 16 and 55 stop media before dispatch, while 14, 33, 59 and 61 dispatch
     * first and stop media after. Events 11 and 64 start the audio player and dispatch only while
     * CallProperty reports connected, and are dropped otherwise. Event 13 writes a missed-call log
     * first. Event 9 is handled here and never dispatched, and unlisted numbers are ignored.
     */
    @Override
    public void onSDKEvent(int event) {
        Logger.debug(logTag, "Received Event is =  " + event);
        switch (event) {
            case 1:
                dispatchEvent(event);
                break;
            case 2:
                dispatchEvent(event);
                break;
            case 5:
                dispatchEvent(event);
                break;
            case 6:
                dispatchEvent(event);
                break;
            // With no call in progress, a current call id already present in VoiceChatManager's
            // sessions is ignored, and any other id opens the incoming screen. With a call in
            // progress, the screen is marked ready in the default shared preferences and, if an
            // answer is pending there, the call is answered with media type 2 when the current
            // type is 2 and with 1 for any other type.
            case 9:
                Logger.debug(logTag, "CallConstants.IS_CALL_ENGAGED " + CallUtils.isInCall());
                if (!CallUtils.isInCall()) {

                    if (VoiceChatManager.getSessions().containsKey(CallProperty.getInstance().getCurrentCallId())) {
                        Logger.debug(logTag, "InValid call");
                    } else {
                        startIncomingCallScreen();
                    }


                } else {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
                    preferences.edit().putBoolean(CallUtils.actionCallScreenReady, true).apply();
                    if (preferences.getBoolean(CallUtils.actionAnswerPending, false)) {
                        preferences.edit().putBoolean(CallUtils.actionCallScreenReady, true).apply();
                        Logger.debug(logTag, "MyFirebaseMessagingService.GCM_ANSWER_CALL_PENDING from VoiceCallEventHandler");
                        if (CallProperty.getInstance().getCurrentCallMediaType() == 2) {
                            VoiceChat.getInstance().Answer(CallProperty.getInstance().getFriendIdentity(), 2);
                        } else {
                            VoiceChat.getInstance().Answer(CallProperty.getInstance().getFriendIdentity(), 1);
                        }

                    }
                }
                break;
            case 10:
                dispatchEvent(event);
                break;
            case 11:
                Logger.debug(logTag, "CallProperty.getInstance().isConnected()== " + CallProperty.getInstance().isConnected());
                if (CallProperty.getInstance().isConnected()) {
                    startAudioPlayer();
                    dispatchEvent(event);
                }
                break;
            case 12:
                dispatchEvent(event);
                break;
            case 13:
                // The log gets the current friend's identity and full name, 0, the current time in
                // milliseconds and the current media type.
                CallLogs.addMissedCallLog(CallProperty.getInstance().getFriendIdentity(),
                        CallProperty.getInstance().getFriendFullName(), 0L, System.currentTimeMillis(), CallProperty.getInstance().getCurrentCallMediaType());
                dispatchEvent(event);
                break;
            case 14:
                dispatchEvent(event);
                stopCallMedia();
                break;
            case 15:
                startCallSession();
                dispatchEvent(event);
                break;
            case 16:
                stopCallMedia();
                dispatchEvent(event);
                break;
            case 24:
                dispatchEvent(event);
                break;
            case 30:
                dispatchEvent(event);
                break;
            case 33:
                dispatchEvent(event);
                stopCallMedia();
                break;
            case 34:
                dispatchEvent(event);
                break;
            case 44:
                dispatchEvent(event);
                break;
            case 45:
                dispatchEvent(event);
                break;
            case 46:
                dispatchEvent(event);
                break;
            case 50:
                dispatchEvent(event);
                break;
            case 51:
                dispatchEvent(event);
                break;
            case 54:
                startCallSession();
                dispatchEvent(event);
                break;
            case 55:
                stopCallMedia();
                dispatchEvent(event);
                break;
            case 56:
                dispatchEvent(event);
                break;
            case 59:
                dispatchEvent(event);
                stopCallMedia();
                break;
            case 60:
                dispatchEvent(event);
                break;
            case 61:
                dispatchEvent(event);
                stopCallMedia();
                break;
            case 64:
                if (CallProperty.getInstance().isConnected()) {
                    startAudioPlayer();
                    dispatchEvent(event);
                }
                break;
            default:
                break;
        }
    }


    /**
     * If the top activity is already IncomingRingCallScreen, it only marks the screen ready and
     * answers a pending answer, as event 9 does. Otherwise it takes the full wake lock through
     * CallStarter.acquireWakeLock and starts the screen, passing the current media type as the
     * calling mode.
     */
    private void startIncomingCallScreen() {

        Logger.debug(logTag, "startIncomingCallScreen called" + System.currentTimeMillis());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        boolean isNeedToOpen = true;
        // An empty name, returned when no task is listed, never matches, so the screen is opened.
        if (getCurrentTopActivityName().equalsIgnoreCase(IncomingRingCallScreen.class.getCanonicalName())) {
            Logger.debug(logTag, "IncomingCall Screen already OPened ... ");
            preferences.edit().putBoolean(CallUtils.actionCallScreenReady, true).apply();
            if (preferences.getBoolean(CallUtils.actionAnswerPending, false)) {
                Logger.debug(logTag, "MyFirebaseMessagingService.GCM_ANSWER_CALL_PENDING from VoiceCallEventHandler");
                if (CallProperty.getInstance().getCurrentCallMediaType() == 2) {
                    VoiceChat.getInstance().Answer(CallProperty.getInstance().getFriendIdentity(), 2);
                } else {
                    VoiceChat.getInstance().Answer(CallProperty.getInstance().getFriendIdentity(), 1);
                }
            }
            isNeedToOpen = false;
        } else {
            isNeedToOpen = true;
        }
        if (isNeedToOpen) {
            CallStarter.acquireWakeLock();
            Intent intent = new Intent(App.getAppContext(), IncomingRingCallScreen.class);
            // NEW_TASK is needed for a start from the application context, and CLEAR_TOP closes
            // activities above an existing IncomingRingCallScreen in its task instead of stacking
            // another copy on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(CallUtils.newActivitySessionKey, true);
            intent.putExtra(CallUtils.callingModeKey, CallProperty.getInstance().getCurrentCallMediaType());
            App.getAppContext().startActivity(intent);
            Logger.debug(logTag, "openIncomingCallScreen Called");

        }


    }

    /**
     * getRunningTasks(1) asks only for the top task. An empty list gives an empty name.
     */
    private String getCurrentTopActivityName() {
        ActivityManager m = (ActivityManager) App.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        // On recent Android versions this list covers only the caller's own tasks, so another
        // app's activity on top is not seen here.
        List<ActivityManager.RunningTaskInfo> taskList = m.getRunningTasks(1);
        if (taskList.isEmpty()) {
            return "";
        }
        ActivityManager.RunningTaskInfo task = taskList.get(0);
        Logger.debug(logTag, "getCurrentTopActivity===");
        return task.topActivity.getClassName();
    }


    /**
     * Stops the ringtone and call tone, then calls stopCallMedia, so the null checks that follow
     * always build a new recorder and player for the session. Bluetooth SCO is started when
     * AudioServiceManager reports Bluetooth on, and any failure there is ignored, so the session
     * still runs.
     */
    public void startCallSession() {
        RingtonePlayer.getInstance().stopRingtone(0);
        PlayCallTone.getInstance().stopPlayback();
        stopCallMedia();
        if (callTimer == null) {
            callTimer = new AudioStreamRecorder(CallProperty.getInstance().getCallTime());
            callTimer.start();
        }

        if (audioPlayer == null) {
            audioPlayer = new AudioStreamPlayer(App.getAppContext());
            audioPlayer.start();
        }

        try {
            if (AudioServiceManager.getInstance().isBluetoothOn()) {
                AudioManager manager = AudioServiceManager.getInstance().getAudioManager(App.getAppContext());
                manager.startBluetoothSco();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Builds a recorder only when none exists, so repeated calls keep the first one and the call
     * time it was built with.
     */
    public void startCallTimer() {
        if (callTimer == null) {
            callTimer = new AudioStreamRecorder(CallProperty.getInstance().getCallTime());
            callTimer.start();
        }
    }

    /**
     * Keeps a running player, so events 11 and 64 may both call this without creating a second
     * player.
     */
    public void startAudioPlayer() {
        if (audioPlayer == null) {
            audioPlayer = new AudioStreamPlayer(App.getAppContext());
            audioPlayer.start();
        }
    }

    /**
     * Replaces only a running player; with none it does nothing, so it cannot start playback.
     */
    public void restartAudioPlayer() {
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer = null;
            audioPlayer = new AudioStreamPlayer(App.getAppContext());
            audioPlayer.start();
        }

    }

    /**
     * A second call finds both fields null and does nothing, so the several events that stop media
     * may overlap.
     */
    public void stopCallMedia() {
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer = null;
        }
        if (callTimer != null) {
            callTimer.stopRecording();
            callTimer = null;
        }
    }


}
