/*
 * After a cover change succeeds, shows a success toast, logs the cover URL and puts the default
 * cover drawable back in the header.
 */
package com.lantazo.ringlite;

import android.widget.Toast;

import com.lantazo.util.Logger;

class CoverImageResetRunnable implements Runnable {

	final ProfileActivity activity;

	CoverImageResetRunnable(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Toast.makeText(activity, activity.getString(R.string.success), Toast.LENGTH_SHORT).show();
		Logger.debug("ProfileActivity", "CoverImage: " + activity.profile.getCoverImageUrl());
		activity.coverImageView.setImageResource(R.drawable.default_cover_pic);
	}
}
