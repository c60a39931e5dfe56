/*
 * Mutable data holder for one chat-history entry: its ids, a type and status code, a timestamp, an
 * unread count, the last message text, a display name and two UI flags. Any field that is never
 * set keeps the Java default of 0, null or false. ChatItemClickListener fills one of these and
 * passes it on as the payload of a dispatched event.
 */
package com.lantazo.messenger.chatlog;

public class ChatItem {
    /**
     * ChatItemClickListener stores the friend's id here as well as in friendId, so for a
     * one-to-one chat built there the two values are equal.
     */
    private long chatId;
    private int itemType;
    private long timestamp;
    private int status;
    private int unreadCount;
    private long friendId;
    /**
     * Stored as text; ChatItemClickListener writes the friend id in decimal form, so friend 42
     * gives "42".
     */
    private String conversationId;
    private String message;

    private String name;
    private boolean muted;
    /**
     * Selection state of the row, kept apart from muted; both start as false until set.
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getFriendId() {
        return friendId;
    }

    public void setFriendId(long friendId) {
        this.friendId = friendId;
    }

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
