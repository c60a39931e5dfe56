/*
 * Holds one chat message as a mutable, Serializable bean: its text, media metadata, delivery and
 * read state, and flags used by list screens. Most members are plain accessors over private or
 * package-private fields. A few compute their result on each call: the location getters parse
 * jsonData, and the URL and peer getters hand fileUrl, jsonData or the whole message to
 * MediaHelper. Several accessor names share one field, so a write through one name shows up
 * through the others. Nothing is synchronized, so a caller sharing an instance across threads must
 * coordinate its own access.
 */
package com.lantazo.messenger.model;

import com.lantazo.imsdk.MemberDTO;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java serialization writes every non-transient field, including the nested replies list of
 * further ChatMessage objects, so adding or retyping a field changes the serialized form.
 */
public class ChatMessage implements Serializable {
	private long messageId;

	private int deliveryStatus;
	private long timestamp;
	private String body;
	private String fileUrl;
	private String senderName;
	private String senderAvatar;
	private String receiverName;
	private String caption;
	private String contentType;
	private String localPath;

	private long serverTime;
	private String thumbnail;
	private long readTime;
	private String jsonData;
	private int width;
	private int height;
	private int duration;
	private int type;
	private ArrayList<ChatMessage> replies;

	private String quoteText;

	/**
	 * Package-private, so classes in this package can read or write it without going through
	 * isSelected or setSelected.
	 */
	boolean selected;

    /**
     * Starts at 0 for every new message until setLastSyncTime replaces it.
     */
    private long lastSyncTime = 0;

	/**
	 * New messages start with media type 1, not 0.
	 */
	private int mediaType = 1;

	private int viewType;


	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public int getMediaType() {
		return mediaType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public String getBody() {
		return body;
	}

	public int getDeliveryStatus() {
		return deliveryStatus;
	}

	/**
	 * The int codes are stored as given; their meaning is defined by the callers.
	 */
	public void setDeliveryStatus(int status) {
		this.deliveryStatus = status;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setLastSyncTime(long lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public long getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getThumbnail() {
		return thumbnail;
	}

    /**
     * Public, so callers can replace or mutate the list directly as well as through getTags and
     * setTags.
     */
    public ArrayList<String> tags;
 
	/**
	 * Defaults for each new instance: errorCode -1, note empty, counters 0, notify and visible on,
	 * and the other flags off.
	 */
	private int errorCode = -1;
	private String note = "";
	private boolean deleted = false;
	private boolean starred = false;
	private int unreadCount = 0;
	private int unreadType;
	private int reactionCount = 0;
	private int attempts = 0;

	private boolean notify = true;
	private boolean encrypted = false;
	private boolean visible = true;

	public String getJsonData() {
		return jsonData;
	}

	public void setJsonData(String jsonData) {	
		this.jsonData = jsonData;
	}
    
    public long getReadTime() {
        return readTime;
    }

    /**
     * Logs the raw fileUrl on every call, then passes fileUrl, not jsonData as getImageUrl does,
     * to MediaHelper.getUserIdFromJson, so the result depends entirely on that helper.
     */
    public String getFullRemoteUrl() {
        Logger.log("messageObject", "     getRemoteUrlFPartial" + fileUrl);
        return MediaHelper.getUserIdFromJson(fileUrl);
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Parses jsonData afresh on every call and reads key "la". Malformed JSON or a missing key
     * raises a JSONException that is swallowed, so 0 is returned and cannot be told from a real
     * zero latitude. For example, {"la":23.81,"lo":90.41} gives 23.81f.
     */
    public float getLatitude() {
        float latitude = 0;
        try {
            // The cast narrows the double to float, which keeps about seven significant digits.
            latitude = (float) new JSONObject(getJsonData()).getDouble("la");
        } catch (JSONException e) {
        }
        return latitude;
    }

    /**
     * Works the same way as getLatitude but reads key "lo", returning 0 when parsing fails.
     */
    public float getLongitude() {
        float longitude = 0;
        try {
			longitude = (float) new JSONObject(getJsonData()).getDouble("lo");
		} catch (JSONException e) {
		}
        return longitude;
    }

    /**
     * Reads key "loc" from jsonData. When parsing fails or the value is empty, it returns the
     * location_message string resource from the application context, so App.getAppContext() must
     * be available.
     */
    public String getLocationText() {
        String locationText = "";
        try {
            locationText = new JSONObject(getJsonData()).getString("loc");
        } catch (JSONException e) {
        }
        
        // One check covers both cases: the untouched initial "" left after a JSONException, and an
        // explicit empty "loc" value.
        if(locationText.equals("")){
        	locationText = App.getAppContext().getString(R.string.location_message);
        }
        return locationText;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this message. It
     * stays null until setReplies is called.
     */
    public ArrayList<ChatMessage> getReplies() {
		return replies;
	}

	public void setReplies(ArrayList<ChatMessage> replies) {
		this.replies = replies;
	}

	public String getQuoteText() {
        return quoteText;
    }

    public void setQuoteText(String quoteText) {
        this.quoteText = quoteText;
    }

	public String getCaption() {
		return caption;
	}

	boolean enabled = true;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

    public boolean isVisible() {
        return visible;
    }
    public void setVisible(boolean visible){
        this.visible=visible;
    }

    public void setPinned(boolean pinned) {
        this.pinned=pinned;
    }
    private boolean pinned=false;
    /**
     * Package-private, starting at 0, like selected, enabled and read.
     */
    int groupIndex=0;

    public boolean isPinned() {
        return pinned;
    }
    public void setMembers(ArrayList<MemberDTO> members) {
        this.members=members;}
    private ArrayList<MemberDTO> members;
    private ArrayList<Long> recipientIds;

    public ArrayList<MemberDTO> getMembers() {
        return members;
    }


    public ArrayList<Long> getRecipientIds() {
        return recipientIds;
    }
    public void setRecipientIds(ArrayList<Long> recipientIds) {
        this.recipientIds=recipientIds;
    }



    private boolean archived = false;

	int viewType1 = 1;

    public boolean isArchived() {
		return archived;
	}
    public  void setArchived(boolean archived) {
        this.archived = archived;
    }
    private boolean forwarded = false;
    private boolean important = false;

    public boolean isForwarded() {
        return forwarded;
    }

    public boolean isImportant() {
        return important;
    }
    public void setImportant(boolean important) {
        this.important = important;
    }
    public void setForwarded(boolean forwarded) {
        this.forwarded = forwarded;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    boolean read;

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
    private int seenCount = 0;
    public int getSeenCount() {
        return seenCount;
    }

    public void setSeenCount(int seenCount) {
        this.seenCount = seenCount;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public long getServerTime() {
		return serverTime;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

    public void setBody(String body) {
        this.body = body;
    }

    public String getSenderName() {
		return senderName;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public String getSenderAvatar() {
		return senderAvatar;
	}

	public String getContentType() {
		return contentType;
	}

	public long getMessageId() {
		return messageId;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	/*
	 * What the fields above hold, as the chat SDK callbacks fill them (see ChatEventListener):
	 * packet id in thumbnail, sender in serverTime, receiver in timestamp, message in jsonData,
	 * type in width, status in height, date in readTime, group id in messageId, file state in
	 * mediaType.
	 */
	private int packetType;

	private String roomId;

	private String roomName;

	private String roomUrl;

	/**
	 * Reads packetType, the same field as getPacketType. setSortOrder, setPacketType and
	 * setConversationType all overwrite that one field, so the last call wins. For example,
	 * setPacketType(5) followed by setSortOrder(2) makes getPacketType() return 2.
	 */
	public int getSortOrder() {
		return packetType;
	}

	public void setSortOrder(int value) {
		this.packetType = value;
	}

	public int getPacketType() {
		return packetType;
	}

	public void setPacketType(int value) {
		this.packetType = value;
	}

	/**
	 * Writes senderName, which getSenderName then returns.
	 */
	public void setFullName(String value) {
		this.senderName = value;
	}

	public String getRoomId() {
		return roomId;
	}

	public String getRoomName() {
		return roomName;
	}

	public String getRoomUrl() {
		return roomUrl;
	}


	/*
	 * For the chat screens and the upload code: the file state is mediaType, the
	 * first-view time lastSyncTime, the elapsed seconds of a timed message seenCount, an expired
	 * one is kept as important, the kind of chat event packetType, a forward's list the replies.
	 */
	private boolean showUnread;
	private int progress = -10;
	private int visibility;
	private boolean outgoing;

	/** The media's file, as MediaHelper.getUserIdFromJson reads it from the message JSON. */
	public String getImageUrl() {
		return MediaHelper.getUserIdFromJson(jsonData);
	}

	/**
	 * Hands the whole message to MediaHelper.getPeerId, so which fields decide the result is set
	 * by that helper.
	 */
	public long getPeerId() {
		return MediaHelper.getPeerId(this);
	}

	public void setConversationType(int value) {
		this.packetType = value;
	}

	/** How the quick-message sender marks its own message (3). */
	public void setUnreadType(int value) {
		this.unreadType = value;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int value) {
		this.unreadCount = value;
	}

	/** Set on the row that carries the unread divider. */
	public boolean isShowUnread() {
		return showUnread;
	}

	public void setShowUnread(boolean value) {
		this.showUnread = value;
	}

	/** Upload progress; -10 when there is none to hand on. */
	public int getProgress() {
		return progress;
	}

	public void setProgress(int value) {
		this.progress = value;
	}

	/** The secret timer chosen for the media, in seconds. */
	public int getVisibility() {
		return visibility;
	}

	public void setVisibility(int value) {
		this.visibility = value;
	}

	/**
	 * Plain flag that is false until setOutgoing(true).
	 */
	public boolean isOutgoing() {
		return outgoing;
	}

	public void setOutgoing(boolean value) {
		this.outgoing = value;
	}
}
