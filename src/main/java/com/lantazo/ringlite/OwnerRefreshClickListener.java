/*
 * On click, calls the owner fragment's startPhoneVerification; the clicked view is not used.
 */
package com.lantazo.ringlite;

import android.view.View;

class OwnerRefreshClickListener implements View.OnClickListener
{
	final ProfileSettingsFragment owner;
	OwnerRefreshClickListener(ProfileSettingsFragment owner)
	{
	  this.owner=owner;
	}
	
	@Override
	public void onClick(View view)
	{
		owner.startPhoneVerification();
	}
}
