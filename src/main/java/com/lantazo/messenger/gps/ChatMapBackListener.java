/*
 * Closes the map activity when the toolbar's back area is tapped.
 */
package com.lantazo.messenger.gps;

import android.view.View;

class ChatMapBackListener implements View.OnClickListener {
	final ChatMapActivity activity;

	ChatMapBackListener(ChatMapActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
