package com.lantazo.ringlite;

import com.a.a.i_2;
import com.lantazo.util.Logger;

class CoverImageLoadRunnable implements Runnable {

	final ProfileActivity activity;

	CoverImageLoadRunnable(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Logger.debug("ProfileActivity", "CoverImage: " + activity.profile.getCoverImageUrl());
		// The cover loads only for other users' profiles. The URL is logged in both cases.
		if (!activity.isOwnProfile) {
			i_2.a(activity).a(activity.profile.getCoverImageUrl()).h().a(R.drawable.default_cover_pic).a(600, 600)
					.a(activity.coverImageView);
		}
	}
}
