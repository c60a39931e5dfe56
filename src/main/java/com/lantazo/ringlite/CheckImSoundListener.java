/*
 * Writes each checked-state change of a compound button directly to the "check_im_sound_on"
 * boolean in AppPreferences; nothing else happens.
 */
package com.lantazo.ringlite;

import android.widget.CompoundButton;

import com.lantazo.messenger.prefs.AppPreferences;

class CheckImSoundListener implements CompoundButton.OnCheckedChangeListener
{
	final ProfileSettingsFragment owner;
	CheckImSoundListener(ProfileSettingsFragment owner)
	{
     this.owner=owner;	
	}
	
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) 
        {
            AppPreferences.putBoolean("check_im_sound_on", isChecked);
        }
    }
