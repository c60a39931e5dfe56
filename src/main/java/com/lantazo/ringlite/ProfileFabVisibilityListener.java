package com.lantazo.ringlite;

import android.view.View;

/**
 * a() makes fabLayout visible. b() sets it GONE, so it takes no layout space.
 */
class ProfileFabVisibilityListener implements com.getbase.floatingactionbutton.h {

	final ProfileActivity activity;

	ProfileFabVisibilityListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a() {
		activity.fabLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void b() {
		activity.fabLayout.setVisibility(View.GONE);
	}

}
