/*
 * Singleton Java front end to the native call engine. initVoiceChat stores a non-zero user id and
 * a handler; getInstance then builds the native object on first use, after CallProperty has loaded
 * the library, and registers that handler. CleanUp closes the engine and drops the instance, so
 * the next getInstance builds a fresh one. Call control, audio and video methods are native and
 * take the session id.
 */
package com.lantazo.voicesdk;

public class VoiceChat {

	private static VoiceChat voiceChat = null;
	/**
	 * Zero means not initialized; getInstance throws VoiceChatUninitializedException while it
	 * stays zero.
	 */
	private static long IuserId = 0;
	private static IVoiceChatEventHandler IeventHandler = null;

	/**
	 * Returns -1 and stores nothing for userId 0, otherwise returns 0. If an instance already
	 * exists, it reinitializes that instance for the new id. The new handler, however, is
	 * registered only when getInstance next creates an instance.
	 */
	public static int initVoiceChat(long userId, IVoiceChatEventHandler eventHandler) {
		int iReturnVal = 0;
		if (userId == 0) {
			iReturnVal = -1;
		} else {
			IuserId = userId;
			if (voiceChat != null && IuserId != 0) {
				voiceChat.ReinitializeVoiceChat(IuserId);
			}
			IeventHandler = eventHandler;
		}
		return iReturnVal;
	}

	public static VoiceChat getInstance() {
		if (voiceChat == null) {
			if (IuserId == 0) {
				throw new VoiceChatUninitializedException();
			} else {
				CallProperty.getInstance(); // loads the native library before
											// the native constructor is called
				voiceChat = new VoiceChat(IuserId);
				voiceChat.registerEventHandler(IeventHandler);
			}
		}
		return voiceChat;
	}

	private VoiceChat(long userId) {
		ctor(userId);
	}

	/**
	 * The user id and handler stay stored, so getInstance after this recreates the engine without
	 * another initVoiceChat call.
	 */
	public static void CleanUp() {
		if (voiceChat != null) {
			voiceChat.CloseCallSdk();
		}

		voiceChat = null;
	}

	private native void registerEventHandler(IVoiceChatEventHandler eventHandler);

	private native void ctor(long userId);

	private native void ReinitializeVoiceChat(long userId);

	public native void unregisterEventHandler();

	public native void CloseCallSdk();

	public native ApiStatus Register(int deviceType, long identity, String packetId, int presence, String platform, int moodType, int audioCodec, int videoCodec, boolean freePcmPacket,
			boolean audioEcho, int callType, String turnServer, String stunServer, long timeStamp, boolean friendIDC, long userIdFromAnotherSession, int turnPort, int stunPort,
			int currentNetworkType, boolean isLoudSpeakerEnabled);

	public native ApiStatus Cancel(long sessionId);

	public native ApiStatus InCall(long sessionId, String callId, int callType);

	public native ApiStatus Hold(long sessionId);

	public native ApiStatus Unhold(long sessionId);

	public native ApiStatus Transfer(long sessionId, long friendId);

	public native ApiStatus Answer(long sessionId, int callType);

	public native ApiStatus Busy(long sessionId);
	
	public native ApiStatus BusyWithMessage(long sessionId, String packetId, String message);

	public native ApiStatus Bye(long sessionId);

	public native int CheckDeviceCapability(long inWidth, int inHeight, int inFrameRate, int inMaxVideoBitRate, int inMaxVideoRetries);

	public native int setDeviceCapabilityResults(int outWidth, int outHeight, int outFrameRate, int maxVideoBitRate, int maxVideoRetries);

	public native String Version();

	public native String GeneratePacketId();

	public native int StartAudioEncodeDecodeSession();

	public native int StopAudioEncodeDecodeSession();

	public native byte[] DecodeAudioFrame(byte[] voiceData);

	public native byte[] EncodeAudioFrame(byte[] voiceData);

	public native int sendAudioData(long sessionId, short[] audio_data, int length);

	public native boolean SetVolume(long sessionId, int iVolume);

	/**
	 * PreviewFrameSender passes the whole preview buffer, CallUtils.callDirection as operation and
	 * the orientation code as retries.
	 */
	public native int sendVideoData(long sessionId, byte[] retBuffer, int bufferSize, int operation, int retries);

	public native void setVideoResolution(int w, int h);

	public native boolean SetLoudSpeaker(long sessionId, boolean loudSpeaker);

	public native ApiStatus TransferAnswer(long sessionId);

	public native ApiStatus TransferBusy(long sessionId, String packetId);

	public native ApiStatus VideoStart(long sessionId);

	public native ApiStatus VideoEnd(long sessionId);

	public native ApiStatus VideoSenderSideEnd(long sessionId);
}
