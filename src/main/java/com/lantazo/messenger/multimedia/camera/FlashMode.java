/*
 * The three flash settings that CameraPreview cycles through and maps to Camera flash constants.
 */
package com.lantazo.messenger.multimedia.camera;

public enum FlashMode {
	On,Off,Auto
}
