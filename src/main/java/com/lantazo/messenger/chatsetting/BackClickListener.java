/*
 * Forwards a tap on the toolbar back button to the settings activity's onBackPressed, so it
 * behaves like the system Back key.
 */
package com.lantazo.messenger.chatsetting;

import android.view.View;

class BackClickListener implements View.OnClickListener{

    final SingleChatSettingsActivity activity;

    BackClickListener(SingleChatSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
