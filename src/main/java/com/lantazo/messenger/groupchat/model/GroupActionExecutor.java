/*
 * Applies incoming group-action messages (members added, removed or re-typed, group renamed, cover
 * changed) to the stored group data, and writes a readable status sentence into each message. Each
 * apply method first checks whether a single-member action already matches the stored state, then
 * updates member and group rows through GroupChatDao, puts the sentence into the message with
 * setJsonData and saves it through ChatSmsDatabase. The build methods assemble the same kinds of
 * sentences from stored members, without updating member rows or saving the message. In every
 * lookup the message id is the group key, and the message's server time is the identity used to
 * find the acting member. The current user, taken from UserSession, appears as the localized "you"
 * string instead of a name.
 */
package com.lantazo.messenger.groupchat.model;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.messenger.groupchat.data.GroupChatDao;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;

import java.util.ArrayList;

/**
 * Applies group-action messages to the stored group data and builds the
 * status text shown for them.
 */
public class GroupActionExecutor {

    /**
     * Tag passed to every Logger.debug call in this class.
     */
    private static String TAG = "GroupActionExecutor";

    /**
     * Upserts every listed member into the group, marks the group through updateTagActive when the
     * current user is among them, and saves a sentence such as "<sender> added A, B , C".
     */
    public static void applyMemberAdded(ChatMessage item) {
        Logger.debug(TAG, "doTaskForAddingMember");
        ArrayList<MemberDTO> list = item.getMembers();
        int size = list.size();
        int index = 1;
        GroupChatDao groupChatDao = new GroupChatDao();
        // A single added member who is not the current user and is already stored with the same
        // status is a repeat, so nothing is written. An added current user always goes on, so
        // updateTagActive still runs.
        if (size == 1) {
            MemberDTO incomingMemberDTO = list.get(0);
            if (incomingMemberDTO.getMemberIdentity() != UserSession.getInstance(App.getAppContext()).getUserIdentity()) {
                MemberDTO memberDTO = groupChatDao.getMember(item.getMessageId(), incomingMemberDTO.getMemberIdentity());
                if (memberDTO != null && memberDTO.getMemberIdentity() == incomingMemberDTO.getMemberIdentity() && incomingMemberDTO.getStatus() == memberDTO.getStatus()) {
                    return;
                }
            }
        }

        // The acting member is looked up by the server time. When that member is unknown, the
        // sentence starts with the generic group_chat_added_mem text instead of a name.
        MemberDTO memberDTO = groupChatDao.getMember(item.getMessageId(), item.getServerTime());
        String display = memberDTO != null
                ? memberDTO.getFullName() + " " + App.getAppContext().getResources().getString(R.string.group_chat_added)
                : App.getAppContext().getResources().getString(R.string.group_chat_added_mem);
        // hasFirst marks the first member, and index reaching size marks the last one. For [A, B,
        // C] the text becomes " A", then ", B", then " , C". With two members the second one is
        // already the last, so the result is " A , B".
        boolean hasFirst = false;
        for (MemberDTO memberDTO1Member : list) {
            // The member is written before the text is built, so the stored row exists even if a
            // later step fails.
            groupChatDao.upsertMember(memberDTO1Member, item.getMessageId());

            if (!hasFirst) {
                if (UserSession.getInstance(App.getAppContext()).getUserIdentity() == memberDTO1Member.getMemberIdentity()) {
                    groupChatDao.updateTagActive(item.getMessageId(), 0);
                    display += (" " + App.getAppContext().getString(R.string.group_chat_you));
                } else {
                    display += (" " + memberDTO1Member.getFullName());
                }
                hasFirst = true;
            } else if (index == size) {
                if (UserSession.getInstance(App.getAppContext()).getUserIdentity() == memberDTO1Member.getMemberIdentity()) {
                    groupChatDao.updateTagActive(item.getMessageId(), 0);
                    display = display + " , " + App.getAppContext().getString(R.string.group_chat_you);
                } else {
                    display += (" , " + memberDTO1Member.getFullName());
                }
            } else {
                if (UserSession.getInstance(App.getAppContext()).getUserIdentity() == memberDTO1Member.getMemberIdentity()) {
                    groupChatDao.updateTagActive(item.getMessageId(), 0);
                    display += (", " + App.getAppContext().getString(R.string.group_chat_you));
                } else {
                    display += (", " + memberDTO1Member.getFullName());
                }
            }
            // index counts every element, so index == size holds only on the final one.
            index++;
            Logger.debug(TAG, "doTaskForAddingMember : member = " + memberDTO1Member.getFullName() + " packetID = " + item.getThumbnail());
        }
        // The finished sentence becomes the message's JSON data before the message is saved.
        item.setJsonData(display);
        ChatSmsDatabase.getInstance().saveGroupChat(item);
    }

    /**
     * Writes the new status of each listed member and saves a sentence such as "<sender> made A ,
     * B and C as admin". The wording depends on the status of the last listed member.
     */
    public static void applyMemberTypeChanged(ChatMessage item) {
        MemberDTO memberDTO;
        GroupChatDao groupChatDao = new GroupChatDao();
        ArrayList<MemberDTO> list = item.getMembers();
        boolean hasFirst = false;
        String display = "";
        int size = list.size();
        // A single member whose stored status already equals the incoming one means the change is
        // already applied. Unlike applyMemberAdded, this check also covers the current user.
        if (size == 1) {
            MemberDTO incomingMemberDTO = list.get(0);
            memberDTO = groupChatDao.getMember(item.getMessageId(), incomingMemberDTO.getMemberIdentity());
            if (memberDTO != null && memberDTO.getMemberIdentity() == incomingMemberDTO.getMemberIdentity() && incomingMemberDTO.getStatus() == memberDTO.getStatus()) {
                return;
            }
        }
        MemberDTO senderMemberDTO = groupChatDao.getMember(item.getMessageId(), item.getServerTime());
        memberDTO = null;
        for (MemberDTO incomingMember : list) {
            memberDTO = incomingMember;
            // The type is updated first and the row is then read back, so the name in the text
            // comes from the stored member.
            groupChatDao.updateMemberType(item.getMessageId(), incomingMember.getMemberIdentity(), memberDTO.getStatus());
            MemberDTO tmpMemberDTO = groupChatDao.getMember(item.getMessageId(), incomingMember.getMemberIdentity());
            if (!hasFirst) {
                hasFirst = true;
                if (UserSession.getInstance(App.getAppContext()).getUserIdentity() == tmpMemberDTO.getMemberIdentity()) {
                    display += " " + App.getAppContext().getResources().getString(R.string.group_chat_you);
                } else {
                    display += (" " + tmpMemberDTO.getFullName());
                }
            } else if (list.get(size - 1) == incomingMember) {
                if (UserSession.getInstance(App.getAppContext()).getUserIdentity() == tmpMemberDTO.getMemberIdentity()) {
                    display += " " + App.getAppContext().getResources().getString(R.string.group_chat_and) + " " + App.getAppContext().getResources().getString(R.string.group_chat_you);
                } else {
                    display += " " + App.getAppContext().getResources().getString(R.string.group_chat_and) + " " + tmpMemberDTO.getFullName();
                }
            } else {
                if (UserSession.getInstance(App.getAppContext()).getUserIdentity() == tmpMemberDTO.getMemberIdentity()) {
                    display += " , " + App.getAppContext().getResources().getString(R.string.group_chat_you);
                } else {
                    display += (" , " + tmpMemberDTO.getFullName());
                }
            }
            Logger.debug(TAG, "doTaskForChangingMemberType : member = " + tmpMemberDTO.getFullName() + ", packetID = " + item.getThumbnail());
        }
        // memberDTO now holds the last list element. Its status picks the wording: ADMIN (2) gives
        // "made … as admin", MEMBER (1) gives "removed … from admin" and OWNER (3) gives "made …
        // as owner". Any other code leaves only the list of names.
        if (memberDTO.getStatus() == MemberStatus.ADMIN.getCode()) {
            display = senderMemberDTO.getFullName() + " " + App.getAppContext().getResources().getString(R.string.group_chat_made) + " " + display + " " + App.getAppContext().getResources().getString(R.string.group_chat_as_admin);
        } else if (memberDTO.getStatus() == MemberStatus.MEMBER.getCode()) {
            display = senderMemberDTO.getFullName() + " " + App.getAppContext().getResources().getString(R.string.group_chat_removed) + " " + display + " " + App.getAppContext().getResources().getString(R.string.group_chat_from_admin);
        } else if (memberDTO.getStatus() == MemberStatus.OWNER.getCode()) {
            display = senderMemberDTO.getFullName() + " " + App.getAppContext().getResources().getString(R.string.group_chat_made) + " " + display + " " + App.getAppContext().getResources().getString(R.string.group_chat_as_owner);
        }
        item.setJsonData(display);
        ChatSmsDatabase.getInstance().saveGroupChat(item);
    }

    /**
     * Treats the recipient ids as removed members and handles three cases in order: the current
     * user was removed, the sender left, or the sender removed others.
     */
    public static void applyMemberRemoved(ChatMessage item) {
        long tagId = item.getMessageId();
        String display;
        boolean needSave = true;
        long ownerId = UserSession.getInstance(App.getAppContext()).getUserIdentity();
        MemberDTO memberDTO;
        ArrayList<Long> removedMembers = item.getRecipientIds();
        int size = removedMembers.size();
        GroupChatDao groupChatDao = new GroupChatDao();
        // A single id that is already stored with a status of REMOVED (4) or higher, which
        // includes LEAVE (5), has already been handled, so nothing happens.
        if (size == 1) {
            long userId = removedMembers.get(0);
            memberDTO = groupChatDao.getMember(item.getMessageId(), userId);
            if (null != memberDTO && memberDTO.getStatus() >= MemberStatus.REMOVED.getCode()) {
                return;
            }
        }
        String name = "";
        MemberDTO senderMemberDTO = groupChatDao.getMember(item.getMessageId(), item.getServerTime());

        // The current-user case comes first, so it wins even when the sender is also in the list.
        // It sets the group's active tag to 1 and marks the user as LEAVE.
        if (removedMembers.contains(ownerId)) {
            groupChatDao.updateTagActive(tagId, 1);
            groupChatDao.updateMemberType(tagId, ownerId, MemberStatus.LEAVE.getCode());
            if (senderMemberDTO != null) {
                name = senderMemberDTO.getFullName() + " " + App.getAppContext().getResources().getString(R.string.group_chat_removed_you) + " ";
            } else {
                name = App.getAppContext().getResources().getString(R.string.group_chat_u_r_removed);
            }
            name = name + " " + App.getAppContext().getResources().getString(R.string.group_chat_from_this_group);
            Logger.debug(TAG, "doTaskForRemovingMember : member = SELF, packetID = " + item.getThumbnail());
        } else if (removedMembers.contains(item.getServerTime())) {
            if (senderMemberDTO != null) {
                name = senderMemberDTO.getFullName() + " " + App.getAppContext().getResources().getString(R.string.group_chat_left_conversation);
                groupChatDao.updateMemberType(tagId, item.getServerTime(), MemberStatus.LEAVE.getCode());
                Logger.debug(TAG, "doTaskForRemovingMember : member = Sender left, packetID = " + item.getThumbnail());
            }
        } else {
            boolean hasFirst = false;
            if (senderMemberDTO != null) {
                name = senderMemberDTO.getFullName() + " " + App.getAppContext().getResources().getString(R.string.group_chat_removed) + " ";
            } else {
                name = App.getAppContext().getResources().getString(R.string.group_chat_removed_member) + " ";
            }

            // index grows only for members found in storage. The localized " and " is therefore
            // used only when every earlier id was found, so [A, B, C] gives "A, B and C".
            int index = 1;
            for (long removedMember : removedMembers) {
                MemberDTO tmpMemberDTO = groupChatDao.getMember(item.getMessageId(), removedMember);
                if (tmpMemberDTO != null) {
                    if (!hasFirst) {
                        hasFirst = true;
                        name = name + " " + tmpMemberDTO.getFullName();
                    } else if (index == size) {
                        name = name + " " + App.getAppContext().getResources().getString(R.string.group_chat_and) + " " + tmpMemberDTO.getFullName();
                    } else {
                        name = name + ", " + tmpMemberDTO.getFullName();
                    }
                    // Only known members are marked REMOVED. Unknown ids leave no row change.
                    groupChatDao.updateMemberType(tagId, removedMember, MemberStatus.REMOVED.getCode());
                    index++;
                    Logger.debug(TAG, "doTaskForRemovingMember : member = " + tmpMemberDTO.getFullName() + ", packetID = " + item.getThumbnail());
                    // needSave reflects only the last id in the list. If that id is unknown, the
                    // message is not saved, even though the earlier members were already marked
                    // REMOVED.
                    needSave = true;
                } else {
                    needSave = false;
                }
            }
            name = name + " " + App.getAppContext().getResources().getString(R.string.group_chat_from_this_group);
        }
        if (needSave) {
            item.setJsonData(name);
            ChatSmsDatabase.getInstance().saveGroupChat(item);
        }
    }

    /**
     * The new name is carried in the quote text. The sentence is saved first, and the stored group
     * name is updated afterwards, only when it differs from the new name. Nothing happens when the
     * group is not stored.
     */
    public static void applyGroupRename(ChatMessage item) {
        Logger.debug(TAG, "doTaskForUpdatingGroupName");
        GroupChatDao groupChatDao = new GroupChatDao();
        GroupInfo tag = groupChatDao.getTag(item.getMessageId());
        if (tag != null && !item.getQuoteText().equals(tag.getName())) {
            MemberDTO senderMemberDTO = groupChatDao.getMember(item.getMessageId(), item.getServerTime());
            String name = senderMemberDTO.getFullName() + " " + App.getAppContext().getResources().getString(R.string.group_chat_rename) + " " + item.getQuoteText();
            item.setJsonData(name);
            ChatSmsDatabase.getInstance().saveGroupChat(item);
            groupChatDao.updateTagName(item.getMessageId(), item.getQuoteText());
        }
    }

    /**
     * The new cover is carried in the local path. The sentence is saved and the stored image
     * updated only when that path differs from the current cover.
     */
    public static void applyGroupUrlChange(ChatMessage item) {
        Logger.debug(TAG, "doTaskForUpdatingGroupPicture");
        GroupChatDao groupChatDao = new GroupChatDao();
        GroupInfo tag = groupChatDao.getTag(item.getMessageId());

        if (!item.getLocalPath().equals(tag.getCover())) {
            MemberDTO senderMemberDTO = groupChatDao.getMember(item.getMessageId(), item.getServerTime());
            String name = senderMemberDTO.getFullName() + " " + App.getAppContext().getResources().getString(R.string.group_chat_change_cuver);
            item.setJsonData(name);
            ChatSmsDatabase.getInstance().saveGroupChat(item);
            groupChatDao.updateTagImage(item.getMessageId(), item.getLocalPath());
        }
    }

    /**
     * Builds the status text for added members and stores it on the message.
     */
    public static String buildMemberAddedText(ChatMessage item, ArrayList<MemberDTO> list) {
        // This builds the same text as applyMemberAdded but writes nothing to GroupChatDao, and
        // the message is not saved here.
        GroupChatDao groupChatDao = new GroupChatDao();
        // The sender is looked up by the server time, as in applyMemberAdded, and the same
        // fallback text is used when the sender is unknown.
        MemberDTO memberDTO = groupChatDao.getMember(item.getMessageId(), item.getServerTime());
        String name = memberDTO != null
                ? memberDTO.getFullName() + " " + App.getAppContext().getResources().getString(R.string.group_chat_added)
                : App.getAppContext().getResources().getString(R.string.group_chat_added_mem);

        // The names come from the list parameter, not from item.getMembers(), so the caller
        // decides which members appear.
        int size = list.size();
        boolean hasFirst = false;
        int index = 1;
        // The separators follow the same rules as applyMemberAdded: a space before the first name,
        // ", " before middle names and " , " before the last.
        for (MemberDTO memberDTO1Member : list) {
            if (!hasFirst) {
                if (UserSession.getInstance(App.getAppContext()).getUserIdentity() == memberDTO1Member.getMemberIdentity()) {
                    name = name + " " + App.getAppContext().getString(R.string.group_chat_you);
                } else {
                    name += (" " + memberDTO1Member.getFullName());
                }
                hasFirst = true;
            } else if (index == size) {
                if (UserSession.getInstance(App.getAppContext()).getUserIdentity() == memberDTO1Member.getMemberIdentity()) {
                    name = name + " , " + App.getAppContext().getString(R.string.group_chat_you);
                } else {
                    name += (" , " + memberDTO1Member.getFullName());
                }
            } else {
                if (UserSession.getInstance(App.getAppContext()).getUserIdentity() == memberDTO1Member.getMemberIdentity()) {
                    name += (", " + App.getAppContext().getString(R.string.group_chat_you));
                } else {
                    name += (", " + memberDTO1Member.getFullName());
                }
            }
            index++;
        }
        item.setJsonData(name);
        return name;
    }

    /**
     * Builds the status text for removed members; empty if the last listed member is unknown.
     */
    public static String buildMemberRemovedText(ChatMessage item) {
        // This follows the same three cases as applyMemberRemoved, without any writes.
        String display = "";
        // The current user's identity decides the first case, as in applyMemberRemoved.
        long ownerId = UserSession.getInstance(App.getAppContext()).getUserIdentity();
        boolean checkName = true;
        ArrayList<Long> removedMembers = item.getRecipientIds();
        GroupChatDao groupChatDao = new GroupChatDao();
        MemberDTO senderMemberDTO = groupChatDao.getMember(item.getMessageId(), item.getServerTime());

        // found and index play the roles of hasFirst and index in applyMemberRemoved. index grows
        // only for known members.
        boolean found = false;
        int size = removedMembers.size();
        int index = 1;
        if (removedMembers.contains(ownerId)) {
            if (senderMemberDTO != null) {
                display = senderMemberDTO.getFullName() + " " + App.getAppContext().getResources().getString(R.string.group_chat_removed_you) + " ";
            } else {
                display = App.getAppContext().getResources().getString(R.string.group_chat_u_r_removed);
            }
            display = display + " " + App.getAppContext().getResources().getString(R.string.group_chat_from_this_group);
        } else if (removedMembers.contains(item.getServerTime())) {
            display = senderMemberDTO.getFullName() + " " + App.getAppContext().getResources().getString(R.string.group_chat_left_conversation);
        } else {
            if (senderMemberDTO != null) {
                display = senderMemberDTO.getFullName() + " " + App.getAppContext().getResources().getString(R.string.group_chat_removed) + " ";
            } else {
                display = App.getAppContext().getResources().getString(R.string.group_chat_removed_member) + " ";
            }

            for (long removedMember : removedMembers) {
                MemberDTO tmpMemberDTO = groupChatDao.getMember(item.getMessageId(), removedMember);
                if (tmpMemberDTO != null) {
                    if (!found) {
                        found = true;
                        display = display + " " + tmpMemberDTO.getFullName();
                    } else if (index == size) {
                        display = display + " " + App.getAppContext().getResources().getString(R.string.group_chat_and) + " " + tmpMemberDTO.getFullName();
                    } else {
                        display = display + ", " + tmpMemberDTO.getFullName();
                    }
                    index++;
                    // checkName is overwritten on each id, so only the last id decides whether the
                    // text is kept. For [A, unknown] the result is empty.
                    checkName = true;
                } else {
                    checkName = false;
                }
            }
            display = display + " " + App.getAppContext().getResources().getString(R.string.group_chat_from_this_group);
        }
        if (!checkName) {
            display = "";
        }
        return display;
    }

    /**
     * Builds the status text for a change of member type.
     */
    public static String buildMemberTypeChangedText(ChatMessage item) {
        // This mirrors the text of applyMemberTypeChanged without updating types. Members that
        // are not stored are left out of the names, but the last listed member's status still
        // picks the wording. An empty list leaves memberDTO null at the status check.
        GroupChatDao groupChatDao = new GroupChatDao();
        // The sender is looked up by the server time and is needed in every wording branch below.
        MemberDTO senderMemberDTO = groupChatDao.getMember(item.getMessageId(), item.getServerTime());
        ArrayList<MemberDTO> list = item.getMembers();
        String name = "";
        boolean found = false;
        int size = list.size();
        MemberDTO memberDTO = null;
        // Members are visited in order. Only stored ones add a name, using the same separators as
        // applyMemberTypeChanged.
        for (MemberDTO incomingMember : list) {
            memberDTO = incomingMember;
            MemberDTO tmpMemberDTO = groupChatDao.getMember(item.getMessageId(), incomingMember.getMemberIdentity());
            if (tmpMemberDTO != null) {
                if (!found) {
                    found = true;
                    if (UserSession.getInstance(App.getAppContext()).getUserIdentity() == tmpMemberDTO.getMemberIdentity()) {
                        name = name + " " + App.getAppContext().getResources().getString(R.string.group_chat_you);
                    } else {
                        name += (" " + tmpMemberDTO.getFullName());
                    }
                } else if (list.get(size - 1) == incomingMember) {
                    if (UserSession.getInstance(App.getAppContext()).getUserIdentity() == tmpMemberDTO.getMemberIdentity()) {
                        name = name + " " + App.getAppContext().getResources().getString(R.string.group_chat_and) + " " + App.getAppContext().getResources().getString(R.string.group_chat_you);
                    } else {
                        name = name + " " + App.getAppContext().getResources().getString(R.string.group_chat_and) + " " + tmpMemberDTO.getFullName();
                    }
                } else {
                    if (UserSession.getInstance(App.getAppContext()).getUserIdentity() == tmpMemberDTO.getMemberIdentity()) {
                        name = name + " , " + App.getAppContext().getResources().getString(R.string.group_chat_you);
                    } else {
                        name += (" , " + tmpMemberDTO.getFullName());
                    }
                }
            }
        }
        // The same status-to-wording mapping as applyMemberTypeChanged applies. Statuses other
        // than ADMIN, MEMBER and OWNER return only the list of names.
        if (memberDTO.getStatus() == MemberStatus.ADMIN.getCode()) {
            name = senderMemberDTO.getFullName() + " " + App.getAppContext().getResources().getString(R.string.group_chat_made) + " " + name + " " + App.getAppContext().getResources().getString(R.string.group_chat_as_admin);
        } else if (memberDTO.getStatus() == MemberStatus.MEMBER.getCode()) {
            name = senderMemberDTO.getFullName() + " " + App.getAppContext().getResources().getString(R.string.group_chat_removed) + " " + name + " " + App.getAppContext().getResources().getString(R.string.group_chat_from_admin);
        } else if (memberDTO.getStatus() == MemberStatus.OWNER.getCode()) {
            name = senderMemberDTO.getFullName() + " " + App.getAppContext().getResources().getString(R.string.group_chat_made) + " " + name + " " + App.getAppContext().getResources().getString(R.string.group_chat_as_owner);
        }
        return name;
    }

    /**
     * Builds the status text for a group rename.
     */
    public static String buildGroupRenameText(ChatMessage item) {
        // Unlike applyGroupRename, this does not compare the new name with the stored one and does
        // not check whether the group exists.
        GroupChatDao groupChatDao = new GroupChatDao();
        MemberDTO senderMemberDTO = groupChatDao.getMember(item.getMessageId(), item.getServerTime());
        return senderMemberDTO.getFullName() + " " + App.getAppContext().getResources().getString(R.string.group_chat_rename)
                + " " + item.getQuoteText();
    }

    /**
     * Builds the status text for a group cover change.
     */
    public static String buildGroupUrlRenameText(ChatMessage item) {
        // The new cover path is not part of the text. Only the sender's name and the fixed
        // cover-change wording are used.
        GroupChatDao groupChatDao = new GroupChatDao();
        MemberDTO senderMemberDTO = groupChatDao.getMember(item.getMessageId(), item.getServerTime());
        return senderMemberDTO.getFullName() + " " + App.getAppContext().getResources().getString(R.string.group_chat_change_cuver);
    }

}
