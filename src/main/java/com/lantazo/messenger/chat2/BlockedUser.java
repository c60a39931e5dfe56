package com.lantazo.messenger.chat2;

/**
 * A row of the block table, under the table's names: utid is the thread id, friend name the
 * title, image path the text, device token the label, and block_by (0 blocked by me, 1 by the
 * friend) the unread count, as ChatEventListener fills a ChatItem for saveBlockedUser.
 */
public class BlockedUser extends ChatItem {

    public long getUtid() {
        return getThreadId();
    }

    public void setUtid(long utid) {
        setThreadId(utid);
    }

    public String getFriendName() {
        return getTitle();
    }

    public void setFriendName(String friendName) {
        setTitle(friendName);
    }

    public String getImagePath() {
        return getText();
    }

    public void setImagePath(String imagePath) {
        setText(imagePath);
    }

    public String getDeviceToken() {
        return getLabel();
    }

    public void setDeviceToken(String deviceToken) {
        setLabel(deviceToken);
    }

    public int getBlockBy() {
        return getUnreadCount();
    }

    public void setBlockBy(int blockBy) {
        setUnreadCount(blockBy);
    }
}
