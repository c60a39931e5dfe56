/*
 * Applies a verification result to the fragment. A status above 0 marks the email verified and a
 * flag above 0 marks the mobile verified; for example, status 1 with flag 0 gives true and false.
 * The anonymous text is then refreshed.
 */
package com.lantazo.ringlite;

import com.lantazo.util.Logger;

class IevVerifiedRunnable implements Runnable
{
	final ProfileSettingsFragment owner;
	final int status;
	final int flag;
	
	IevVerifiedRunnable(ProfileSettingsFragment owner,int status,int flag)
	{
		this.owner=owner;
		this.status=status;
		this.flag=flag;
	}
	 public void run() 
	 {
        Logger.debug("ProfileSettings", "Verified iev Status " +status);
        owner.updateEmailState(status > 0);
        owner.updateMobileState(flag > 0);
        owner.refreshAnonymousText();
    }
}
