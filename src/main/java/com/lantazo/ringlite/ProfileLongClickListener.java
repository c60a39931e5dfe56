/*
 * Opens the menu popup on a long press.
 */
package com.lantazo.ringlite;

import android.view.View;

class ProfileLongClickListener implements View.OnLongClickListener {

	final ProfileActivity activity;

	ProfileLongClickListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		activity.showMenuPopup();

		// Returning false leaves the long press unconsumed, so the view may also fire its ordinary
		// click.
		return false;
	}
}
