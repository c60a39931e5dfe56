/*
 * Runs the background side of an outgoing call. onStartCommand shows the call bubble and
 * notification, installs packet, call-event and headset/phone listeners, and reads the callee from
 * the intent extras. A server 174 reply either ends the attempt through notifyCallScreen and
 * cleanupAndStop, or registers the call with VoiceChat. Later engine events reach
 * onCallStateChanged, which writes call logs, plays tones, refreshes the ongoing notification and
 * forwards each state to the screen attached by bindActivity. cleanupAndStop is the shared
 * teardown reached from end events, errors, task removal, bubble dismissal and onDestroy.
 */
package com.lantazo.voicecall;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.authserver.ResponseListener;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.core.PacketInfo;
import com.lantazo.messenger.storage.NonProfileFriendDao;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.util.ChatBackgroundPrefs;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;
import com.lantazo.util.ServerConfig;
import com.lantazo.voicecall.audio.AudioServiceManager;
import com.lantazo.voicecall.audio2.PlayCallTone;
import com.lantazo.voicecall.calllog.CallLogManager;
import com.lantazo.voicecall.media.OpponentRenderer;
import com.lantazo.voicecall.media.VoiceChatManager;
import com.lantazo.voicecall.notification.CallNotificationService;
import com.lantazo.voicecall.receiver.BroadcastReceiverStorage;
import com.lantazo.voicecall.receiver.CallSignalBypassManager;
import com.lantazo.voicecall.receiver.HeadsetStateListener;
import com.lantazo.voicecall.receiver.HeadsetStateReceiver;
import com.lantazo.voicecall.session.CallUtils;
import com.lantazo.voicecall.view.CallBubble;
import com.lantazo.voicecall.view.CallBubbleListener;
import com.lantazo.voicesdk.CallProperty;
import com.lantazo.voicesdk.CallSDKTypes$CallSDK_DeviceType;
import com.lantazo.voicesdk.CallSDKTypes$CallSDK_Presence;
import com.lantazo.voicesdk.VoiceChat;

import org.json.JSONObject;

/**
 * Service that drives an outgoing call.
 * <p>
 * It handles the server's responses to the call request, registers the call
 * with the {@link com.lantazo.voicesdk.VoiceChat} engine and relays call, headset
 * and call-bubble events to the bound {@link OutgoingRingCallScreen}.
 * </p>
 */
public class RingOutgoingCallService extends Service implements ResponseListener, CallStateListener, HeadsetStateListener, CallBubbleListener, Thread.UncaughtExceptionHandler {

	// user id from the latest user details response
	long friendUserTableId;
	/**
	 * Filled from the CallUtils.fullNameKey extra and passed on as the name to call logs and
	 * notifications; it stays empty until onStartCommand runs.
	 */
	private String callSessionId = "";
	public boolean flagServiceRunning = false;
	private int callAttempt = 2;
	private CallStateListener callStateListener;
	private CallEventCallback callScreenEventSink;
	private HeadsetStateListener headsetStateListener;
	private ServiceConnection serviceConnection;
	/**
	 * Only action 204 is registered with CommunicationProvider; action 174 replies are routed
	 * through CallSignalBypassManager.startBypass(174, this) in onStartCommand.
	 */
	private int[] actionsToListen = new int[]{204};
	/**
	 * Set in onCreate to a 30000 ms CallTimeoutTimer that ticks every 5000 ms. It is cancelled and
	 * nulled as soon as any 174 reply arrives, successful or not, and again in cleanupAndStop.
	 */
	private CountDownTimer ringTimer = null;
	private final IBinder binder = new RingOutgoingCallBinder(this);
	/**
	 * Makes the notification teardown in uncaughtException happen at most once even if several
	 * exceptions reach the handler.
	 */
	private boolean isUncaughtExcHanded = false;
	/**
	 * Set in onCreate and cleared first thing in cleanupAndStop, so onDestroy repeats the cleanup
	 * only when no earlier path has already run it.
	 */
	private boolean isServiceCreated = false;

	/**
	 * Starts as the generatedCallIdKey extra, or "" when that extra is absent, and is replaced by
	 * the call id of a successful 174 reply. The miss-call push in cleanupAndStop sends whichever
	 * value is current.
	 */
	private String increasingCallSessionID;

	private String remoteUserName = "";
	private long remoteUserIdentity = 0L;
	private String friendName;
	private String friendImage;
	private String logTag = "RingOutgoingCallService";

	/**
	 * Stops the call notification once, swallowing any failure there so the exception still
	 * propagates. It then hands the exception to the default handler, skipping it when that
	 * handler is this service, which would otherwise call itself forever.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			Logger.debug(logTag, "uncaughtException Happned");
			if (!isUncaughtExcHanded) {
				isUncaughtExcHanded = true;
				Logger.debug(logTag, "uncaughtException Happned");
				CallNotificationService.getInstance().stopCallNotification();
			}
		} catch (Throwable e) {
		}
		Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		if (defaultHandler != null && defaultHandler != this) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * Bubble dismissal unbinds the screen's connection when one was given, stops
	 * RingIncomingCallService, and then goes through onCallFinished, so the screen is told before
	 * teardown.
	 */
	@Override
	public void onCallDismissed() {
		Logger.debug(logTag, "bubbleViewCallBack ");
		if (serviceConnection != null) {
			Logger.debug(logTag, "serviceConnection unbindService");
			App.getAppContext().unbindService(serviceConnection);
		}
		App.getAppContext().stopService(new Intent(App.getAppContext(), RingIncomingCallService.class));
		onCallFinished();
	}

	/**
	 * The timeout timer starts only when CallState reports video as not enabled, the same check
	 * that gates onStartCommand and every event handler.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		isServiceCreated = true;
		if (!CallState.getInstance().isVideoEnabled()) {
			Logger.debug(logTag, "CountDownTimer Start");
			ringTimer = new CallTimeoutTimer(this, 30000L, 5000L).start();
		}
		Logger.debug(logTag, "onCreate");
	}

	/**
	 * A null intent, or any exception such as missing extras, goes straight to cleanupAndStop.
	 * Because listeners are installed before the extras are read, that cleanup also removes them.
	 * START_NOT_STICKY keeps the system from recreating the service after it is killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug(VoiceCallEventHandler.logTag, "onStartCommand isCallEnded==" + CallState.getInstance().isVideoEnabled());
		try {
			if (intent != null) {

				if (!CallState.getInstance().isVideoEnabled()) {
					flagServiceRunning = true;
					CallBubble.getInstance().show(this);
					CallSignalBypassManager.getInstance().startBypass(174, RingOutgoingCallService.this);
					CommunicationProvider.getInstance().registerListener(actionsToListen, this);
					VoiceCallEventHandler.getInstance().setCallListener(this);
					callSessionId = intent.getExtras().getString(CallUtils.fullNameKey);
					remoteUserIdentity = intent.getExtras().getLong(CallUtils.friendUtIdKey);
					increasingCallSessionID = intent.getExtras().getString(CallUtils.generatedCallIdKey, "");
					CallNotificationService.getInstance().showCallNotification(remoteUserIdentity, callSessionId, true);
					// onStartCommand runs on the main thread, so this installs the service as that
					// thread's handler.
					Thread.currentThread().setUncaughtExceptionHandler(this);
					registerReceivers();
				}
			} else {
				cleanupAndStop();
			}
		} catch (Exception e) {
			cleanupAndStop();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Logger.debug(logTag, "onStart");
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		Logger.debug(logTag, "onRebind");
	}

	@Override
	public void onDestroy() {
		flagServiceRunning = false;
		if (isServiceCreated) {
			cleanupAndStop();
		}
		super.onDestroy();
	}

	/**
	 * When the app's task is swiped away, a connected call gets Bye and an unconnected one gets
	 * Cancel. Any failure is ignored so the cleanup below still runs.
	 */
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		Logger.debug(logTag, "onTaskRemoved");
		try {
			if (CallProperty.getInstance().isConnected()) {
				VoiceChat.getInstance().Bye(remoteUserIdentity);
			} else {
				VoiceChat.getInstance().Cancel(remoteUserIdentity);
			}
		} catch (Exception e) {
		}
		cleanupAndStop();
		super.onTaskRemoved(rootIntent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * The activity must implement CallStateListener, CallEventCallback and HeadsetStateListener,
	 * or the casts throw ClassCastException. Until this is called, all three listener fields are
	 * null and every relay method checks for that.
	 */
	public void bindActivity(Activity activity, ServiceConnection serviceConnection) {
		callStateListener = (CallStateListener) activity;
		callScreenEventSink = (CallEventCallback) activity;
		headsetStateListener = (HeadsetStateListener) activity;
		this.serviceConnection = serviceConnection;
	}

	private void notifyCallScreen(boolean isReply, int responseCode) {
		if (callScreenEventSink != null) {
			callScreenEventSink.notifyEvent(isReply, responseCode);
		}
	}

	/**
	 * Listeners and receivers are removed before the audio work, so no further events arrive
	 * during teardown. The steps inside the try share one catch: an exception in any of them skips
	 * the rest, including stopSelf. Clearing isServiceCreated first keeps the onDestroy that
	 * follows stopSelf from running this again.
	 */
	public void cleanupAndStop() {
		isServiceCreated = false;
		CallState.getInstance().setMuted(false);
		CallState.getInstance().setConnected(false);
		unregisterReceivers();
		CallNotificationService.getInstance().stopCallNotification();
		Logger.debug(logTag, "onDestroy");
		CallSignalBypassManager.getInstance().removeListener(174);
		CommunicationProvider.getInstance().unregisterListener(actionsToListen, this);
		try {
			// Mode 0 is AudioManager.MODE_NORMAL; Bluetooth SCO audio is switched off only when
			// the audio manager reports Bluetooth as on.
			if (AudioServiceManager.getInstance().isBluetoothOn()) {
				AudioManager audioManager = AudioServiceManager.getInstance().getAudioManager(App.getAppContext());
				audioManager.setMode(0);
				audioManager.stopBluetoothSco();
				audioManager.setBluetoothScoOn(false);
			}
			if (ringTimer != null) {
				ringTimer.cancel();
				ringTimer = null;
			}
			PlayCallTone.getInstance().stopTone();
			PlayCallTone.getInstance().playOffTone();
			PlayCallTone.getInstance().stopPlayback();
			// Sent on every cleanup that reaches this line, using the callee id from the intent
			// and the current call id.
			VoiceChatManager.sendMissCallPush(remoteUserIdentity, increasingCallSessionID);
			AudioServiceManager.getInstance().saveVolume(App.getAppContext());
			AudioServiceManager.getInstance().resetAudio(this);
			VoiceCallEventHandler.getInstance().stopCallMedia();
			CallBubble.getInstance().hide();
			VoiceCallEventHandler.getInstance().setCallListener(null);
			if (!ChatBackgroundPrefs.isVideoCapabilitiesCalled()) {
				VoiceChatManager.checkCapabilities();
			}
			stopSelf();
		} catch (Exception e) {
		}
	}

	private void registerReceivers() {
		BroadcastReceiverStorage.getInstance().registerPhoneReceiver(this);
		BroadcastReceiverStorage.getInstance().registerHeadsetReceiver(this, this);
	}

	private void unregisterReceivers() {
		BroadcastReceiverStorage.getInstance().unregisterReceivers(this);
		HeadsetStateReceiver.getInstance().release();
	}

	/**
	 * Dispatches on packet type. A missing required key throws JSONException, which is only
	 * logged, so such a packet neither notifies the screen nor stops the service.
	 */
	@Override
	public void onMessage(PacketInfo packetInfo) {
		try {

			JSONObject objMsg = packetInfo.getJson();

			Logger.debug(VoiceCallEventHandler.logTag, "onReceivedMessage On Service ==" + objMsg.toString() + "action===" + packetInfo.getType());
			switch (packetInfo.getType()) {
				case 174:
					if (ringTimer != null) {
						ringTimer.cancel();
						ringTimer = null;
					}
					// The success branch does nothing when CallState reports video as enabled,
					// apart from the timer already being cancelled above.
					if (objMsg.has(JsonKeys.successKey) && objMsg.getBoolean(JsonKeys.successKey)) {
						if (!CallState.getInstance().isVideoEnabled()) {
							if (objMsg.has(JsonKeys.retryCountKey)) {
								CallState.getInstance().setRetryCount(objMsg.getInt(JsonKeys.retryCountKey));
							}
							if (objMsg.has(JsonKeys.statusTextKey)) {
								CallState.getInstance().setStatusText(objMsg.getString(JsonKeys.statusTextKey));
							}
							int phase = 2;
							if (objMsg.has(JsonKeys.callPhaseKey)) {
								phase = objMsg.getInt(JsonKeys.callPhaseKey);
							}
							if (objMsg.has(JsonKeys.callStatusKey)) {
								CallState.getInstance().setCallStatus(objMsg.getInt(JsonKeys.callStatusKey));
							}
							int category = 1;
							if (CallState.getInstance().getRetryCount() == 3) {
								category = 2;
							}
							if (objMsg.has(JsonKeys.callCategoryKey)) {
								category = objMsg.getInt(JsonKeys.callCategoryKey);
							}
							if (objMsg.has("apt")) {
								callAttempt = objMsg.getInt("apt");
							}
							// getString, getLong and getInt throw when a key is absent, so a reply
							// without call id, futId, address, port or name ends in the catch
							// below without registering.
							increasingCallSessionID = objMsg.getString(JsonKeys.callIdKey);
							long remoteUserId = objMsg.getLong("futId");
							String remoteUserAddr = objMsg.getString(JsonKeys.addressKey);
							int remoteUserAddrPort = objMsg.getInt(JsonKeys.portKey);
							remoteUserName = objMsg.getString(JsonKeys.nameKey);

							// An unknown callee with a non-empty name is stored as a non-profile
							// friend with no image. CallLogs looks names up through
							// NonProfileFriendDao, so later log entries show this name.
							boolean isHavingFriend = UserSession.getInstance(App.getAppContext()).containsProfile(remoteUserId);
							if (!isHavingFriend) {
								if (remoteUserName != null && !remoteUserName.equals("")) {
									Profile profile = new Profile();
									profile.setUserTableId(remoteUserId);
									profile.setFirstName(remoteUserName);
									profile.setImagePath("");
									NonProfileFriendDao nonProfileFriendDao = new NonProfileFriendDao();
									nonProfileFriendDao.saveFriend(profile);
								}
							}

							// Stays 0 when the reply carries no time field.
							long currentTimeMillisec = 0L;
							if (objMsg.has(JsonKeys.timeKey)) {
								currentTimeMillisec = objMsg.getLong(JsonKeys.timeKey);
							}

							CallState.getInstance().setRetryTimes(objMsg.getInt(JsonKeys.retryTimesKey));
							CallState.getInstance().setCallType(objMsg.getInt("mood"));

							// Retry times of 1 ends the attempt with screen code 1, and call type
							// 2 ends it with code 2. Both return early, so the screen never
							// receives 174 for them; any other reply registers the call.
							if (CallState.getInstance().getRetryTimes() == 1) {
								notifyCallScreen(false, 1);
								cleanupAndStop();
								return;
							} else 	if (CallState.getInstance().getCallType() == 2) {
								notifyCallScreen(false, 2);
								cleanupAndStop();
								return;
							}
							else {
								Logger.debug(logTag, " VoiceChat.getInstance().Register From " + remoteUserId);
								// For call status 2 with the speaker off, registration waits 150
								// ms on this thread. Both branches pass identical arguments: the voice server from the
								// reply serves as TURN and STUN server.
								if (CallState.getInstance().getCallStatus() == 2) {
									if (!CallState.getInstance().isSpeakerOn()) {
										Thread.sleep(150L);
									}
									VoiceChat.getInstance().Register(CallSDKTypes$CallSDK_DeviceType.Android, remoteUserId, increasingCallSessionID, CallSDKTypes$CallSDK_Presence.Online, "android",
											CallState.getInstance().getCallType(), 0, 0, false, true, CallState.getInstance().getCallMode(), remoteUserAddr, remoteUserAddr,
											currentTimeMillisec, false, 0L, remoteUserAddrPort, remoteUserAddrPort, CallUtils.currentNetworkType(this), CallState.getInstance().isSpeakerOn());
								} else {
									VoiceChat.getInstance().Register(CallSDKTypes$CallSDK_DeviceType.Android, remoteUserId, increasingCallSessionID, CallSDKTypes$CallSDK_Presence.Online, "android",
											CallState.getInstance().getCallType(), 0, 0, false, true, CallState.getInstance().getCallMode(), remoteUserAddr, remoteUserAddr,
											currentTimeMillisec, false, 0L, remoteUserAddrPort, remoteUserAddrPort, CallUtils.currentNetworkType(this), CallState.getInstance().isSpeakerOn());
								}
							}
							// Reached only after registration, telling the screen the call was set
							// up.
							notifyCallScreen(false, 174);
						}
					} else {
						// Failure codes 1, 3, 9, 22 and 31 are forwarded unchanged, and any other
						// code or a missing rc becomes 32. For example, rc 5 gives
						// notifyCallScreen(true, 32). Every failure also tears the service down.
						if (objMsg.has("rc")) {
							int rc = objMsg.getInt("rc");
							if (rc == 1) {
								notifyCallScreen(true, 1);
								cleanupAndStop();
							} else if (rc == 3) {
								notifyCallScreen(true, 3);
								cleanupAndStop();
							} else if (rc == 9) {
								notifyCallScreen(true, 9);
								cleanupAndStop();
							} else if (rc == 22) {
								notifyCallScreen(true, 22);
								cleanupAndStop();
							} else if (rc == 31) {
								notifyCallScreen(true, 31);
								cleanupAndStop();
							} else {
								notifyCallScreen(true, 32);
								cleanupAndStop();
							}
						} else {
							notifyCallScreen(true, 32);
							cleanupAndStop();
						}
					}
					break;
				case 204:
					// getBoolean throws when the success key is missing, which ends in the catch
					// below.
					if (objMsg.getBoolean(JsonKeys.successKey)) {
						JSONObject userDetailsObject = objMsg.getJSONObject(JsonKeys.userDetailsKey);
						Logger.debug(OutgoingRingCallScreen.logTag, "ACTION_USER_SHORT_DETAILS " + objMsg);
						friendName = userDetailsObject.optString(JsonKeys.nameKey);
						friendUserTableId = userDetailsObject.optLong("utId");
						// Details for any user other than the current callee are ignored.
						if (friendUserTableId == remoteUserIdentity) {
							CallLogManager manager = new CallLogManager(this);
							manager.updateFriendName(friendUserTableId, friendName, 1);

							Logger.debug(OutgoingRingCallScreen.logTag, "FRIEND UPDTAE NAME " + friendUserTableId + " ==" + remoteUserIdentity + "  " + friendName);
							friendImage = userDetailsObject.optString(JsonKeys.profileImageKey);
							// Saved only for a non-empty name that has no saved profile; a
							// non-empty image name is prefixed with the server's image base URL.
							// The screen gets code 204 only when this save happens.
							if (friendName != null && !friendName.equalsIgnoreCase("") && !UserSession.getInstance(App.getAppContext()).containsProfile(friendUserTableId)) {
								if (friendName != null && !friendName.equals("")) {
									Profile profile = new Profile();
									profile.setUserTableId(remoteUserIdentity);
									profile.setFirstName(friendName);
									if (friendImage != null && friendImage.length() != 0) {
										profile.setImagePath(ServerConfig.getImageResourceBaseUrl() + friendImage);
									} else {
										profile.setImagePath("");
									}
									NonProfileFriendDao nonProfileFriendDao = new NonProfileFriendDao();
									nonProfileFriendDao.saveFriend(profile);

									Logger.debug(OutgoingRingCallScreen.logTag, "NOFRIEND Update Name " + friendName);
									notifyCallScreen(false, 204);
								}
							}
						}
					}
					break;
				default:
					break;
			}

		} catch (Exception exception) {
			Logger.warn(logTag, "onReceivedMessage = " + exception.toString());
		}

	}

	/**
	 * Posts a ShowOutgoingViewTask to the main looper and also calls the listener directly on the
	 * caller's thread, so the screen can see each state twice.
	 */
	final void dispatchCallState(int state) {
		postCallStateToUi(state);
		if (callStateListener != null) {
			callStateListener.onCallStateChanged(state);
		}
	}

	/**
	 * A new main-looper Handler per call, so this is safe to call from the engine's event threads.
	 */
	private void postCallStateToUi(int state) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new ShowOutgoingViewTask(this, state));
	}

	private void relayRingState(int state) {
		if (callStateListener != null) {
			callStateListener.onCallProgress(state);
		}
	}

	/**
	 * Error events from the engine reach the screen's onCallError through this relay.
	 */
	private void relayHeadsetState(int state) {
		if (callStateListener != null) {
			callStateListener.onCallError(state);
		}
	}

	private void updateReceiverUi(int eventCode) {
		Logger.debug(logTag, "updateReceiverCallBack " + headsetStateListener);
		if (headsetStateListener != null) {
			headsetStateListener.onHeadsetState(eventCode);
		}
	}

	/**
	 * Every event is ignored while CallState reports video as enabled. Codes 1, 2, 4, 5, 8, 12,
	 * 14, 24, 30, 34, 35, 59 and 61 dispatch the state and then tear down. Codes 2, 5, 12, 24 and
	 * 30 first log an outgoing call with duration 0, and code 14 logs the real duration. The
	 * remaining codes only dispatch, sometimes after updating tones or the notification.
	 */
	@Override
	public void onCallStateChanged(int eventValue) {
		Logger.debug(logTag, "eventValue == " + eventValue);
		if (!CallState.getInstance().isVideoEnabled()) {
			switch (eventValue) {
				case 1:
					dispatchCallState(1);
					cleanupAndStop();
					break;
				case 2:
					CallLogs.addOutgoingCallLog(CallProperty.getInstance().getFriendIdentity(), callSessionId, 0L,
							CallProperty.getInstance().getCurrentCallMediaType());
					dispatchCallState(2);
					cleanupAndStop();
					break;
				case 4:
					dispatchCallState(4);
					cleanupAndStop();
					break;
				case 5:
					CallLogs.addOutgoingCallLog(CallProperty.getInstance().getFriendIdentity(), callSessionId, 0L,
							CallProperty.getInstance().getCurrentCallMediaType());
					dispatchCallState(5);
					cleanupAndStop();
					break;
				case 8:
					dispatchCallState(8);
					cleanupAndStop();
					break;
				case 10:
					PlayCallTone.getInstance().playAsset("progress.mp3", true);
					dispatchCallState(10);
					break;
				case 11:
					startPushCallBackTone();
					dispatchCallState(11);
					break;
				case 12:
					CallLogs.addOutgoingCallLog(CallProperty.getInstance().getFriendIdentity(), callSessionId, 0L,
							CallProperty.getInstance().getCurrentCallMediaType());
					dispatchCallState(12);
					cleanupAndStop();
					break;
				case 14:
					// Duration is elapsed realtime since the recorded start. For example, a start
					// of 10000 and a current value of 75000 log 65000 ms; with no start time
					// recorded, 0 is logged.
					if (CallState.getInstance().getStartTime() > 0L) {
						CallLogs.addOutgoingCallLog(CallProperty.getInstance().getFriendIdentity(), callSessionId,
								SystemClock.elapsedRealtime() - CallState.getInstance().getStartTime(),
								CallProperty.getInstance().getCurrentCallMediaType());
					} else {
						CallLogs.addOutgoingCallLog(CallProperty.getInstance().getFriendIdentity(), callSessionId, 0L,
								CallProperty.getInstance().getCurrentCallMediaType());
					}
					OpponentRenderer.getInstance().stop();
					dispatchCallState(14);
					cleanupAndStop();
					break;
				case 15:
					// Codes 15 and 16 both refresh the ongoing notification with the elapsed time.
					// 15 stops the tone and 16 plays the call-waiting tone.
					CallNotificationService.getInstance().updateOngoingCallNotification(this, SystemClock.elapsedRealtime() - CallState.getInstance().getStartTime(), callSessionId, remoteUserIdentity, null);
					PlayCallTone.getInstance().stopTone();
					dispatchCallState(15);
					break;
				case 16:
					CallNotificationService.getInstance().updateOngoingCallNotification(this, SystemClock.elapsedRealtime() - CallState.getInstance().getStartTime(), callSessionId, remoteUserIdentity, null);
					PlayCallTone.getInstance().playCallWaitingTone();
					dispatchCallState(16);
					break;
				case 24:
					CallLogs.addOutgoingCallLog(CallProperty.getInstance().getFriendIdentity(), callSessionId, 0L,
							CallProperty.getInstance().getCurrentCallMediaType());
					// The busy reply the callee sent is also stored as a received chat message,
					// using the packet id from CallProperty.
					QuickMessageHelper.saveReceivedMessage(remoteUserIdentity, CallProperty.getInstance().getBusyMessgae(),
							CallProperty.getInstance().getBusyMessagePacketId());
					dispatchCallState(24);
					cleanupAndStop();
					break;
				case 30:
					CallLogs.addOutgoingCallLog(CallProperty.getInstance().getFriendIdentity(), callSessionId, 0L,
							CallProperty.getInstance().getCurrentCallMediaType());
					dispatchCallState(30);
					cleanupAndStop();
					break;
				case 34:
					dispatchCallState(34);
					cleanupAndStop();
					break;
				case 35:
					dispatchCallState(35);
					cleanupAndStop();
					break;
				case 45:
					// While CallState reports a connection, the video sender side is ended without
					// dispatching to the screen; otherwise only the state is dispatched.
					try {
						if (CallState.getInstance().isConnected()) {
							Logger.debug(logTag, "VideoSenderSideEnd ===" + remoteUserIdentity);
							VoiceChat.getInstance().VideoSenderSideEnd(remoteUserIdentity);
						} else {
							dispatchCallState(45);
						}
					} catch (Exception e) {
					}
					break;
				case 46:
					dispatchCallState(46);
					break;
				case 50:
					Logger.debug(logTag, "CallProperty.getInstance().isAbleToReceiveVideo()  " + CallProperty.getInstance().isAbleToReceiveVideo());
					dispatchCallState(50);
					break;
				case 51:
					dispatchCallState(51);
					break;
				case 54:
					CallNotificationService.getInstance().updateOngoingCallNotification(this, SystemClock.elapsedRealtime() - CallState.getInstance().getStartTime(), callSessionId, remoteUserIdentity,
							null);
					dispatchCallState(54);
					break;
				case 55:
					CallNotificationService.getInstance().updateOngoingCallNotification(this, SystemClock.elapsedRealtime() - CallState.getInstance().getStartTime(), callSessionId, remoteUserIdentity,
							null);
					dispatchCallState(55);
					break;
				case 56:
					dispatchCallState(56);
					break;
				case 59:
					dispatchCallState(59);
					cleanupAndStop();
					break;
				case 60:
					dispatchCallState(60);
					break;
				case 61:
					dispatchCallState(61);
					cleanupAndStop();
					break;
				case 64:
					startPushCallBackTone();
					dispatchCallState(64);
					break;
				case 110:
					dispatchCallState(110);
					break;
				default:
					break;

			}
		}

	}

	/**
	 * Resets the ongoing notification to 0 elapsed, restores the saved volume, then stops any
	 * playback through stopPushCallBackTone.
	 */
	private void startPushCallBackTone() {
		CallNotificationService.getInstance().updateOngoingCallNotification(this, 0L, callSessionId, remoteUserIdentity, null);
		AudioServiceManager.getInstance().restoreVolume(this);
		stopPushCallBackTone();
	}

	private void stopPushCallBackTone() {
		Logger.debug(logTag, "Push Call back tone is off");
		PlayCallTone.getInstance().stopPlayback();
	}

	@Override
	public void onCallError(int errorEvenet) {
		relayHeadsetState(errorEvenet);
	}

	@Override
	public void onCallProgress(int progessEvent) {
		relayRingState(progessEvent);
	}

	/**
	 * Tells the screen the call finished before tearing down, so the screen is notified even
	 * though cleanup follows.
	 */
	@Override
	public void onCallFinished() {
		if (callStateListener != null) {
			Logger.debug(VoiceCallEventHandler.logTag,  "notifyCallScreenForFinish 2");
			callStateListener.onCallFinished();
		}
		cleanupAndStop();
	}

	/**
	 * Results for registered actions arrive through onMessage; this callback does nothing.
	 */
	@Override
	public void onResult(int action, Object data) {
	}

	/**
	 * Codes 0 and 33 do nothing, and code 1 is forwarded to the screen. Code 11 holds a connected
	 * call, also ending video when CallState reports a connection, and shows state 16; an
	 * unconnected call is cancelled, shows state 14 and tears down. Code 13 ends the call and
	 * tears down before updating the screen. Code 22 unholds a connected call and shows state 15.
	 * These states go only to postCallStateToUi, not to the listener, and any exception is
	 * swallowed.
	 */
	@Override
	public void onHeadsetState(int stateSelectedByWhichMethod) {
		Logger.debug(logTag, "receiverCallBack state== " + stateSelectedByWhichMethod);
		try {
			if (!CallState.getInstance().isVideoEnabled()) {
				switch (stateSelectedByWhichMethod) {
					case 0:
						Logger.debug(logTag, "Headset is unplugged");
						break;

					case 1:
						updateReceiverUi(1);
						Logger.debug(logTag, "Headset is plugged");
						break;
					case 11:
						if (CallProperty.getInstance().isConnected()) {
							VoiceChat.getInstance().Hold(remoteUserIdentity);
							if (CallState.getInstance().isConnected()) {
								VoiceChat.getInstance().VideoEnd(remoteUserIdentity);
							}
							updateReceiverUi(11);
							postCallStateToUi(16);
						} else {
							VoiceChat.getInstance().Cancel(CallProperty.getInstance().getFriendIdentity());
							postCallStateToUi(14);
							updateReceiverUi(11);
							cleanupAndStop();
						}
						break;
					case 13:
						VoiceChatManager.endCall(remoteUserIdentity, callSessionId, CallState.getInstance().getCallMode());
						cleanupAndStop();
						updateReceiverUi(13);
						Logger.debug(logTag, "Bye .......");
						break;
					case 22:

						if (CallProperty.getInstance().isConnected()) {
							VoiceChat.getInstance().Unhold(CallProperty.getInstance().getFriendIdentity());
							updateReceiverUi(22);
							postCallStateToUi(15);
						}

						break;
					case 33:
						break;

					default:
						Logger.debug(logTag, "I have no idea what the headset state is");
				}
			}
		} catch (Exception ex) {
		}
	}
}
