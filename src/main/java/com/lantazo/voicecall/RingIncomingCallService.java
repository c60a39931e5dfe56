/*
 * Runs an incoming call as an Android service. Creating it starts the ringtone and vibration.
 * Starting it reads the caller name and call id from the intent, shows the call bubble and
 * notification, registers the phone and headset receivers, and becomes the voice event listener
 * and the main thread's crash handler. SDK events arrive in onCallStateChanged and receiver events
 * in onHeadsetState; each is forwarded to the call screen bound through bindCallScreen and also
 * posted to the main thread. Ending events run finishCall, which releases audio, receivers, bubble
 * and notification and then stops the service.
 */
package com.lantazo.voicecall;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.lantazo.ringlite.App;
import com.lantazo.util.ChatBackgroundPrefs;
import com.lantazo.util.Logger;
import com.lantazo.voicecall.audio.AudioServiceManager;
import com.lantazo.voicecall.audio2.PlayCallTone;
import com.lantazo.voicecall.audio2.RingtonePlayer;
import com.lantazo.voicecall.media.VoiceChatManager;
import com.lantazo.voicecall.notification.CallNotificationService;
import com.lantazo.voicecall.receiver.BroadcastReceiverStorage;
import com.lantazo.voicecall.receiver.HeadsetStateListener;
import com.lantazo.voicecall.receiver.HeadsetStateReceiver;
import com.lantazo.voicecall.session.CallUtils;
import com.lantazo.voicecall.view.CallBubble;
import com.lantazo.voicecall.view.CallBubbleListener;
import com.lantazo.voicesdk.CallProperty;
import com.lantazo.voicesdk.VoiceChat;

public class RingIncomingCallService extends Service implements CallStateListener, HeadsetStateListener, CallBubbleListener, Thread.UncaughtExceptionHandler {

    /**
     * Set true once a start intent is handled and false in onDestroy; it is not reset by
     * finishCall.
     */
    public boolean serviceRunning = false;
    public static String TAG = "RingIncomingCallService";
    /**
     * Caller name read from the start intent, then passed to notifications and call logs.
     */
    private String friendId = "";
    /**
     * Read from the long extra under CallUtils.friendUtIdKey and used as the call id for hold,
     * bye, busy and notification updates; stays 0 until a start intent arrives.
     */
    private long callId = 0;
    /**
     * Set only by bindCallScreen. While it is null, events still reach the main-thread task but no
     * screen callback runs.
     */
    private CallStateListener callEventListener;
    private HeadsetStateListener headsetListener;
    /**
     * Guards the notification cleanup so it runs for only the first crash seen by this instance.
     */
    private boolean uncaughtHandled = false;
    /**
     * Connection of the bound call screen, kept so onCallDismissed can unbind it before stopping
     * the service.
     */
    private ServiceConnection serviceConnection;
    private final IBinder binder = new RingIncomingCallBinder(this);
    /**
     * True from onCreate until finishCall runs. onDestroy uses it so that a teardown that has
     * already happened is not repeated.
     */
    private boolean created = false;
    /**
     * Handler that was on the main thread before this service replaced it; restored in onDestroy.
     */
    private Thread.UncaughtExceptionHandler previousHandler;

    /**
     * Passes the exception on to the handler it replaced, so the default crash handling still runs.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Only the first uncaught exception removes the call notification; errors here are ignored
        try {
            Logger.log(TAG, "uncaughtException Happned");
            if (!uncaughtHandled) {
                uncaughtHandled = true;
                Logger.log(TAG, "uncaughtException Happned");
                CallNotificationService.getInstance().stopCallNotification();
            }
        } catch (Throwable t) {
        }
        // The check against this stops the handler from calling itself in an endless loop if it
        // was recorded as its own predecessor.
        if (previousHandler != null && previousHandler != this) {
            previousHandler.uncaughtException(thread, ex);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log(TAG, "onStartCommand");
        try {
            if (intent != null) {
                serviceRunning = true;
                CallBubble.getInstance().show(this);
                VoiceCallEventHandler.getInstance().setCallListener(this);
                // If the intent has no extras, getExtras returns null and the exception is caught
                // below, which ends the call.
                friendId = intent.getExtras().getString(CallUtils.fullNameKey);
                callId = intent.getExtras().getLong(CallUtils.friendUtIdKey);
                CallNotificationService.getInstance().showCallNotification(callId, friendId, false);
                registerReceivers();
                // onStartCommand runs on the main thread, so this replaces the main thread's
                // uncaught exception handler; the previous handler is kept, called and restored.
                if (Thread.currentThread().getUncaughtExceptionHandler() != this) {
                    // Recorded only when the current handler is not already this service, so a
                    // second start command keeps the real predecessor.
                    previousHandler = Thread.currentThread().getUncaughtExceptionHandler();
                }
                Thread.currentThread().setUncaughtExceptionHandler(this);
            } else {
                finishCall();
            }
        } catch (Exception e) {
            finishCall();
        }

        // The system will not recreate the service after killing it; a new call must start it
        // again with a fresh intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        created = true;
        Logger.log(TAG, " onCreate()   ");
        // Ringing starts when the instance is created, before onStartCommand has read the call
        // extras, and runs once per service instance.
        RingtonePlayer.getInstance().startVibration();
        RingtonePlayer.getInstance().playRingtone("ringidtone.mp3");

    }

    @Override
    public void onRebind(Intent intent) {
        Logger.log(TAG, " onRebind()   ");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.log(TAG, " onUnbind()   ");
        return super.onUnbind(intent);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        Logger.log(TAG, " unbindService()   ");
        super.unbindService(conn);
    }

    @Override
    public void onDestroy() {
        serviceRunning = false;
        Logger.log(TAG, "onDestroy()");
        // Skipped when finishCall already ran, for example after an ending SDK event, so teardown
        // is not done twice.
        if (created) {
            finishCall();
        }
        Thread mainThread = Looper.getMainLooper().getThread();
        // The handler is restored only if this service is still the main thread's handler, so a
        // handler installed later by other code is left in place.
        if (previousHandler != null && mainThread.getUncaughtExceptionHandler() == this) {
            mainThread.setUncaughtExceptionHandler(previousHandler);
        }
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logger.log(TAG, "onTaskRemoved()");
        // When the app's task is removed, a connected call is ended with Bye and an unanswered one
        // is refused with Busy, both for this callId, before local teardown.
        if (CallProperty.getInstance().isConnected()) {
            VoiceChat.getInstance().Bye(callId);
        } else {
            VoiceChat.getInstance().Busy(callId);
        }
        finishCall();
        super.onTaskRemoved(rootIntent);
    }

    private void clearCallPreferences() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        // Clears all three call-screen flags so the next call starts from false.
        prefs.edit().putBoolean(CallUtils.actionOpenIncomingCall, false).apply();
        prefs.edit().putBoolean(CallUtils.actionCallScreenReady, false).apply();
        prefs.edit().putBoolean(CallUtils.actionAnswerPending, false).apply();
    }

    private void stopAudioPlayback() {
        try {
            PlayCallTone.getInstance().stopPlayback();
        } catch (Exception exc) {
        }
    }

    /**
     * Only cancels vibration; the ringtone itself is stopped in finishCall.
     */
    public void stopRingtone() {
        RingtonePlayer.getInstance().cancelVibrationInBackground();
    }

    /**
     * Tears down the call in a fixed order: state flags and receivers first, then Bluetooth SCO
     * and audio mode, vibration, preferences, volume, ringtone, audio reset, tone playback and
     * call media, then the bubble, notification and listener. The service stops itself last. Any
     * exception inside the try block skips the remaining steps, including stopSelf.
     */
    public void finishCall() {
        Logger.log(TAG, "Finished Started");
        CallUtils.gainEnabled = false;
        created = false;
        CallState.getInstance().setMuted(false);
        CallState.getInstance().setConnected(false);
        unregisterReceivers();
        try {
            // Bluetooth SCO is turned off and the audio mode returned to normal only when
            // Bluetooth audio is active.
            if (AudioServiceManager.getInstance().isBluetoothOn()) {
                AudioManager audioManager = AudioServiceManager.getInstance().getAudioManager(App.getAppContext());
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.stopBluetoothSco();
                audioManager.setBluetoothScoOn(false);
            }
            RingtonePlayer.getInstance().cancelVibrationInBackground();
            clearCallPreferences();
            AudioServiceManager.getInstance().saveVolume(App.getAppContext());
            RingtonePlayer.getInstance().stopRingtone(3);
            AudioServiceManager.getInstance().resetAudio(this);
            stopAudioPlayback();
            VoiceCallEventHandler.getInstance().stopCallMedia();
            try {
                // Blocks the calling thread for 200 ms between stopping call media and hiding the
                // bubble and notification.
                Thread.sleep(200);
            } catch (Exception exc) {
            }
            CallBubble.getInstance().hide();
            CallNotificationService.getInstance().stopCallNotification();
            // Stops SDK events from reaching this service once the call is over.
            VoiceCallEventHandler.getInstance().setCallListener(null);
            // Capability check runs only while ChatBackgroundPrefs reports it has not yet been
            // called.
            if (!ChatBackgroundPrefs.isVideoCapabilitiesCalled()) {
                VoiceChatManager.checkCapabilities();
            }
            Logger.log(TAG, "Finished Completed");
            this.stopSelf();
        } catch (Exception exc) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.log(TAG, "onBind");
        return binder;
    }

    /**
     * Called when the call bubble is dismissed. It unbinds the call screen, asks the system to
     * stop this service, and then finishes the call through onCallFinished, so the screen hears
     * about it before teardown.
     */
    @Override
    public void onCallDismissed() {
        Logger.log(TAG, "bubbleViewCallBack ");
        if (serviceConnection != null) {
            Logger.log(TAG, "serviceConnection unbindService");
            App.getAppContext().unbindService(serviceConnection);
        }
        App.getAppContext().stopService(new Intent(App.getAppContext(), RingIncomingCallService.class));
        this.onCallFinished();
    }

    /**
     * The same activity must implement both CallStateListener and HeadsetStateListener, or the
     * casts throw ClassCastException.
     */
    public void bindCallScreen(Activity activity, ServiceConnection serviceConnection) {
        this.callEventListener = (CallStateListener) activity;
        this.headsetListener = (HeadsetStateListener) activity;
        this.serviceConnection = serviceConnection;
    }

    private void registerReceivers() {
        BroadcastReceiverStorage.getInstance().registerPhoneReceiver(this);
        // This service is passed as the headset listener, so receiver events come back through
        // onHeadsetState.
        BroadcastReceiverStorage.getInstance().registerHeadsetReceiver(this, this);
    }

    private void playCallWaitingTone() {
        try {
            // Played for SDK event 16; playback errors are ignored so event handling continues.
            PlayCallTone.getInstance().playAsset("call_waiting.mp3", true);
        } catch (Exception ex) {
        }
    }

    private void unregisterReceivers() {
        BroadcastReceiverStorage.getInstance().unregisterReceivers(this);
        HeadsetStateReceiver.getInstance().release();
    }

    /**
     * Creates a new main-looper handler for each event. ShowIncomingViewTask runs later on the
     * main thread even when no screen is bound.
     */
    private void postEventToMainThread(int eventId) {
        final int tmpEventId = eventId;
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ShowIncomingViewTask(this, tmpEventId));
    }

    /**
     * The bound screen is called right away on the caller's thread, and a main-thread task is also
     * posted, so each event reaches both paths.
     */
    private void notifyEvent(int eventId) {
        if (this.callEventListener != null) {
            this.callEventListener.onCallStateChanged(eventId);
        }
        postEventToMainThread(eventId);
    }

    private void forwardVideoResolution(int resolution) {
        if (this.callEventListener != null) {
            this.callEventListener.onCallProgress(resolution);
        }
    }

    /**
     * Network strength is delivered through the listener's onCallError method, and video
     * resolution through onCallProgress.
     */
    private void forwardNetworkStrength(int strength) {
        if (this.callEventListener != null) {
            this.callEventListener.onCallError(strength);
        }
    }

    private void forwardHeadsetEvent(int eventCode) {
        if (this.headsetListener != null) {
            this.headsetListener.onHeadsetState(eventCode);
        }
    }

    @Override
    public void onCallStateChanged(int state) {
        Logger.log(IncomingRingCallScreen.serviceEventTag, "sdkEventCallBack IncomingService == " + state);
        // state is an event code of the voice SDK
        switch (state) {
            case 1: {
                this.notifyEvent(1);
                this.finishCall();
                break;
            }
            case 4: {
                this.notifyEvent(4);
                this.finishCall();
                break;
            }
            case 6: {
                this.notifyEvent(6);
                this.finishCall();
                break;
            }
            case 7: {
                this.notifyEvent(7);
                this.finishCall();
                break;
            }
            case 8: {
                this.notifyEvent(8);
                this.finishCall();
                break;
            }
            case 11: {
                this.handleCallError();
                this.notifyEvent(11);
                break;
            }
            case 13: {
                this.notifyEvent(13);
                this.finishCall();
                break;
            }
            case 14: {
                // The logged duration is the time since the call started. For example, a start
                // time of 10,000 ms and a current elapsedRealtime of 70,000 ms log 60,000 ms; a
                // start time of 0 logs a duration of 0.
                if (CallState.getInstance().getStartTime() > 0) {
                    CallLogs.addIncomingCallLog(CallProperty.getInstance().getFriendIdentity(), this.friendId, (SystemClock.elapsedRealtime() - CallState.getInstance().getStartTime()), CallProperty.getInstance().getCurrentCallMediaType());
                } else {
                    CallLogs.addIncomingCallLog(CallProperty.getInstance().getFriendIdentity(), this.friendId, 0, CallProperty.getInstance().getCurrentCallMediaType());
                }
                // Remote video rendering is stopped before the screen is notified and teardown
                // runs.
                com.lantazo.voicecall.media.OpponentRenderer.getInstance().stop();
                this.notifyEvent(14);
                this.finishCall();
                break;
            }
            case 15: {
                CallNotificationService.getInstance().updateOngoingCallNotification(
                        this, SystemClock.elapsedRealtime() - CallState.getInstance().getStartTime(), this.friendId, this.callId, null);
                // Stops tone playback such as the waiting tone that code 16 starts.
                this.stopAudioPlayback();
                this.notifyEvent(15);
                break;
            }
            case 16: {
                CallNotificationService.getInstance().updateOngoingCallNotification(
                        this, SystemClock.elapsedRealtime() - CallState.getInstance().getStartTime(), this.friendId, this.callId, null);
                this.playCallWaitingTone();
                this.notifyEvent(16);
                break;
            }
            case 28: {
                this.notifyEvent(28);
                this.finishCall();
                break;
            }
            case 33: {
                this.notifyEvent(33);
                this.finishCall();
                break;
            }
            case 34: {
                this.notifyEvent(34);
                this.finishCall();
                break;
            }
            case 45: {
                // If video has been received, the SDK is told to end the sender side and the
                // screen gets no event; otherwise the screen is notified.
                if (CallState.getInstance().isVideoReceived()) {
                    Logger.log(TAG, "VideoSenderSideEnd ===" + callId);
                    VoiceChat.getInstance().VideoSenderSideEnd(callId);
                } else {
                    this.notifyEvent(45);
                }
                break;
            }
            case 46: {
                this.notifyEvent(46);
                break;
            }
            case 50: {
                this.notifyEvent(50);
                break;
            }
            case 51: {
                this.notifyEvent(51);
                Logger.log(TAG, "CallSDKTypes.CallSDK_EventType.VideoEndedBySenderConfirmation");
                break;
            }
            case 54: {
                CallNotificationService.getInstance().updateOngoingCallNotification(
                        this, SystemClock.elapsedRealtime() - CallState.getInstance().getStartTime(), this.friendId, this.callId, null);
                this.notifyEvent(54);
                break;
            }
            case 55: {
                CallNotificationService.getInstance().updateOngoingCallNotification(
                        this, SystemClock.elapsedRealtime() - CallState.getInstance().getStartTime(), this.friendId, this.callId, null);
                this.notifyEvent(55);
                break;
            }
            case 56: {
                this.notifyEvent(56);
                break;
            }
            case 59: {
                this.notifyEvent(59);
                this.finishCall();
                break;
            }
            case 60: {
                this.notifyEvent(60);
                break;
            }
            case 61: {
                this.notifyEvent(61);
                this.finishCall();
                break;
            }
            case 110: {
                this.notifyEvent(110);
                break;
            }
        }
    }

    /**
     * Stops the ringtone and vibration and resets the notification with 0 elapsed time; the
     * service keeps running.
     */
    private void handleCallError() {
        RingtonePlayer.getInstance().stopRingtone(2);
        CallNotificationService.getInstance().updateOngoingCallNotification(
                this, 0L, this.friendId, this.callId, null);
        RingtonePlayer.getInstance().cancelVibrationInBackground();
    }

    @Override
    public void onCallError(int networkStrength) {
        Logger.log(IncomingRingCallScreen.serviceEventTag, "onNetworkStrengthUpdate IncomingService == " + networkStrength);
        this.forwardNetworkStrength(networkStrength);
    }

    @Override
    public void onCallProgress(int videoResolution) {
        Logger.log(IncomingRingCallScreen.serviceEventTag, "onVideoResolutionEventUpdate IncomingService == " + videoResolution);
        this.forwardVideoResolution(videoResolution);
    }

    @Override
    public void onCallFinished() {
        // The screen is told first so it can close before finishCall releases audio and stops the
        // service.
        if (this.callEventListener != null) {
            Logger.log(TAG, "notifyCallScreenForFinish 2");
            this.callEventListener.onCallFinished();
        }
        this.finishCall();
    }

    /**
     * Handles codes from the phone and headset receivers, which can hold, resume, refuse or end
     * the call. Codes 0 and 33 are only logged or ignored and are not forwarded to the screen.
     */
    @Override
    public void onHeadsetState(int eventCode) {
        Logger.log(IncomingRingCallScreen.serviceEventTag, "receiverCallBack IncomingService == " + eventCode);
        switch (eventCode) {
            case 11: {
                // A connected call is put on hold, any video is ended, and the main thread gets
                // event 16. An unanswered call is refused with Busy, the main thread gets event
                // 14, and the call is torn down.
                if (CallProperty.getInstance().isConnected()) {
                    VoiceChat.getInstance().Hold(this.callId);
                    if (CallState.getInstance().isConnected()) {
                        Logger.log(IncomingRingCallScreen.serviceEventTag, "VideoEnd send from receiverCallBack");
                        VoiceChat.getInstance().VideoEnd(this.callId);
                    }
                    this.forwardHeadsetEvent(eventCode);
                    postEventToMainThread(16);
                } else {
                    VoiceChat.getInstance().Busy(CallProperty.getInstance().getFriendIdentity());
                    postEventToMainThread(14);
                    this.forwardHeadsetEvent(eventCode);
                    this.finishCall();
                }
                break;
            }
            case 13: {
                // The call is ended and torn down before the screen is told, so by the time the
                // screen hears of it the audio and bubble are already released.
                VoiceChatManager.endCall(this.callId, this.friendId, CallState.getInstance().getCallMode());
                this.finishCall();
                this.forwardHeadsetEvent(eventCode);
                Logger.log(TAG, "Bye .......");
                break;
            }
            case 22: {
                // Resume happens only for a connected call; otherwise code 22 does nothing. The
                // main thread gets event 15.
                if (CallProperty.getInstance().isConnected()) {
                    VoiceChat.getInstance().Unhold(CallProperty.getInstance().getFriendIdentity());
                    this.forwardHeadsetEvent(eventCode);
                    postEventToMainThread(15);
                }
                break;
            }
            case 1: {
                this.forwardHeadsetEvent(eventCode);
                Logger.log(TAG, "Headset is plugged");
                break;
            }
            case 0: {
                Logger.log(TAG, "Headset is unplugged");
                break;
            }
            case 33: {
                break;
            }
            default: {
                Logger.log(TAG, "I have no idea what the headset state is");
            }
        }
    }
}
