/*
 * On click, starts phone verification on the owner fragment; the clicked view is ignored.
 */
package com.lantazo.ringlite;

import android.view.View;

class OwnerRefreshClickListenerB implements View.OnClickListener
{
	final ProfileSettingsFragment owner;
	OwnerRefreshClickListenerB(ProfileSettingsFragment owner)
	{
	  this.owner=owner;
	}
	
	@Override
	public void onClick(View view)
	{
		owner.startPhoneVerification();
	}
}
