package com.lantazo.ringlite;

import android.view.View;

/**
 * While editing, shows the edit menu. Otherwise it opens the profile menu at the clicked view and
 * passes whether the profile has an image.
 */
class ProfileMenuClickListener implements View.OnClickListener {

	final ProfileActivity activity;

	ProfileMenuClickListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.isEditing) {
			activity.editMenu.show(true, true);
		} else {
			if (activity.profile.hasImage())
				activity.showProfileMenu(v, 0, true);
			else
				activity.showProfileMenu(v, 0, false);
		}
	}
}
