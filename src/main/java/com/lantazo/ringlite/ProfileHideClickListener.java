/*
 * Hides the floating action overlay and collapses its menu without animation. Any exception thrown
 * here is ignored.
 */
package com.lantazo.ringlite;

import android.view.View;

class ProfileHideClickListener implements View.OnClickListener {

	final ProfileActivity activity;

	ProfileHideClickListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		try {
			activity.fabLayout.setVisibility(View.GONE);
			activity.fabMenu.collapseImmediately();
		} catch (Exception e) {
		}
	}
}
