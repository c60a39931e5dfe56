/*
 * When clicked, reloads the profile through the activity and then turns off the refresh helper's
 * indicator. It skips the second step when no helper exists.
 */
package com.lantazo.ringlite;

import android.view.View;

class ProfileNameRefreshClickListener implements View.OnClickListener {
    final ProfileActivity activity;

    ProfileNameRefreshClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.refreshProfile();
        if (this.activity.refreshHelper != null) {
            this.activity.refreshHelper.setRefreshing(false);
        }
    }
}
