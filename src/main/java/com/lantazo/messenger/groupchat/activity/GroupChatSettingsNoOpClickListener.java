/*
 * Click listener that does nothing; attaching it makes a view take taps without any action.
 */
package com.lantazo.messenger.groupchat.activity;

import android.view.View;

class GroupChatSettingsNoOpClickListener implements View.OnClickListener {
    final GroupChatSettingsActivity activity;

    GroupChatSettingsNoOpClickListener(GroupChatSettingsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
    }
}
