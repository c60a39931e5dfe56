package com.lantazo.messenger.chatlog;

/**
 * A chat list row as ChatSmsDatabase reads it from chat_log_history, under the database's names.
 * It is a ChatItem, and each setter fills the ChatItem field the list reads: the chat partner
 * (friend or group) is the chat id, the latest message's sender the friend id, the chat type
 * (20 single, 21 group...) the unread-count slot, the sending type (10 sent, 11 received) the item
 * type, the message type the status, the time the timestamp and the packet id the conversation id.
 */
public class ChatLogItem extends ChatItem {
    private boolean conversation;

    /** The chat partner's id: a friend's user table id or a group id. */
    @Override
    public void setFriendId(long friendId) {
        setChatId(friendId);
    }

    public void setSenderId(long senderId) {
        super.setFriendId(senderId);
    }

    public void setTime(long time) {
        setTimestamp(time);
    }

    public void setChatType(int chatType) {
        setUnreadCount(chatType);
    }

    public void setSendingType(int sendingType) {
        setItemType(sendingType);
    }

    public void setMessageType(int messageType) {
        setStatus(messageType);
    }

    public void setPacketId(String packetId) {
        setConversationId(packetId);
    }

    public boolean isConversation() {
        return conversation;
    }

    public void setConversation(boolean conversation) {
        this.conversation = conversation;
    }
}
