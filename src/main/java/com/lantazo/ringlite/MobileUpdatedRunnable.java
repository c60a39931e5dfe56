package com.lantazo.ringlite;

/**
 * Shows the mobile number the server confirmed (reply 212) as verified.
 */
class MobileUpdatedRunnable implements Runnable {
    final ProfileSettingsFragment owner;

    MobileUpdatedRunnable(ProfileSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.updateMobileState(true);
    }
}
