package com.lantazo.voicecall.media;

/**
 * Single callback, onStop, for a renderer to report that it stopped.
 */
public interface RenderListener
{
	public void onStop();
}
