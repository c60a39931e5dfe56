package com.lantazo.voicecall.media;

public class FrameBufferHolder {
	
	/**
	 * One process-wide queue shared by the frame producer and the render thread.
	 */
	public static FrameQueue frameBuffer = new FrameQueue();

	/**
	 * A new video surface starts a new session: frames queued for the old one are dropped.
	 */
	public static class VideoSessionHelper {
		public static void reset() {
			frameBuffer.clearFrames();
		}
	}
}
