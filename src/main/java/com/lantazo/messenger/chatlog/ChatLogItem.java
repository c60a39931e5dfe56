package com.lantazo.messenger.chatlog;

/**
 * A chat list row as ChatSmsDatabase reads it from chat_log_history, under the database's names.
 * It is a ChatItem, and ChatSmsDatabase fills the ChatItem fields the list reads: the chat partner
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

    public boolean isConversation() {
        return conversation;
    }

    public void setConversation(boolean conversation) {
        this.conversation = conversation;
    }
}
