/*
 * Holds the stored state of one group — id, name, cover, member count and mute flag — as read by
 * GroupChatDao.getTag.
 */
package com.lantazo.messenger.groupchat.model;

public class GroupInfo {
    /**
     * The id starts at -1 until one is set, and the name and cover start empty.
     */
    private long groupId = -1;
    private String name = "";
    private String cover = "";
    private int memberCount = 0;
    private boolean muted;

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }
}
