/*
 * Opens the member options for a tapped row, taking the entry at the same position in the
 * activity's admins list and passing false as the flag.
 */
package com.lantazo.messenger.groupchat.activity;

import android.view.View;
import android.widget.AdapterView;

class GroupChatSettingsMemberClickListener implements AdapterView.OnItemClickListener {
    final GroupChatSettingsActivity activity;

    GroupChatSettingsMemberClickListener(GroupChatSettingsActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        activity.showMemberOptions(activity.admins.get(position), false);
    }
}
