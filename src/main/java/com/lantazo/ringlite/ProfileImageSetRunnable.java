/*
 * After a profile image is set, shows a short success toast and logs the new crop URL.
 */
package com.lantazo.ringlite;

import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.lantazo.model.Profile;
import com.lantazo.util.Logger;

class ProfileImageSetRunnable implements Runnable{
    final ProfileSettingsFragment owner;
    final Profile profile;
    ProfileImageSetRunnable(ProfileSettingsFragment owner,Profile profile)
    {
        this.owner=owner;
        this.profile=profile;
    }
    @Override
    public void run() {
        Toast.makeText(owner.getActivity(), owner.getString(R.string.success), Toast.LENGTH_SHORT).show();
        Logger.debug("ProfileSettings","profile: "+profile.getProfileCropUrl());
        // Only tablets reset profilePhoto to the profile_image drawable; on other devices the
        // current image stays.
        if (owner.isTablet) {
            owner.profilePhoto.setImage(ContextCompat.getDrawable(owner.getActivity(), R.drawable.profile_image));
        }
    }
}
