/*
 * Passes a tap on the capture button to the activity's saveCrop, which holds all the cropping and
 * result logic.
 */
package com.lantazo.photosortr;

import android.view.View;

/**
 * The capture button: returns the chosen crop.
 */
public class CaptureClickListener implements View.OnClickListener {
	private final PhotoSortrActivity activity;

	public CaptureClickListener(PhotoSortrActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveCrop();
	}
}
