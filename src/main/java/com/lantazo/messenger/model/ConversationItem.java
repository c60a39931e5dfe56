/*
 * Models one row of a conversation list, ordered newest first by createdAt. Setting content,
 * avatarPath or updatedAt immediately recomputes a derived value (contentUrl, avatarUrl or
 * timeLabel). Those derived values stay current only when the source is set through these setters.
 * contentUrl also reflects type and hidden as they stand when setContent runs, so a later change
 * to them leaves the URL stale until setContent is called again.
 */
package com.lantazo.messenger.model;

import com.lantazo.util.DateUtils2;
import com.lantazo.util.ServerConfig;

import java.io.Serializable;

/**
 * Raw Comparable, so compareTo casts its argument and throws ClassCastException for anything that
 * is not a ConversationItem.
 */
public class ConversationItem implements Serializable, Comparable {


	/**
	 * Example: this.createdAt 200 and e.createdAt 100 give a positive refScore, so this returns a
	 * negative value and the newer item sorts first.
	 */
	public int compareTo(Object e) {
		int refScore = ((ConversationItem) e).compareByTime(this);
		return -refScore;
	}

	private int rank;
	private int unreadCount;
	private String displayName = "";
	private int type = 0;
	private String title = "";
	private String subtitle = "";
	private String content = "";
	private long createdAt;
	private long updatedAt;
	private String timeLabel = "";
	private long lastSeenId;
	private long syncTime;
	private String avatarPath = "";
	private String avatarUrl = "";
	private String contentUrl = "";
	private int badgeCount;
	private int priority;
	private int pinOrder = 0;
	private int state = 0;
	private int level = 0;
	private long mutedUntil = 0;
	private String statusText = "";
	private boolean hidden = false;
	private String extraInfo = "";
	private int notificationCount = 0;
	private int ownerCount = 0;
	private int sequence = -1;
	private int sortIndex = -1;
	private long lastActiveTime = 0;
	private long sessionId = 0;


    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isHidden() {
        return hidden;
    }

    public int getType() {
        return type;
    }

    /**
     * The constructor is the only place type is assigned here. That makes it available before any
     * setContent call, which resolveContentUrl depends on.
     */
    public ConversationItem(int type) {
        this.type = type;
    }

    public String getDisplayName() {
        return displayName;
    }

	public void setLastSeenId(long lastSeenId) {
		this.lastSeenId = lastSeenId;
	}

	public void setSyncTime(long syncTime) {
		this.syncTime = syncTime;
	}

	/**
	 * Assigns content first and then derives contentUrl from it, so the order of the two steps
	 * matters.
	 */
	public void setContent(String content) {
		this.content = content;
		resolveContentUrl();
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;

	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setBadgeCount(int badgeCount) {
		this.badgeCount = badgeCount;
	}

	public void setState(int state) {

		this.state = state;
	}

	public void setPinOrder(int pinOrder) {
		this.pinOrder = pinOrder;
	}

	public void setLevel(int level) {

		this.level = level;
	}

    public String getAvatarPath() {
        return avatarPath;
    }


    public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}


    public long getCreatedAt() {
        return createdAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
        // Reformats timeLabel right after the assignment so the label matches the new updatedAt.
        formatTimeLabel();
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getContentUrl() {
        return contentUrl;
    }

	// types 1 and 2 get their own base URL unless the item is hidden
	private void resolveContentUrl() {
		if (content != null && content.trim().length() != 0) {
			if (type == 1 && !isHidden()) {
				this.contentUrl = ServerConfig.getVodResourceBaseUrlB() + content;
			} else if (type == 2 && !isHidden()) {
				this.contentUrl = ServerConfig.getVodResourceBaseUrlC() + content;
			} else {
				this.contentUrl = content;
			}
		} else {
			this.contentUrl = "";
		}
    }

    public void setAvatarPath(String avatarPath) {
		this.avatarPath = avatarPath;
		resolveAvatarUrl();
	}

    /**
     * Public, so callers can recompute avatarUrl after a base URL change. Null or blank paths
     * yield "", and any other path is appended to the resource base URL.
     */
    public void resolveAvatarUrl() {
        if (avatarPath != null && avatarPath.trim().length() != 0) {
			this.avatarUrl = ServerConfig.getVodResourceBaseUrl() + avatarPath;
        } else {
			this.avatarUrl = "";
        }
    }

    /**
     * timeLabel is whatever DateUtils2.formatDuration returns for updatedAt. It is not refreshed
     * over time, only when this method or setUpdatedAt runs.
     */
    public void formatTimeLabel() {
		this.timeLabel = DateUtils2.formatDuration(updatedAt);
    }

    /**
     * Long.compare avoids the overflow that subtracting two longs could cause. The result is
     * positive when the argument was created later than this item.
     */
    public int compareByTime(ConversationItem e) {
        return Long.compare(e.getCreatedAt(), this.createdAt);
    }

}
