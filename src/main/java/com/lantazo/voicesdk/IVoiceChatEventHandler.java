/*
 * Callbacks the application implements and hands to VoiceChat.initVoiceChat; getInstance registers
 * the handler with the native engine, which can then report SDK events, raw packets, audio and
 * video data, video notifications, network usage and network strength.
 */
package com.lantazo.voicesdk;

public interface IVoiceChatEventHandler {
	public void onSDKEvent(int eventType);
	public void notifyClientMethodWithPacket(int packetType, byte[] bytes, int length);
	public void notifyClientMethodWithAudioData(int direction, short[] audio_data, int size);
	public void notifyClientMethodWithAudioAlarm(int direction, short[] audio_data, int size);
	public void notifyClientMethodWithVideoData(int direction, byte[] video_data, int width, int height, int rotation, int retries);
	public void notifyClientMethodWithAudioPacketData(int direction, byte[] audio_data, int size);	
	public void onNetworkUsage(long callId, long bytesSent, long bytesReceived, long packetsSent, long packetsReceived, long packetsLost);	
	public void onNetworkStrengthUpdate(int strength);
	
	public void notifyClientMethodWithVideoNotification(int direction, int notification);

}
