/*
 * On click, opens the owner's image options for kind 0, the profile picture, passing true only
 * when UserPrefs reports a profile image selected.
 */
package com.lantazo.ringlite;

import android.view.View;

class DisplayOptionClickListener implements View.OnClickListener
{
	final ProfileSettingsFragment owner;
	
	DisplayOptionClickListener(ProfileSettingsFragment owner)
	{
     this.owner=owner;
	}
	
	@Override
	public void onClick(View view)
	{
		if (ProfileSettingsFragment.UserPrefs.isProfileImageSelected())
		{
			owner.showImageOptions(view, 0, true);
		}
		else
		{
			owner.showImageOptions(view, 0, false);
		}

	}
}
