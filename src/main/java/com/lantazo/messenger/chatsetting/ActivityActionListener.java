/*
 * Click listener that opens the delete dialog of the MediaDetailsActivity it was built with.
 */
package com.lantazo.messenger.chatsetting;

import android.view.View;

class ActivityActionListener implements View.OnClickListener {
	final MediaDetailsActivity activity;

	ActivityActionListener(MediaDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showDeleteDialog();
	}
}
