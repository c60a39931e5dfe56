/*
 * Writes each checked-state change of a compound button straight to the "prefautodownload" boolean
 * in AppPreferences, with no other effect.
 */
package com.lantazo.ringlite;

import android.widget.CompoundButton;

import com.lantazo.messenger.prefs.AppPreferences;

class AutoDownloadCheckListener implements CompoundButton.OnCheckedChangeListener{
final ProfileSettingsFragment owner;

    AutoDownloadCheckListener(ProfileSettingsFragment owner) {
      this.owner=owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AppPreferences.putBoolean("prefautodownload", isChecked);
    }
}
