/*
 * Opens the member options for a tapped row, taking the entry at the same position in the
 * activity's participants list and passing true as the flag.
 */
package com.lantazo.messenger.groupchat.activity;

import android.view.View;
import android.widget.AdapterView;

class GroupChatSettingsAdminClickListener implements AdapterView.OnItemClickListener {
    final GroupChatSettingsActivity activity;

    GroupChatSettingsAdminClickListener(GroupChatSettingsActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        activity.showMemberOptions(activity.participants.get(position), true);
    }
}
