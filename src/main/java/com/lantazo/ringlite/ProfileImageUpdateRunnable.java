/*
 * After a profile picture update succeeds, shows a success toast and logs the new crop URL. It
 * then resets the large image, the thumbnail and the toolbar picture to the default profile
 * drawable, so none of the three keeps showing the previous picture.
 */
package com.lantazo.ringlite;

import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.lantazo.util.Logger;

class ProfileImageUpdateRunnable implements Runnable {

	final ProfileActivity activity;

	ProfileImageUpdateRunnable(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Toast.makeText(activity, activity.getString(R.string.success), Toast.LENGTH_SHORT).show();
		Logger.debug("ProfileActivity", "profile: " + activity.profile.getProfileCropUrl());
		Log.e("ProfileActivity", "LINKI profile" + activity.profile.getProfileCropUrl());

		activity.profileImageView.setImage(ContextCompat.getDrawable(activity, R.drawable.profile_image));
		activity.profileThumbView.setImage(ContextCompat.getDrawable(activity, R.drawable.profile_image));
		((ImageView) activity.findViewById(R.id.toolbarProImg)).setImageResource(R.drawable.profile_image);
	}
}
