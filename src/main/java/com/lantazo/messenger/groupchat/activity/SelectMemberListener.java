/*
 * On a click, takes the profile at the holder's current position in the given list, finds a friend
 * with the same user table id and scrolls the activity's list view to that row.
 */
package com.lantazo.messenger.groupchat.activity;

import android.view.View;

import com.lantazo.model.Profile;

import java.util.ArrayList;

class SelectMemberListener implements View.OnClickListener {
    final CreateNewGroupChatActivity activity;
    final ArrayList list;
    final MemberViewHolder holder;

    SelectMemberListener(CreateNewGroupChatActivity activity, ArrayList list, MemberViewHolder holder) {
        this.activity = activity;
        this.list = list;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The position is read at click time, so a reused holder points at its current row;
        // elements of list must be Profile objects.
        Profile profile = (Profile) list.get(holder.getPosition());
        long userId = profile.getUserTableId();
        // The search covers the whole friend list and stops at the first match.
        for (int i = 0; i < activity.friendList.size(); i++) {
            Profile temp = activity.friendList.get(i);
            if (temp.getUserTableId() == userId) {
                activity.listView.setSelection(i);
                break;
            }
        }
    }
}
