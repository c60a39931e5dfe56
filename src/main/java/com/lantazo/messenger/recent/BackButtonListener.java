/*
 * Routes a click on its view to the forward activity's back handling, the same path the system
 * back key takes.
 */
package com.lantazo.messenger.recent;

import android.view.View;

class BackButtonListener implements View.OnClickListener {
    final ChatForwardActivity activity;

    BackButtonListener(ChatForwardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
