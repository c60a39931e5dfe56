/*
 * Reloads the profile through the activity's refreshProfile whenever the view is clicked.
 */
package com.lantazo.ringlite;

import android.view.View;

class ProfileRefreshClickListener implements View.OnClickListener {

	final ProfileActivity activity;

	ProfileRefreshClickListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.refreshProfile();
	}
}
