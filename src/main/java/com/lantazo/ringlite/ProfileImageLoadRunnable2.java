package com.lantazo.ringlite;

import com.a.a.i_2;
import com.lantazo.model.Profile;

class ProfileImageLoadRunnable2 implements Runnable {
    final ProfileSettingsFragment owner;
    final Profile profile;
    ProfileImageLoadRunnable2(ProfileSettingsFragment owner,Profile profile)
    {
        this.owner=owner;
        this.profile=profile;
    }
    @Override
    public void run() {
        // Only tablet layouts load the profile crop into profilePhoto; on other devices this
        // runnable does nothing.
        if (owner.isTablet) {
            i_2.b(owner.profilePhoto.getContext()).a(profile.getProfileCropUrl()).h().a(R.drawable.profile_image).a(600, 600).a(owner.profilePhoto.getImageView());
        }
    }
}
