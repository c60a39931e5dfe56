/*
 * When clicked, starts ProfileSettingsActivity from the profile screen with a plain intent that
 * carries no extras.
 */
package com.lantazo.ringlite;

import android.content.Intent;
import android.view.View;

class OpenProfileSettingsClickListener implements View.OnClickListener {
    final ProfileActivity activity;

    OpenProfileSettingsClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(activity, ProfileSettingsActivity.class);
        activity.startActivity(intent);
    }

}
