/*
 * Click listener that opens the details screen's popup menu for the page at currentIndex, which
 * the page change listener keeps current.
 */
package com.lantazo.messenger.chatsetting;

import android.view.View;

class MediaPopupClickListener implements View.OnClickListener {
	final MediaDetailsActivity activity;

	MediaPopupClickListener(MediaDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showPopupMenu(v, activity.currentIndex);
	}
}
