package com.lantazo.ringlite;

import android.content.Intent;
import android.view.View;

class ProfileSearchClickListener implements View.OnClickListener {

	final ProfileActivity activity;

	ProfileSearchClickListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// fabMenu.collapse() is called only on the user's own profile, before search opens.
		if (activity.isOwnProfile)
			activity.fabMenu.collapse();
		Intent intent = new Intent(activity, SearchActivity.class);
		intent.putExtra("SEARCH_TYPE", SearchMode.Chat);
		activity.startActivity(intent);
	}
}
