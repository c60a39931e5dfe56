/*
 * Callback receiving the saved video file and its elapsed recording time in milliseconds.
 */
package com.lantazo.messenger.multimedia.camera;

import java.io.File;

public interface RecordingSavedListener
{
	public void onVideoSaved(File file,long duration);
}
