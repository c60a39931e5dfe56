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
        // Marks the email as verified, then calls notifyChange with the "ProfileSettings" tag.
        owner.updateEmailState(true);
        AppUtils.notifyChange("ProfileSettings");
    }
}
