package com.lantazo.messenger.multimedia.camera;

/**
 * Phone orientations as detected from the accelerometer.
 * 
 */
public enum Orientation {
	/**
	 * Picked in CameraFragment.onSensorChanged; Flat means x and y readings both lie within ±3.
	 */
	PotraitUp, LandsacapeUp, Flat, PotraitDown, LandsacapeDown,
}
