/*
 * Holds the attribute values that parseAttributes decodes from labelled records, with a boolean
 * flag beside each field that its setter raises. The flags let readers tell a field the packet
 * carried from one left at its Java default of 0, false or null. Flags only go from false to true.
 * The contact list holds nested instances, one per label 101 record. A second set of accessors
 * gives contact list handlers other names for the same fields, and toString prints every value and
 * flag.
 */
package com.lantazo.core;

import java.util.Arrays;
import java.util.List;

public class CommonPacketAttributes {

    /**
     * Decoded from label 20; only a first value byte of 1 makes it true.
     */
    private boolean success;
    /**
     * Filled from labels 4, 18 and 5 by readInt, so a value length other than 1, 2 or 4 stores 0.
     */
    private int totalPackets, totalRecords, packetNumber;
    /**
     * Raw bytes of label 19, whose two-byte length allows up to 65535 bytes.
     */
    private byte[] userIDs;
    private String message;
    private int reasonCode;
    /**
     * From label 7 through readLong, so any value of up to eight bytes fits.
     */
    private long userID;
    private String userIdentity;
    private String userName;
    private String profileImage;
    private long profileImageId;
    private long updateTime;
    private long contactUpdateTime;
    private long contactAddedTime;
    private int contactType;
    private int newContactType;
    private int deleted;
    private int blockValue;
    private int friendshipStatus;
    /**
     * One nested instance per label 101 record, in the order received; null until the first such
     * record.
     */
    private List<CommonPacketAttributes> contactList;
    private int isChangeRequester;
    /**
     * From label 3, decoded with the platform default charset.
     */
    private String sessionID;
    private int mutualFriendCount;
    private int feedAccess;
    private int callAccess;

    public int getTotalPackets() {
        return totalPackets;
    }
    
    public long getContactAddedTime() {
        return contactAddedTime;
    }

    /**
     * Label 168. Like every setter here it also raises its presence flag, so hasContactAddedTime
     * stays true even when the decoded value is 0.
     */
    public void setContactAddedTime(long contactAddedTime) {
        this.contactAddedTime = contactAddedTime;
        hasContactAddedTime = true;
    }

    public void setTotalPackets(int totalPackets) {
        this.totalPackets = totalPackets;
        hasTotalPackets = true;
    }

    public int getPacketNumber() {
        return packetNumber;
    }

    /**
     * Label 5; getSequence reads this same value.
     */
    public void setPacketNumber(int packetNumber) {
        this.packetNumber = packetNumber;
        hasPacketNumber = true;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
        hasTotalRecords = true;
    }

    public byte[] getUserIDs() {
        return userIDs;
    }

    /**
     * Stores the array itself, and getUserIDs and getData both return that same array, so a change
     * made through either one is seen by both.
     */
    public void setUserIDs(byte[] userIDs) {
        this.userIDs = userIDs;
        hasUserIDs = true;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Label 20; the flag is what lets isFailure tell a decoded false from a missing value.
     */
    public void setSuccess(boolean success) {
        this.success = success;
        hasSuccess = true;
    }

    public void setMessage(String message) {
        this.message = message;
        hasMessage = true;
    }

    /**
     * Label 22, through readInt.
     */
    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
        hasReasonCode = true;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
        hasUserID = true;
    }

    public String getUserIdentity() {
        return userIdentity;
    }

    /**
     * Label 16, decoded as a string with the platform default charset.
     */
    public void setUserIdentity(String userIdentity) {
        this.userIdentity = userIdentity;
        hasUserIdentity = true;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        hasUserName = true;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
        hasProfileImage = true;
    }

    public long getProfileImageId() {
        return profileImageId;
    }

    public void setProfileImageId(long profileImageId) {
        this.profileImageId = profileImageId;
        hasProfileImageId = true;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Label 160; getFutureTime reads this same field.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
        hasUpdateTime = true;
    }

    public long getContactUpdateTime() {
        return contactUpdateTime;
    }

    /**
     * Label 107; getCutoffTime reads this same field.
     */
    public void setContactUpdateTime(long contactUpdateTime) {
        this.contactUpdateTime = contactUpdateTime;
        hasContactUpdateTime = true;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
        hasContactType = true;
    }

    /**
     * Label 103; writes newContactType even though the parameter is named contactType, leaving
     * contactType as it was.
     */
    public void setNewContactType(int contactType) {
        this.newContactType = contactType;
        hasNewContactType = true;
    }

    public int getDeleted() {
        return deleted;
    }

    /**
     * Label 24; getDeleteFlag reads this same value.
     */
    public void setDeleted(int deleted) {
        this.deleted = deleted;
        hasDeleted = true;
    }

    public void setBlockValue(int blockValue) {
        this.blockValue = blockValue;
        hasBlockValue = true;
    }

    public int getFriendshipStatus() {
        return friendshipStatus;
    }

    public void setFriendshipStatus(int friendshipStatus) {
        this.friendshipStatus = friendshipStatus;
        hasFriendshipStatus = true;
    }

    public List<CommonPacketAttributes> getContactList() {
        return contactList;
    }

    /**
     * Replacing the list also sets hasContactList, even when the new list is null.
     */
    public void setContactList(List<CommonPacketAttributes> contactList) {
        this.contactList = contactList;
        hasContactList = true;
    }

    public void setIsChangeRequester(int isChangeRequester) {
        this.isChangeRequester = isChangeRequester;
        hasIsChangeRequester = true;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
        hasSessionID = true;
    }

    public int getMutualFriendCount() {
        return mutualFriendCount;
    }

    public void setMutualFriendCount(int mutualFriendCount) {
        this.mutualFriendCount = mutualFriendCount;
        hasMutualFriendCount = true;
    }

    public int getFeedAccess() {
        return feedAccess;
    }

    public void setFeedAccess(int feedAccess) {
        this.feedAccess = feedAccess;
        hasFeedAccess = true;
    }

    public int getCallAccess() {
        return callAccess;
    }

    public void setCallAccess(int callAccess) {
        this.callAccess = callAccess;
        hasCallAccess = true;
    }

	public int getChatAccess() {
		return chatAccess;
	}

	public void setChatAccess(int chatAccess) {
		this.chatAccess = chatAccess;
		hasChatAccess = true;
	}

    /**
     * Label 111.
     */
    private int chatAccess;
    // Booleans checking data attributes.

    private boolean hasSuccess = false;
    /**
     * Each flag starts false and is set only by its setter, never cleared.
     */
    private boolean hasTotalPackets = false;
    private boolean hasTotalRecords = false;
    private boolean hasPacketNumber = false;
    private boolean hasUserIDs = false;
    private boolean hasMessage = false;
    private boolean hasReasonCode = false;
    private boolean hasUserID = false;
    private boolean hasUserIdentity = false;
    private boolean hasUserName = false;
    private boolean hasProfileImage = false;
    private boolean hasProfileImageId = false;
    private boolean hasUpdateTime = false;
    private boolean hasContactAddedTime = false;
    private boolean hasContactUpdateTime = false;
    private boolean hasContactType = false;
    private boolean hasNewContactType = false;
    private boolean hasDeleted = false;
    private boolean hasBlockValue = false;
    private boolean hasFriendshipStatus = false;
    private boolean hasContactList = false;
    private boolean hasIsChangeRequester = false;
    private boolean hasSessionID = false;
    private boolean hasMutualFriendCount = false;
    private boolean hasFeedAccess = false;
    private boolean hasCallAccess = false;
    private boolean hasChatAccess = false;

    // Getter methods of data attributes.
    public boolean hasSuccess() {
        // Check this before trusting isSuccess, which returns false both for a decoded false and
        // for an absent label 20.
        return hasSuccess;
    }

    public boolean hasUserID() {
        return hasUserID;
    }

    public boolean hasUserIdentity() {
        return hasUserIdentity;
    }

    public boolean hasUserName() {
        return hasUserName;
    }

    public boolean hasProfileImage() {
        return hasProfileImage;
    }

    public boolean hasProfileImageId() {
        return hasProfileImageId;
    }

    public boolean hasUpdateTime() {
        return hasUpdateTime;
    }

    public boolean hasContactUpdateTime() {
        return hasContactUpdateTime;
    }

    public boolean hasContactType() {
        return hasContactType;
    }

    public boolean hasDeleted() {
        return hasDeleted;
    }

    public boolean hasFriendshipStatus() {
        return hasFriendshipStatus;
    }

    /**
     * True after any setContactList call, even one with null, so callers still need a null check
     * on getContactList.
     */
    public boolean hasContactList() {
        return hasContactList;
    }

    public boolean hasMutualFriendCount() {
        return hasMutualFriendCount;
    }

    public boolean hasFeedAccess() {
        return hasFeedAccess;
    }

    public boolean hasCallAccess() {
        return hasCallAccess;
    }

    public boolean hasContactAddedTime() {
        return hasContactAddedTime;
    }

    public boolean hasChatAccess() {
        return hasChatAccess;
    }

    /**
     * Names the contact list handlers read: the page number is the sequence, the packed id records
     * are the data, the user id is the user table id, the deleted value is the delete flag, the
     * update time advances the future cursor and the contact update time the cutoff cursor.
     */
    public Integer getSequence() {
        // Boxes packetNumber, so the result is never null; when label 5 was absent it is 0.
        return packetNumber;
    }

    public byte[] getData() {
        return userIDs;
    }

    /**
     * True only when label 20 was decoded and its byte was not 1; an absent label 20 counts as no
     * failure. Example: a value byte of 0 gives hasSuccess true and success false, so this returns
     * true.
     */
    public boolean isFailure() {
        return hasSuccess && !success;
    }

    public long getUserTableId() {
        return userID;
    }

    /**
     * Same flag as hasUserID, since the user table id is the userID field.
     */
    public boolean hasUserTableId() {
        return hasUserID;
    }

    public int getDeleteFlag() {
        return deleted;
    }

    public boolean hasDeleteFlag() {
        return hasDeleted;
    }

    /**
     * The future cursor is updateTime from label 160, read with readLong.
     */
    public long getFutureTime() {
        return updateTime;
    }

    public boolean hasFutureTime() {
        return hasUpdateTime;
    }

    /**
     * The cutoff cursor is contactUpdateTime from label 107.
     */
    public long getCutoffTime() {
        return contactUpdateTime;
    }

    public boolean hasCutoffTime() {
        return hasContactUpdateTime;
    }

    /**
     * Same field as getSessionID from label 3; both names read the one value.
     */
    public String getSessionId() {
        return sessionID;
    }

    @Override
    public String toString() {
        return "CommonPacketAttributes{" +
                "success=" + success +
                ", totalPackets=" + totalPackets +
                ", totalRecords=" + totalRecords +
                ", packetNumber=" + packetNumber +
                ", userIDs=" + Arrays.toString(userIDs) +
                ", message='" + message + '\'' +
                ", reasonCode=" + reasonCode +
                ", userID=" + userID +
                ", userIdentity='" + userIdentity + '\'' +
                ", userName='" + userName + '\'' +
                ", profileImage='" + profileImage + '\'' +
                ", profileImageId=" + profileImageId +
                ", updateTime=" + updateTime +
                ", contactUpdateTime=" + contactUpdateTime +
                ", contactAddedTime=" + contactAddedTime +
                ", contactType=" + contactType +
                ", newContactType=" + newContactType +
                ", deleted=" + deleted +
                ", blockValue=" + blockValue +
                ", friendshipStatus=" + friendshipStatus +
                ", contactList=" + contactList +
                ", isChangeRequester=" + isChangeRequester +
                ", sessionID='" + sessionID + '\'' +
                ", mutualFriendCount=" + mutualFriendCount +
                ", feedAccess=" + feedAccess +
                ", callAccess=" + callAccess +
                ", chatAccess=" + chatAccess +
                ", hasSuccess=" + hasSuccess +
                ", hasTotalPackets=" + hasTotalPackets +
                ", hasTotalRecords=" + hasTotalRecords +
                ", hasPacketNumber=" + hasPacketNumber +
                ", hasUserIDs=" + hasUserIDs +
                ", hasMessage=" + hasMessage +
                ", hasReasonCode=" + hasReasonCode +
                ", hasUserID=" + hasUserID +
                ", hasUserIdentity=" + hasUserIdentity +
                ", hasUserName=" + hasUserName +
                ", hasProfileImage=" + hasProfileImage +
                ", hasProfileImageId=" + hasProfileImageId +
                ", hasUpdateTime=" + hasUpdateTime +
                ", hasAddedTime=" + hasContactAddedTime +
                ", hasContactUpdateTime=" + hasContactUpdateTime +
                ", hasContactType=" + hasContactType +
                ", hasNewContactType=" + hasNewContactType +
                ", hasDeleted=" + hasDeleted +
                ", hasBlockValue=" + hasBlockValue +
                ", hasFriendshipStatus=" + hasFriendshipStatus +
                ", hasContactList=" + hasContactList +
                ", hasIsChangeRequester=" + hasIsChangeRequester +
                ", hasSessionID=" + hasSessionID +
                ", hasMutualFriendCount=" + hasMutualFriendCount +
                ", hasFeedAccess=" + hasFeedAccess +
                ", hasCallAccess=" + hasCallAccess +
                ", hasChatAccess=" + hasChatAccess +
                '}';
    }
}
