/*
 * Sends and receives quick messages of type 26 between the own user and a friend id. Each
 * direction builds a ChatMessage and hands it on: sent messages go to the database and the
 * dispatcher, received ones to the chat manager. sendMessage checks chat access and both block
 * directions, optionally bumps the friend's unread counter, and returns the packet id or null.
 * saveReceivedMessage builds the matching message with the two user ids swapped, and keeps it only
 * when canStoreMessage returns false.
 */
package com.lantazo.voicecall;

import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.imsdk.PacketTimeId;
import com.lantazo.messenger.chat.ChatBase;
import com.lantazo.messenger.chat.ChatType;
import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.core.MessageDispatcher;
import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.messenger.common.ToastUtils;
import com.lantazo.messenger.activity.SingleFriendChatActivity;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.model.MessageCache;
import com.lantazo.messenger.prefs.ChatCounter;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.ActivityTracker;
import com.lantazo.util.FeedPrefs;
import com.lantazo.util.Logger;

public class QuickMessageHelper {

    private String messageText, packetId;
    private int messageType;

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    /**
     * Returns the generated packet id once the message is saved and dispatched. Returns null,
     * after a toast, when a friend has chat access 0 or either block check fails.
     */
    public static String sendMessage(String text, long fndId, String jsObj) {
        String currentPacketId = null;

        Profile profile = UserSession.getInstance(App.getContext()).getProfile(fndId);
        boolean isBlockedBySelf = ChatSmsDatabase.getInstance().isBlockedByMe(fndId);
        // A friend id still in the message cache's pending set is treated as blocked, the same as
        // one blocked by the friend.
        boolean isBlockFriend = MessageCache.getInstance().getPendingIds().contains(Long.valueOf(fndId)) || ChatSmsDatabase.getInstance().isBlockedByFriend(fndId);

        // The chat-access check applies only to friends. A non-friend goes straight to the block
        // checks.
        if (UserSession.getInstance(App.getContext()).isFriend(fndId) && profile.getChatAccess() == 0) {
            ToastUtils.showToast(App.getContext(), "Chat access is disable");
        } else {
            if (!isBlockedBySelf && !isBlockFriend) {
                int messageType = 26;
                PacketTimeId mPacketTimeId = ChatManager.getInstance().generatePacketId();
                ChatMessage chat = new ChatMessage();
                chat.setWidth(messageType);
                chat.setType(2);
                chat.setJsonData(jsObj);
                // The friend id goes into timestamp and the own user table id into server time;
                // saveReceivedMessage uses the reverse.
                chat.setTimestamp(fndId);
                chat.setHeight(0);
                chat.setUnreadType(3);
                // The packet id is stored as the thumbnail and its time as read time, so
                // getThumbnail below yields the id this method returns.
                chat.setThumbnail(mPacketTimeId.getPacketId());
                chat.setReadTime(mPacketTimeId.getTime1970());

                chat.setServerTime(UserSession.getInstance(App.getContext()).getOwnUserTableId());

                // The message is written to the database before it is dispatched.
                ChatSmsDatabase.getInstance().saveFriendChat(chat);

                // The unread counter rises only when the single-friend chat screen is not on top
                // and the device is not a tablet.
                if (!ActivityTracker.getTopActivityName(App.getContext()).equalsIgnoreCase(SingleFriendChatActivity.class.getCanonicalName())) {
                    if (!App.getContext().getResources().getBoolean(R.bool.isTablet)) {
                        incrementMessageCount(fndId);
                    }
                }
                MessageDispatcher.dispatch(messageType, chat);
                currentPacketId = chat.getThumbnail();
            } else {
                ToastUtils.showToast(App.getContext(), "Failed to send");
            }
        }

        return currentPacketId;
    }

    /**
     * Reads the stored count, taken as 0 when absent, adds one and writes it back: 2 becomes 3,
     * none becomes 1. Any exception is swallowed, so sendMessage still dispatches.
     */
    private static void incrementMessageCount(long fndId) {
        try {
            int previousCount = 0;
            if (ChatCounter.getInstance().hasCount(fndId)) {
                previousCount = ChatCounter.getInstance().getCount(fndId);
            }
            previousCount++;
            ChatCounter.getInstance().putCount(fndId, previousCount);
            // The local event with code 5024 is raised only after the new count is written.
            CommunicationProvider.getInstance().dispatchLocal(5024, null);
        } catch (Exception ex) {
        }
    }

    public static void saveReceivedMessage(long fndId, String jsObj, String packetId){


        // The read time is derived from the packet id rather than the local clock.
        long dateMessage = ChatUtils.getTimeFromPacketId(packetId);

        Logger.debug("CUSTOM_MESSAGE", "addQuickMsgForReceiver" + " packetId:" + packetId + ":dateMessage:" + dateMessage);

        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setWidth(26);
        // Friend id in server time and own id in timestamp, the mirror of sendMessage.
        chatMessage.setServerTime(fndId);
        chatMessage.setTimestamp(UserSession.getInstance(App.getContext()).getOwnUserTableId());
        chatMessage.setThumbnail(packetId);
        chatMessage.setType(2);
        chatMessage.setHeight(0);
        chatMessage.setJsonData(jsObj);
        chatMessage.setReadTime(dateMessage);

        // getServerTime returns the fndId set just above, so the checks run against the sender.
        boolean canStoreMessage = canStoreMessage(chatMessage.getServerTime());
        //check need to store quick message
        if (!canStoreMessage) {
            // When stored, any block by that friend is lifted and the friend chat is opened with
            // this type-26 message.
            ChatManager.getInstance().storeQuickMessage(fndId, jsObj, dateMessage, chatMessage.getThumbnail());
            if (ChatSmsDatabase.getInstance().isBlockedByFriend(fndId)) {
                ChatSmsDatabase.getInstance().unblockUser(fndId);
            }
            new ChatBase(chatMessage).openChat(ChatType.FRIEND, SingleFriendChatActivity.class.getCanonicalName(), 26);
        }
    }
    /**
     * Stays true, so nothing is stored, in three cases: a friend with chat access 0, a non-friend
     * while "prefanochatacs" is not 1, or a non-friend blocked by me, which also gets a block
     * packet back. Example: a non-friend, with the preference at its default of 1 and not blocked,
     * yields false, so the message is stored.
     */
    private static boolean canStoreMessage(long fndId){
        // true means the received message is not stored
        boolean result = true;
        if ((UserSession.getInstance(App.getContext()).isFriend(fndId) || FeedPrefs.getInt("prefanochatacs",1)==1)
                && !(UserSession.getInstance(App.getContext()).isFriend(fndId) && UserSession.getInstance(App.getContext()).getProfile(fndId).getChatAccess()==0)) {
            if (!UserSession.getInstance(App.getContext()).isFriend(fndId) && ChatSmsDatabase.getInstance().isBlockedByMe(fndId)) {
                ChatManager.getInstance().sendBlockPacketToNonFriend(ChatSmsDatabase.getInstance().getBlockedUser(fndId), fndId, "CustomMsgDTO");
            } else {
                result = false;
            }
        }
        return result;
    }
}
