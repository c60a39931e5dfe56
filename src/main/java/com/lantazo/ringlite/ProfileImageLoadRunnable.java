/*
 * Loads profile pictures with Glide as 600 by 600 bitmaps, and shows the default profile drawable
 * until each one arrives.
 */
package com.lantazo.ringlite;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lantazo.model.Profile;

class ProfileImageLoadRunnable implements Runnable {

	final ProfileActivity activity;
	final Profile imageInfo;

	ProfileImageLoadRunnable(ProfileActivity activity, Profile imageInfo) {
		this.activity = activity;
		this.imageInfo = imageInfo;
	}

	@Override
	public void run() {

		// The toolbar picture always comes from the activity's own profile field, not from
		// imageInfo.
		Glide.with(activity.toolbarImageView.getContext()).load(activity.profile.getProfileCropUrl()).asBitmap().placeholder(R.drawable.profile_image).override(600, 600)
				.into((ImageView) activity.findViewById(R.id.toolbarProImg));

		// On someone else's profile, the large image and the thumbnail both load from imageInfo's
		// crop URL.
		if (!activity.isOwnProfile) {

			Glide.with(activity.profileImageView.getContext()).load(imageInfo.getProfileCropUrl()).asBitmap().placeholder(R.drawable.profile_image).override(600, 600)
					.into(activity.profileImageView.getImageView());
			Glide.with(activity.profileImageView.getContext()).load(imageInfo.getProfileCropUrl()).asBitmap().placeholder(R.drawable.profile_image).override(600, 600)
					.into(activity.profileThumbView.getImageView());
		}
	}
}
