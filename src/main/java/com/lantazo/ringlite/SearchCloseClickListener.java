/*
 * Clears the search box and resets the activity's query to empty. It does nothing when no search
 * view exists.
 */
package com.lantazo.ringlite;

import android.view.View;

class SearchCloseClickListener implements View.OnClickListener {

	final ProfileActivity activity;

	SearchCloseClickListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.searchView != null) {
			activity.searchView.clear();
			activity.setSearchQuery("");
		}
	}
}
