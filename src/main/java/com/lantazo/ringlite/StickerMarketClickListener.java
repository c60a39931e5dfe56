/*
 * Opens the sticker market for a result with request code 500, so the activity's result handler
 * receives its reply, and plays a slide-in transition.
 */
package com.lantazo.ringlite;

import android.content.Intent;
import android.view.View;

import com.lantazo.stickermarket.activity.StickerMarketActivity;

class StickerMarketClickListener implements View.OnClickListener {

	final ProfileActivity activity;

	StickerMarketClickListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent stickerIntent = new Intent(App.getAppContext(),
				StickerMarketActivity.class);
		activity.startActivityForResult(stickerIntent,
				500);
		// This call must come right after startActivityForResult to apply to the transition that
		// call starts.
		activity.overridePendingTransition(R.anim.slide_in_right_activity,
				R.anim.slide_out_left_activity);
	}
}
