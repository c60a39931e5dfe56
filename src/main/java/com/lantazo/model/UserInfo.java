/*
 * Mutable bean for a user's profile values, also used as a call-log record. The call accessors
 * store into the profile fields rather than into fields of their own, so call data and profile
 * data written to one instance overwrite each other. For example, setCallType changes getRank and
 * setFriendId changes getLastSeen. Fields start at Java defaults, except region and statusText,
 * which start empty, and active, which starts true.
 */
package com.lantazo.model;

public class UserInfo {

    private String nickname;
    private long createdAt;
    private long updatedAt;
    private int total;
    private int rank;
    private String bio;
    private String region = "";
    private boolean verified = false;
    private String avatar;
    private boolean active = true;
    private String statusText = "";
    private String name;
    private int kind;
    private int priority;
    private long lastSeen;
    private int level;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * The call log names of the same fields, as CallLogDatabase stores them: the call id is the
     * avatar, the friend name the status text, the call type the rank, the call date the update
     * time, the call time the creation time, the duration text the bio, the friend id the last
     * seen value, the user name the total, the mood the level and the counter the kind.
     */
    private int id;

    public void setId(int id) {
        this.id = id;
    }

    public String getCallId() {
        return avatar;
    }

    /**
     * Writes avatar, so getAvatar afterwards returns the call id.
     */
    public void setCallId(String callId) {
        this.avatar = callId;
    }

    public String getFriendName() {
        return statusText;
    }

    public void setFriendName(String friendName) {
        // Writes statusText, replacing its empty initial value.
        this.statusText = friendName;
    }

    public int getCallType() {
        return rank;
    }

    public void setCallType(int callType) {
        this.rank = callType;
    }

    public long getCallDate() {
        return updatedAt;
    }

    public void setCallDate(long callDate) {
        // Shares updatedAt: after setCallDate(1000), getUpdatedAt() also returns 1000.
        this.updatedAt = callDate;
    }

    public long getCallTime() {
        return createdAt;
    }

    public void setCallTime(long callTime) {
        // Writes createdAt, the field getCreatedAt reads.
        this.createdAt = callTime;
    }

    public String getCallDuration() {
        return bio;
    }

    public void setCallDuration(String callDuration) {
        this.bio = callDuration;
    }

    public long getFriendId() {
        return lastSeen;
    }

    public void setFriendId(long friendId) {
        // Writes lastSeen, so getLastSeen afterwards returns the friend id.
        this.lastSeen = friendId;
    }

    public String getUserName() {
        // Built from the int total, so the result is always a digit string: a total of 42 gives
        // "42", and an unset total gives "0". It can only be set through setTotal.
        return String.valueOf(total);
    }

    public int getCallingMood() {
        return level;
    }

    public void setCallingMood(int callingMood) {
        // Writes level, the field getLevel reads.
        this.level = callingMood;
    }

    /**
     * Writes kind, the same field setKind writes.
     */
    public void setCallCounter(int callCounter) {
        this.kind = callCounter;
    }
}
