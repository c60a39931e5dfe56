/*
 * Tapping an entry in the picked-members strip scrolls the main friend list to that person,
 * matched by user id against the activity's contacts.
 */
package com.lantazo.messenger.groupchat.activity;

import android.view.View;

import com.lantazo.model.Profile;

import java.util.ArrayList;

class AddGroupChatMemberSelectClickListener implements View.OnClickListener {
    final AddGroupChatMemberActivity activity;
    final ArrayList list;
    final AddGroupChatMemberViewHolder holder;

    AddGroupChatMemberSelectClickListener(AddGroupChatMemberActivity activity, ArrayList list, AddGroupChatMemberViewHolder holder) {
        this.activity = activity;
        this.list = list;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The list is raw, so the element is cast to Profile. The holder's position is read at
        // click time, so it reflects the last setPosition call.
        long userTableId = ((Profile) this.list.get(holder.getPosition())).getUserTableId();
        // The search covers the whole friend list. With no match nothing scrolls.
        for (int k = 0; k < activity.contacts.size(); k++) {
            if (activity.contacts.get(k).getUserTableId() == userTableId) {
                activity.friendListView.setSelection(k);
                break;
            }
        }
    }
}
