package com.lantazo.ringlite;

import com.lantazo.util.AppUtils;

class VerifyFlagResetRunnable implements Runnable {
    final ProfileSettingsFragment owner;

    VerifyFlagResetRunnable(ProfileSettingsFragment owner)
    {
       this.owner=owner;
    }

    @Override
    public void run()
    {
        // Marks the phone as verified, then calls notifyChange with the "ProfileSettings" tag.
        owner.updateMobileState(true);
        AppUtils.notifyChange("ProfileSettings");
    }
}
