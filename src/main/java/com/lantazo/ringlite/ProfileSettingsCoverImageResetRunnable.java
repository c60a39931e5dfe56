/*
 * Confirms a cover image reset: shows a short success toast in the owner fragment's activity and,
 * on tablets, puts the default cover back into coverPhoto.
 */
package com.lantazo.ringlite;

import android.widget.Toast;

import com.lantazo.model.Profile;
import com.lantazo.util.Logger;

class ProfileSettingsCoverImageResetRunnable implements Runnable {
   final ProfileSettingsFragment owner;
   final Profile profile;
   ProfileSettingsCoverImageResetRunnable(ProfileSettingsFragment owner,Profile profile)
   {
    this.owner=owner;
    this.profile=profile;
   }
    @Override
    public void run() {
        // The success toast shows on all devices; only tablets reset coverPhoto to
        // default_cover_pic.
        Toast.makeText(owner.getActivity(), owner.getString(R.string.success), Toast.LENGTH_SHORT).show();
        // Logs the profile's cover URL as it stands when the runnable runs.
        Logger.debug("ProfileSettings","CoverImage: "+profile.getCoverImageUrl());
        if (owner.isTablet) {
            owner.coverPhoto.setImageResource(R.drawable.default_cover_pic);
        }
    }
}
