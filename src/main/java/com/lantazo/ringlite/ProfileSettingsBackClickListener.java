/*
 * Lets a view on the settings screen act like the system back button by calling the activity's
 * onBackPressed.
 */
package com.lantazo.ringlite;

import android.view.View;

class ProfileSettingsBackClickListener implements View.OnClickListener {
    final ProfileSettingsActivity activity;

    ProfileSettingsBackClickListener(ProfileSettingsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.onBackPressed();
    }

}
