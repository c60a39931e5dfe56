/*
 * Loads another user's cover image into the profile header with Glide. On the user's own profile
 * it only logs the URL.
 */
package com.lantazo.ringlite;

import com.bumptech.glide.Glide;
import com.lantazo.util.Logger;

class CoverImageLoadRunnable implements Runnable {

	final ProfileActivity activity;

	CoverImageLoadRunnable(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Logger.debug("ProfileActivity", "CoverImage: " + activity.profile.getCoverImageUrl());
		if (!activity.isOwnProfile) {
			// The default cover shows until the bitmap, resized to 600 by 600, arrives.
			Glide.with(activity).load(activity.profile.getCoverImageUrl()).asBitmap().placeholder(R.drawable.default_cover_pic).override(600, 600)
					.into(activity.coverImageView);
		}
	}
}
