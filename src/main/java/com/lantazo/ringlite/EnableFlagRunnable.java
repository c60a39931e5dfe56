/*
 * When run, marks the owner fragment's email as verified through updateEmailState(true).
 */
package com.lantazo.ringlite;

// handler for the email verified
class EnableFlagRunnable implements Runnable{
    final ProfileSettingsFragment owner;
    EnableFlagRunnable(ProfileSettingsFragment owner)
    {
       this.owner=owner;
    }

    @Override
    public void run()
    {
        owner.updateEmailState(true);
    }
}
