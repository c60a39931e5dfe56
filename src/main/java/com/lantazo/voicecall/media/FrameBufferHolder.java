package com.lantazo.voicecall.media;

public class FrameBufferHolder {
	
	/**
	 * One process-wide queue shared by the frame producer and the render thread.
	 */
	public static FrameQueue frameBuffer = new FrameQueue();
}
