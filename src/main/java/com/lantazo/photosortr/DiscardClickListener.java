package com.lantazo.photosortr;

import android.app.Activity;
import android.view.View;

/**
 * The discard button: leaves the crop screen without a result.
 */
public class DiscardClickListener implements View.OnClickListener {
	private final PhotoSortrActivity activity;

	public DiscardClickListener(PhotoSortrActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
