/*
 * Decides what a tap on a group row does, using the member count and row position fixed when the
 * row was bound. Guard toasts come first. In stateOne message forwarding the tap toggles the group
 * in the multi-select list. Otherwise a confirm dialog opens with a no-op handler and
 * MemberProfileClickListener, which returns the group or opens its chat.
 */
package com.lantazo.messenger.recent;

import android.view.View;
import android.widget.Toast;

import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.groupchat.model.GroupInfo;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;

class GroupItemClickListener implements View.OnClickListener {
    final GroupListAdapter adapter;
    final GroupInfo group;
    final long memberCount;
    final int position;

    GroupItemClickListener(GroupListAdapter adapter, GroupInfo group, long memberCount, int position) {
        this.adapter = adapter;
        this.group = group;
        this.memberCount = memberCount;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        GroupInfo tag = adapter.fragment.groupRepository.getTag(group.getGroupId());
        // The stored count from groupRepository is checked before the bound count, so a group
        // whose stored count is 1 gets the group_left toast even when memberCount is 2 or more.
        if (tag.getMemberCount() == 1) {
            Toast.makeText(GroupListFragment.activity.getApplicationContext(), adapter.fragment.getResources().getString(R.string.group_left), Toast.LENGTH_SHORT).show();
        } else if (memberCount < 2) {
            Toast.makeText(GroupListFragment.activity.getApplicationContext(), adapter.fragment.getResources().getString(R.string.group_minimum_member), Toast.LENGTH_SHORT).show();
        } else if (adapter.fragment.selectionMode == ChatConstants.stateOne && adapter.fragment.groupSelectionListener != null) {
            // The muted flag serves as the selected flag, since the adapter highlights muted rows.
            // If ChatForwardActivity already reports this group id as selected, only a toast is
            // shown.
            if (group.isMuted()) {
                group.setMuted(false);
                adapter.notifyItemChanged(position);
                adapter.updateSelection(group);
            } else {
                if (((ChatForwardActivity) GroupListFragment.activity).isSelected(group.getGroupId())) {
                    Toast.makeText(App.getAppContext(), adapter.fragment.getString(R.string.already_selected), Toast.LENGTH_SHORT).show();
                } else {
                    group.setMuted(true);
                    adapter.notifyItemChanged(position);
                    adapter.updateSelection(group);
                }
            }
        } else {
            MediaHelper.showConfirmDialog(
                    GroupListFragment.activity,
                    group.getName(),
                    new GroupItemNoOpClickListener(this),
                    new MemberProfileClickListener(this));
        }
    }
}
