/*
 * Writes each checked-state change of a compound button straight to the "prefsaveimggal" boolean
 * in AppPreferences, with no other effect.
 */
package com.lantazo.ringlite;

import android.widget.CompoundButton;

import com.lantazo.messenger.prefs.AppPreferences;

class SaveImageGalleryListener implements CompoundButton.OnCheckedChangeListener 
{	
	final ProfileSettingsFragment owner;
	SaveImageGalleryListener(ProfileSettingsFragment owner)
	{
	  this.owner=owner;
	}
	
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) 
        {
        	AppPreferences.putBoolean("prefsaveimggal", isChecked);
        }
    }
