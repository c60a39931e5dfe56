/*
 * Click listener that closes the details screen by calling finish(), skipping any onBackPressed
 * handling.
 */
package com.lantazo.messenger.chatsetting;

import android.view.View;

class MediaDetailsBackClickListener implements View.OnClickListener {
	final MediaDetailsActivity activity;

	MediaDetailsBackClickListener(MediaDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
