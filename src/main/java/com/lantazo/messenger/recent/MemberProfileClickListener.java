/*
 * Passed with the group name to the confirm dialog opened by GroupItemClickListener. In stateTwo
 * mode it returns the chosen group to the caller: the result Intent carries the mode, the friend
 * calling-from marker, the group id under "tid" and the contact or feed payload, and the activity
 * finishes with RESULT_OK. In any other mode it opens the group chat through ChatNavigator.
 */
package com.lantazo.messenger.recent;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.chat2.ChatNavigator;

class MemberProfileClickListener implements View.OnClickListener {
    final GroupItemClickListener owner;

    MemberProfileClickListener(GroupItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.adapter.fragment.selectionMode == ChatConstants.stateTwo) {
            // The contact item is preferred over the feed item. With neither set, the tap does
            // nothing and the activity stays open.
            if (owner.adapter.fragment.memberSelectionListener != null) {
                Intent intent = new Intent();
                intent.putExtra(ChatConstants.chatTypeFromKey, owner.adapter.fragment.selectionMode);
                intent.putExtra("CallingFrom", ChatConstants.chatTypeFromFriend);
                intent.putExtra("tid", owner.group.getGroupId());
                intent.putExtra(ChatConstants.mediaDtoName, owner.adapter.fragment.memberSelectionListener);
                GroupListFragment.activity.setResult(Activity.RESULT_OK, intent);
                GroupListFragment.activity.finish();
            } else if (owner.adapter.fragment.selectionListener != null) {
                Intent intent = new Intent();
                intent.putExtra(ChatConstants.chatTypeFromKey, owner.adapter.fragment.selectionMode);
                intent.putExtra("CallingFrom", ChatConstants.chatTypeFromFriend);
                intent.putExtra("tid", owner.group.getGroupId());
                intent.putExtra(ChatConstants.imageDtoName, owner.adapter.fragment.selectionListener);
                GroupListFragment.activity.setResult(Activity.RESULT_OK, intent);
                GroupListFragment.activity.finish();
            }
        } else {
            ChatNavigator.startGroupChat(GroupListFragment.activity, owner.group.getGroupId(), false);
        }
    }
}
