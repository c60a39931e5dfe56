/*
 * On click, delegates to owner.startPhoneVerification(), regardless of which view was tapped.
 */
package com.lantazo.ringlite;

import android.view.View;

class OwnerRefreshClickListenerC implements View.OnClickListener{
	final ProfileSettingsFragment owner;
	OwnerRefreshClickListenerC(ProfileSettingsFragment owner)
	{
      this.owner=owner;
	}
	 @Override
        public void onClick(View view) 
        {
               owner.startPhoneVerification();
         }
    }
