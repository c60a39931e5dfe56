/*
 * Singleton facade over the native call engine that reports the state of the current call: session
 * and call ids, the friend's identity, name, mood, presence and device, transfer and video status,
 * and busy-message details. Its static initializer loads the voicechatsdk native library, which is
 * why VoiceChat.getInstance touches it before building the native object. The instance holds no
 * Java state, and each query is a native method.
 */
package com.lantazo.voicesdk;

public class CallProperty {
	private static CallProperty callProperty = null;

	static {
		System.loadLibrary("voicechatsdk");
	}

	protected CallProperty() {

	}

	public static CallProperty getInstance() {
		if (callProperty == null) {
			callProperty = new CallProperty();
		}
		return callProperty;
	}

	public native boolean isValidCall();

	public native boolean isCallEngaged();

	public native boolean isTransferredCall();

	public native boolean isConnected();

	public native long getSessionId();

	public native long getFriendIdentity();

	public native int getEventType();

	public native String getCurrentCallId();

	public native int getCurrentCallType();

	public native int getCurrentCallMediaType();

	public native long getFriendIdentityFromAnotherCall();

	public native String getFriendFullName();

	public native int getFriendMood();

	public native int getFriendPresence();

	public native int getFriendDeviceType();

	public native long getCallTime();

	public native boolean getFriendIDC();

	public native long getTransferedFriendIdentity();

	public native boolean isTransferableCall();

	public native boolean isAbleToSendVideo();

	public native boolean isAbleToReceiveVideo();

	public native boolean isVideoCallEstablished();

	public native boolean isVideoEndedByOtherSide();

	public native boolean isVideoStartedByOtherEnd();
	
	public native boolean isVideoTransmitting();

	public native String getBusyMessgae();

	public native String getBusyMessagePacketId();

	public native int getAppType();
}
