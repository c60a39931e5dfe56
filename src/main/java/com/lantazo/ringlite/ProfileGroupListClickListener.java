package com.lantazo.ringlite;

import android.content.Intent;
import android.view.View;

import com.lantazo.messenger.groupchat.activity.GroupListActivity;

class ProfileGroupListClickListener implements View.OnClickListener {

	final ProfileActivity activity;

	ProfileGroupListClickListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// fabMenu.collapse() is called only on the user's own profile, before the group list opens.
		if (activity.isOwnProfile)
			activity.fabMenu.collapse();
		Intent intent = new Intent(activity, GroupListActivity.class);
		activity.startActivity(intent);
	}
}
