package com.lantazo.voicecall.media;

/**
 * Single callback, onCameraError, for a renderer to report that it stopped because the camera failed.
 */
public interface RenderListener
{
	public void onCameraError();
}
