/*
 * Callback carrying a finished video's file path, duration and frame size.
 */
package com.lantazo.messenger.multimedia.camera;

public interface RecordedVideoListener {
	public void onVideoRecorded(String filePath,int duration,int width,int height);
}
