/*
 * Applies a member update from a payload to the settings screen. It renames the member in local
 * storage unless the payload is about the current user, then refreshes the row in the participants
 * or admins adapter depending on the member's stored status.
 */
package com.lantazo.messenger.groupchat.activity;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.messenger.groupchat.data.GroupChatDao;
import com.lantazo.messenger.groupchat.model.MemberStatus;
import com.lantazo.ringlite.App;
import com.lantazo.util.JsonKeys;

import org.json.JSONObject;

class GroupChatSettingsInviteRunnable implements Runnable {
    final GroupChatSettingsActivity activity;
    final long memberId;
    final JSONObject payload;

    GroupChatSettingsInviteRunnable(GroupChatSettingsActivity activity, long memberId, JSONObject payload) {
        this.activity = activity;
        this.memberId = memberId;
        this.payload = payload;
    }

    public void run() {
        GroupChatDao groupChatDao = new GroupChatDao();
        // This is read before the rename, but only its status is used, so the order does not
        // change which adapter is picked.
        MemberDTO memberObj = groupChatDao.getMember(activity.threadId, memberId);
        if (payload.has(JsonKeys.memberKey)) {
            try {
                if (!UserSession.getInstance(App.getContext()).isCurrentUser(payload.getLong("futId"))) {
                    groupChatDao.updateMemberName(payload.getLong("futId"), payload.getString(JsonKeys.memberKey));
                }
            } catch (Exception ex) {

            }
        }
        if (memberObj != null) {
            if (memberObj.getStatus() == MemberStatus.MEMBER.getCode()) {
                // Members with MEMBER status go to participantsAdapter and every other status goes
                // to adminsAdapter. A missing row updates neither.
                if (activity.participantsAdapter != null) activity.participantsAdapter.updateMember(payload);
            } else {
                if (activity.adminsAdapter != null) activity.adminsAdapter.updateMember(payload);
            }
        }
    }
}
