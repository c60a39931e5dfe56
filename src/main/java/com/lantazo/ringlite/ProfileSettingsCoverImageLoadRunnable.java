/*
 * Loads the profile's cover image into the owner fragment's coverPhoto on tablets, decoded as a
 * bitmap at 600 by 600 with default_cover_pic shown until it arrives.
 */
package com.lantazo.ringlite;

import com.bumptech.glide.Glide;
import com.lantazo.model.Profile;
import com.lantazo.util.Logger;

class ProfileSettingsCoverImageLoadRunnable implements Runnable {
    /**
     * The owner's fields are read only when run executes, so isTablet and coverPhoto are taken
     * from the fragment at that moment.
     */
    final ProfileSettingsFragment owner;
    final Profile profile;
    ProfileSettingsCoverImageLoadRunnable(ProfileSettingsFragment owner,Profile profile)
    {
      this.owner=owner;
      this.profile=profile;
    }

    @Override
    public void run() {
        // The URL is logged on every device, but coverPhoto is loaded only on tablets.
        Logger.debug("ProfileSettings","CoverImage: "+profile.getCoverImageUrl());
        if (owner.isTablet) {
            Glide.with(owner.getActivity()).load(profile.getCoverImageUrl()).asBitmap().placeholder(R.drawable.default_cover_pic).override(600, 600).into(owner.coverPhoto);
        }

    }
}
