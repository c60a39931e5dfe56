/*
 * Sorts camera preview sizes largest first: wider before narrower, and taller first when widths
 * are equal.
 */
package com.lantazo.voicecall.view;

import android.hardware.Camera;

import java.util.Comparator;

class PreviewSizeComparator implements Comparator {
	final OwnSurfaceView surfaceView;	
	
	PreviewSizeComparator(OwnSurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareSizes((Camera.Size) lhs, (Camera.Size) rhs);
		
	}
	
	public int compareSizes(Camera.Size lhs, Camera.Size rhs) {
		if (lhs.width != rhs.width) {
			// For 1280x720 against 640x480 this gives 640 - 1280 = -640, so 1280x720 comes first.
			return rhs.width - lhs.width;
		} else {
			return rhs.height - lhs.height;
		}
	}
}
