/*
 * Clears the group search. The search box is emptied, the shown list is reset to every active
 * group from storage, and then it is redrawn.
 */
package com.lantazo.messenger.groupchat.activity;

import android.view.View;

import com.lantazo.messenger.groupchat.model.GroupInfo;

import java.util.ArrayList;

class GroupListSearchClickListener implements View.OnClickListener {
    final GroupListActivity activity;

    GroupListSearchClickListener(GroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.searchInput.setText("");
        // activity.groupList is refilled in place so holders of that same list see the full set.
        ArrayList<GroupInfo> groups = activity.groupChatDao.getActiveTags();
        activity.groupList.clear();
        for (int k = 0; k < groups.size(); k++) {
            activity.groupList.add(groups.get(k));
        }
        // The adapter is notified once, after the whole refill.
        activity.groupAdapter.notifyDataSetChanged();
    }
}
