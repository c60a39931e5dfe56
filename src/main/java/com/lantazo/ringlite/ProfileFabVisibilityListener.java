package com.lantazo.ringlite;

import android.view.View;

/**
 * onMenuExpanded() makes fabLayout visible. onMenuCollapsed() sets it GONE, so it takes no layout space.
 */
class ProfileFabVisibilityListener implements com.getbase.floatingactionbutton.FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {

	final ProfileActivity activity;

	ProfileFabVisibilityListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMenuExpanded() {
		activity.fabLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onMenuCollapsed() {
		activity.fabLayout.setVisibility(View.GONE);
	}

}
