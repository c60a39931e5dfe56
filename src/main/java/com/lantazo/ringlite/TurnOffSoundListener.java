/*
 * Writes each checked-state change of a compound button directly to the "turnoffsound" boolean in
 * AppPreferences; nothing else happens.
 */
package com.lantazo.ringlite;

import android.widget.CompoundButton;

import com.lantazo.messenger.prefs.AppPreferences;

class TurnOffSoundListener implements CompoundButton.OnCheckedChangeListener
{
    final ProfileSettingsFragment owner;
    TurnOffSoundListener(ProfileSettingsFragment owner)
    {
      this.owner=owner;
    }
	
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) 
        {
          AppPreferences.putBoolean("turnoffsound", isChecked);
        }
    }
