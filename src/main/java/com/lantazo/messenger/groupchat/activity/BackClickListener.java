/*
 * Click listener that makes a tap on its view act like the back key in the group chat settings
 * screen.
 */
package com.lantazo.messenger.groupchat.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final GroupChatSettingsActivity activity;

    BackClickListener(GroupChatSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
