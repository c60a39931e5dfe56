package com.lantazo.messenger.multimedia.camera;

/**
 * Defines methods access by callbacks in the media
 * recorder/camera preview set.
 * 
 */
public interface CameraCallback {
	/**
	 * CameraFragment saves these bytes as a JPEG on a background thread.
	 */
	void onPictureTaken(byte[] pictureData);
	void onCameraError();
}
