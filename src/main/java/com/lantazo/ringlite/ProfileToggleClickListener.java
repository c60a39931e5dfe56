/*
 * When clicked, sets the activity's expandable panel to expanded, with true for both arguments. It
 * never collapses the panel.
 */
package com.lantazo.ringlite;

import android.view.View;

class ProfileToggleClickListener implements View.OnClickListener {
    final ProfileActivity activity;

    ProfileToggleClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.expandablePanel.setExpanded(true, true);
    }
}
