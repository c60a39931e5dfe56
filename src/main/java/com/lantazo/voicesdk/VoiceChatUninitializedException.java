package com.lantazo.voicesdk;

/**
 * Thrown by VoiceChat.getInstance while no user id has been given to initVoiceChat.
 */
public class VoiceChatUninitializedException extends RuntimeException {

	public VoiceChatUninitializedException() {
		super("VoiceChat is not initialized: call initVoiceChat with the user id first");
	}
}
