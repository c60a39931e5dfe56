/*
 * Does nothing on click. Registering it still makes the view clickable, so taps on it are
 * consumed.
 */
package com.lantazo.ringlite;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {

	final ProfileActivity activity;

	EmptyClickListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	}
}
