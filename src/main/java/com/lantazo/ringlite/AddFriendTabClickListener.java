/*
 * Opens the add-friend screen on click, and picks its starting tab by whether the profile's
 * add-friend button is showing.
 */
package com.lantazo.ringlite;

import android.content.Intent;
import android.view.View;

class AddFriendTabClickListener implements View.OnClickListener {

	final ProfileActivity activity;

	AddFriendTabClickListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(App.getAppContext(), AddFriendTabActivity.class);
		// A visible button makes the screen start on tab 1; a hidden or gone button makes it start
		// on tab 0.
		if (activity.addFriendButton.getVisibility() == View.VISIBLE) {
			intent.putExtra("TAB_POSITION", 1);
		} else {
			intent.putExtra("TAB_POSITION", 0);
		}
		activity.startActivity(intent);
	}
}
