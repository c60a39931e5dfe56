/*
 * For packet type 109 it stores a new group under the packet's message id with the typed name,
 * writes one member row per selected contact plus an owner row for the current user, opens the new
 * group chat and closes the creation screen. It reads groupNameInput and selectedIds from the
 * activity, so it must run while those still hold the user's choices.
 */
package com.lantazo.messenger.groupchat.activity;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.messenger.groupchat.model.GroupInfo;
import com.lantazo.messenger.groupchat.model.MemberStatus;
import com.lantazo.messenger.groupchat.data.GroupChatDao;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;

class CreateGroupRunnable implements Runnable {
    final CreateNewGroupChatActivity activity;
    final int packetType;
    final ChatMessage packet;

    CreateGroupRunnable(CreateNewGroupChatActivity activity, int packetType, ChatMessage packet) {
        this.activity = activity;
        this.packetType = packetType;
        this.packet = packet;
    }

    @Override
    public void run() {
        // Only packet type 109 does any work; any other type falls through to default and does
        // nothing.
        switch (packetType) {
            case 109: {
                // trim drops leading and trailing spaces, so "  Team " is stored as "Team".
                String groupName = activity.groupNameInput.getText().toString().trim();

                GroupInfo groupInformation = new GroupInfo();
                groupInformation.setName(groupName);
                // The packet's message id becomes the group id, which is used for every member row
                // and for opening the chat.
                groupInformation.setGroupId(packet.getMessageId());
                groupInformation.setMemberCount(0);

                GroupChatDao groupChatDao = new GroupChatDao();
                // The group row is written before any member row that refers to its id.
                groupChatDao.upsertTag(groupInformation);

                // The current user's table id is recorded as the adder of every member and as the
                // owner's own identity.
                long myIdentity = UserSession.getInstance(App.getAppContext()).getUserTableId();

                // Each id in selectedIds is resolved through UserSession.getProfile, and each
                // getUserIdentity must be a numeric string for Long.parseLong; a throw here stops
                // the loop before the owner row is written.
                for (int i = 0; i < activity.selectedIds.size(); i++) {
                    Profile contact = UserSession.getInstance(App.getAppContext()).getProfile(activity.selectedIds.get(i));

                    MemberDTO memberInformation = new MemberDTO();
                    memberInformation.setMemberIdentity(contact.getUserTableId());
                    memberInformation.setRingId(Long.parseLong(contact.getUserIdentity()));
                    memberInformation.setFullName(contact.getFirstName());
                    memberInformation.setStatus(MemberStatus.MEMBER.getCode());
                    memberInformation.setAddedBy(myIdentity);

                    groupChatDao.insertMember(memberInformation, groupInformation.getGroupId());
                }

                // The creator is added last with the owner status, so the group ends up with the
                // selected members plus one owner row.
                MemberDTO myInformation = new MemberDTO();
                myInformation.setMemberIdentity(myIdentity);
                myInformation.setRingId(Long.parseLong(UserSession.getInstance(App.getAppContext()).getRingId()));
                myInformation.setFullName(UserSession.getInstance(App.getAppContext()).getCurrentProfile().getTrimmedFirstName());
                myInformation.setStatus(MemberStatus.OWNER.getCode());
                myInformation.setAddedBy(myIdentity);

                groupChatDao.insertMember(myInformation, groupInformation.getGroupId());

                ChatNavigator.startGroupChat(activity, groupInformation.getGroupId(), false);

                // finish closes the creation screen after the chat has been started, so going back
                // does not return to it.
                activity.finish();
            }
            break;
            default:
                break;
        }
    }
}
