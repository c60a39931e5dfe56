package com.lantazo.messenger.chatsetting;

import android.view.View;

/**
 * Back button on the detail screen; it finishes the activity.
 */
class BackClickListener2 implements View.OnClickListener {
	final MediaDetailsActivity activity;

	BackClickListener2(MediaDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
