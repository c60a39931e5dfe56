/*
 * Finishes adding members after a send. For type 52 it stores each invited member locally, saves
 * the message, asks the server to add them, notifies listeners and closes the screen. Any other
 * type does nothing.
 */
package com.lantazo.messenger.groupchat.activity;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.messenger.chat2.ChatUtils;
import com.lantazo.messenger.groupchat.data.GroupChatDao;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.storage.ChatSmsDatabase;

import org.json.JSONArray;

class AddGroupChatMemberSendRunnable implements Runnable {
    final AddGroupChatMemberActivity activity;
    final int type;
    final ChatMessage message;

    AddGroupChatMemberSendRunnable(AddGroupChatMemberActivity activity, int type, ChatMessage message) {
        this.activity = activity;
        this.type = type;
        this.message = message;
    }

    @Override
    public void run() {
        switch (type) {
            case 52:
                // Ids go into the request as strings, one per member, in the message's member
                // order.
                JSONArray invitedFutIds = new JSONArray();
                GroupChatDao groupChatDao = new GroupChatDao();
                for (MemberDTO member : message.getMembers()) {
                    invitedFutIds.put(Long.toString(member.getMemberIdentity()));
                    groupChatDao.upsertMember(member, activity.groupId);
                }
                // Sort order is changed to 51 before saving, so both the stored row and the
                // listener notification carry 51.
                message.setSortOrder(51);
                ChatSmsDatabase.getInstance().saveGroupChat(message);
                AuthServerRequests.sendGroupMemberAddRequest(invitedFutIds, activity.groupId);

                ChatUtils.notifyListeners(message.getSortOrder(), message);
                activity.finish();
                break;
        }
    }
}
