/*
 * Sends a click on its view to the forward activity's back handling, the same as the system back
 * key.
 */
package com.lantazo.messenger.recent;

import android.view.View;

class NavBackListener implements View.OnClickListener {
    final ChatForwardActivity activity;

    NavBackListener(ChatForwardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
