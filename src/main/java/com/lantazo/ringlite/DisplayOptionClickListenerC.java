/*
 * On click, calls showImageOptions with kind 1 and the current isCoverImageSelected() result,
 * which behaves the same as DisplayOptionClickListenerB.
 */
package com.lantazo.ringlite;

import android.view.View;

class DisplayOptionClickListenerC implements View.OnClickListener
{
	final ProfileSettingsFragment owner;
	DisplayOptionClickListenerC(ProfileSettingsFragment owner)
	{
       this.owner=owner;	
	}
	
	@Override
	public void onClick(View view)
	{
		if (ProfileSettingsFragment.UserPrefs.isCoverImageSelected())
		{
			owner.showImageOptions(view, 1, true);
		}
		else
		{
			owner.showImageOptions(view, 1, false);
		}
    }
}
