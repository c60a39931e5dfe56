/*
 * Handles the leave button on group settings. With a network, a non-owner sends a leave message
 * and closes the screen with a result flag, while the owner is sent to pick a new owner first.
 * Without a network only a toast appears.
 */
package com.lantazo.messenger.groupchat.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.messenger.chat2.ChatMessageSender;
import com.lantazo.messenger.groupchat.data.GroupChatDao;
import com.lantazo.messenger.groupchat.model.MemberStatus;
import com.lantazo.ringlite.R;
import com.lantazo.util.NetworkUtils;

class GroupChatSettingsLeaveClickListener implements View.OnClickListener {
    final GroupChatSettingsActivity activity;

    GroupChatSettingsLeaveClickListener(GroupChatSettingsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        try {
            // This is checked first, so nothing is read from storage while offline.
            if (NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
                long currentUserId = UserSession.getInstance(activity.getApplicationContext()).getUserId();
                // A missing member row counts as a plain member, as on the settings screen.
                MemberDTO me = (new GroupChatDao()).getMember(activity.groupInfo.getGroupId(), currentUserId);
                // Owners cannot leave directly; openAddOwner runs instead and nothing is sent.
                if (me == null || me.getStatus() != MemberStatus.OWNER.getCode()) {
                    ChatMessageSender.sendLeftGroup(activity.groupInfo.getGroupId());
                    Intent intent = new Intent();
                    // The caller sees m_leave_info set to true along with RESULT_OK.
                    intent.putExtra("m_leave_info", true);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    activity.openAddOwner();
                }

            } else
                Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getResources().getString(R.string.check_network), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            // Exceptions are only printed, and the click then has no further effect.
            ex.printStackTrace();
        }
    }
}
