/*
 * On tablets only, loads the profile crop URL as a bitmap into profilePhoto's image view with
 * Glide, showing profile_image until it loads and sizing to 600 by 600 pixels.
 */
package com.lantazo.ringlite;

import com.bumptech.glide.Glide;
import com.lantazo.model.Profile;

class ProfileSettingsProfileImageLoadRunnable implements Runnable {
    final ProfileSettingsFragment owner;
    final Profile profile;
    ProfileSettingsProfileImageLoadRunnable(ProfileSettingsFragment owner,Profile profile)
    {
        this.owner=owner;
        this.profile=profile;
    }
    @Override
    public void run() {
        if (owner.isTablet) {
            Glide.with(owner.profilePhoto.getContext()).load(profile.getProfileCropUrl()).asBitmap().placeholder(R.drawable.profile_image).override(600, 600).into(owner.profilePhoto.getImageView());
        }
    }
}
