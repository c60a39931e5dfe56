package com.lantazo.ringlite;

import android.widget.ImageView;

import com.a.a.i_2;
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

		// The toolbar image uses the activity's profile, not imageInfo, and loads for own profiles
		// too.
		i_2.b(activity.toolbarImageView.getContext()).a(activity.profile.getProfileCropUrl()).h().a(R.drawable.profile_image).a(600, 600)
				.a((ImageView) activity.findViewById(R.id.toolbarProImg));

		// For an own profile, only the toolbar image is loaded here.
		if (!activity.isOwnProfile) {

			i_2.b(activity.profileImageView.getContext()).a(imageInfo.getProfileCropUrl()).h().a(R.drawable.profile_image).a(600, 600)
					.a(activity.profileImageView.getImageView());
			i_2.b(activity.profileImageView.getContext()).a(imageInfo.getProfileCropUrl()).h().a(R.drawable.profile_image).a(600, 600)
					.a(activity.profileThumbView.getImageView());
		}
	}
}
