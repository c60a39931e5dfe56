/*
 * When clicked, shows the activity's profile options anchored to the clicked view, with 1 as the
 * second argument.
 */
package com.lantazo.ringlite;

import android.view.View;

class ProfileActionClickListener implements View.OnClickListener {
    final ProfileActivity activity;

    ProfileActionClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // The branches differ only in the last flag, which is the same as isPublic().
        if (this.activity.visibilityHelper.isPublic()) {
            this.activity.showProfileOptions(v, 1, true);
        } else {
            this.activity.showProfileOptions(v, 1, false);
        }
    }
}
