/*
 * Click listener that runs the history screen's normal back handling through onBackPressed rather
 * than finishing it directly.
 */
package com.lantazo.messenger.chatsetting;

import android.view.View;

class BackPressClickListener implements View.OnClickListener {
	final MediaHistoryActivity  activity;
	
	 BackPressClickListener(MediaHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
