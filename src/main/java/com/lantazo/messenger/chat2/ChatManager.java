/*
 * Wraps the Chat SDK singleton in a lazily created manager that initializes the SDK from the user
 * session and server config. Most methods log and forward to the SDK, unpacking ChatMessage fields
 * into SDK arguments. Block and unblock calls first cache a state object in MessageCache, keyed by
 * friend id. Group-change calls cache the message as pending under the packet id the SDK returns.
 * destroyObject drops the singleton so that the next getInstance initializes the SDK again.
 */
package com.lantazo.messenger.chat2;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.imsdk.Chat;
import com.lantazo.imsdk.ConversationDTO;
import com.lantazo.imsdk.FriendInformation;
import com.lantazo.imsdk.GroupInformation;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.imsdk.PacketTimeId;
import com.lantazo.imsdk.SeenPacketDTO;
import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.messenger.groupchat.data.GroupChatDao;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.model.MessageCache;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.ringlite.App;
import com.lantazo.util.FeedPrefs;
import com.lantazo.util.Logger;
import com.lantazo.util.ServerConfig;

import java.util.ArrayList;

public class ChatManager {

	private static String			logTag		= "ChatRequestHandler";

	private static volatile ChatManager	instance	= null;

	private long					userId;

	private Chat					chat;

	/**
	 * Double-checked locking: the volatile field lets the unlocked first check see a fully built
	 * instance, and the second check inside the lock stops two threads from both constructing one.
	 */
	public static ChatManager getInstance() {
		if (ChatManager.instance == null) {
			synchronized (ChatManager.class) {
				if (ChatManager.instance == null) {
					ChatManager.instance = new ChatManager();
				}
			}
		}
		return ChatManager.instance;
	}

	/**
	 * Needs a loaded session, because it reads the user id and the profile's table id.
	 * Chat.initChat must run before Chat.getInstance, and registering the handler routes SDK
	 * callbacks to ChatEventListener.
	 */
	private ChatManager() {
		userId = UserSession.getInstance(App.getAppContext()).getUserId();
		Chat.initChat(userId, UserSession.getInstance(App.getAppContext()).getProfile().getUserTableId(), ServerConfig.getOfflineImIp(), ServerConfig.getOfflineImPort(), ServerConfig.getAuthServerIp(), 7, 2, ServerConfig.getSessionId(), Integer.parseInt("144"),
				MessageCache.getInstance().getLastUpdated(), MediaHelper.getImsdkDir());

		chat = Chat.getInstance();
		chat.setLogEnabled(Logger.isDebugEnabled());

		chat.registerEventHandler(ChatEventListener.getInstance());
	}

	/**
	 * The same server-synced clock stamps the read time of group-change messages below.
	 */
	public long getServerSyncedTime() {
		return chat.getCurrentServerSyncedTime();
	}

	public PacketTimeId generatePacketId() {
		return chat.generatePacketId();
	}

	public PacketTimeId generatePacketAt(long timestamp, long id) {
		return chat.generatePacketId(timestamp, id);
	}

	public void registerFriendChat(long friendId, int friendType, int deviceType, int platformType, String upId, int connectionType, int tm, String imIp, int imPort, String friendName, String imserverIp, long lastUpdated) {
		Logger.log(logTag, "registerFriendChat : friendId = " + friendId + " , name = " + friendName + ":");
		chat.registerFriendChat(friendId, friendName, imserverIp, upId, connectionType, tm, imIp, platformType, friendType, deviceType, imPort, lastUpdated);
	}

	public void registerFriendChatForOffline(long friendId, int friendType, int deviceType, int platformType, String upId, int connectionType, int tm, String imIp, String friendNmae, long lastUpdated) {
		Logger.log(logTag, "registerFriendChatForOffline : friendId = " + friendId);
		chat.registerFriendChat(friendId, imIp, friendNmae, "", 0, platformType, upId, connectionType, friendType, deviceType, tm, lastUpdated);
	};

	public void sendFriendCallBusyMessage(long friendId, String friendName, long friendDate, String message) {
		chat.sendFriendCallBusyMessage(friendId, friendName, friendDate, message);
	}

	public void dontSendPendingMessages(long friendId) {
		Logger.log(logTag, "dontSendPendingMessages : friendId = " + friendId);
		chat.dontSendPendingMessages(friendId);
	}

	/**
	 * getThumbnail is passed first and serves as the packet id elsewhere in this class.
	 * getTimestamp is what the log line reports as the friend id.
	 */
	public void sendSingleChat(ChatMessage chatMessage) {
		Logger.log(logTag, "sendSingleChat : friendId = " + chatMessage.getTimestamp() + ", message = " + chatMessage.getJsonData() + ", date = " + chatMessage.getReadTime() + ",packettype = " + chatMessage.getSortOrder());
		chat.sendFriendChat(chatMessage.getThumbnail(), chatMessage.getTimestamp(), chatMessage.getWidth(), chatMessage.getDuration(), chatMessage.getJsonData(), chatMessage.getReadTime(), chatMessage.isRead());
	}

	public void sendFriendHistoryRequest(ChatMessage chatMessage) {
		Logger.log(logTag, "sendFriendHistoryRequest : friendId = " + chatMessage.getTimestamp() + ", packetId = " + chatMessage.getThumbnail());
		// Delivery status and type are passed as the last two history arguments; the group
		// variant's log calls the delivery status the scroll type.
		chat.requestFriendChatHistory(chatMessage.getTimestamp(), chatMessage.getThumbnail(), chatMessage.getDeliveryStatus(), chatMessage.getType());
	}

	public void sendGroupHistoryRequest(ChatMessage chatMessage) {
		Logger.log(logTag, "sendGroupHistoryRequest : tagId = " + chatMessage.getMessageId() + ", scrollType = " + chatMessage.getDeliveryStatus());
		chat.requestGroupChatHistory(chatMessage.getMessageId(), chatMessage.getThumbnail(), chatMessage.getDeliveryStatus(), chatMessage.getType());
	}

	/**
	 * Uses the same argument layout as sendSingleChat, so the two must change together.
	 */
	public void sendEditSingleChat(ChatMessage chatMessage) {
		Logger.log(logTag, "sendEditSingleChat : friendId = " + chatMessage.getTimestamp() + ",packetType=" + chatMessage.getSortOrder());
		chat.editFriendChat(chatMessage.getThumbnail(), chatMessage.getTimestamp(), chatMessage.getWidth(), chatMessage.getDuration(), chatMessage.getJsonData(), chatMessage.getReadTime(), chatMessage.isRead());
	}

	public void sendSeenPacket(long friendId, ArrayList<SeenPacketDTO> seenPackets, ArrayList<String> packetSet) {
		Logger.log(logTag, "sendSeenPacket : friendId = " + friendId + ", packetIDSize = " + packetSet.size());
		chat.seenFriendChat(friendId, seenPackets);
	}

	public void sendGroupChatSeenRequest(ArrayList<String> packetIds, ChatMessage tempMessage) {
		Logger.log(logTag, "sendGroupChatSeenRequest : message = " + tempMessage.getJsonData() + ", tagId = " + tempMessage.getMessageId());
		chat.seenGroupChat(tempMessage.getMessageId(), packetIds);
	}

	public void requestOfflineMessages() {
		long chatUpdatedTmillis = ChatUtils.getUpdateTime();
		long blockUpdatedTmillis = ChatUtils.getBlockUnblockUpdateTime();

		Logger.log(logTag, "requestForOfflineMessage : blockUpdateDate= " + blockUpdatedTmillis + ", groupUTime = " + chatUpdatedTmillis);
		chat.requestForOffline(chatUpdatedTmillis, blockUpdatedTmillis);
	}

	public String deleteFriendChat(long friendId, ArrayList<String> packetIDs) {
		Logger.log(logTag, "deleteFriendChat : friendId = " + friendId);
		// Returns the packet id of the delete request, taken from the PacketTimeId the SDK
		// returns.
		return chat.deleteFriendChatMessage(friendId, packetIDs).getPacketId();
	}

	public String deleteGroupChat(long tagId, ArrayList<String> packetIDs) {
		Logger.log(logTag, "deleteGroupChat : groupId = " + tagId);
		return chat.deleteGroupChatMessage(tagId, packetIDs).getPacketId();
	}

	public void sendFriendTypingPacket(long friendId) {
		Logger.log(logTag, "sendFriendTypingPacket : friendId = " + friendId);
		chat.typingFriendChat(friendId);
	}

	/** for block */
	public void sendBlockPacketToFriend(long friendId, String from) {
		// Only a friend with an existing connection is handled; otherwise nothing is cached or
		// sent.
		boolean isFriendRegistered = isFriendConnected(friendId);
		Logger.log(logTag, "sendBlockPacketToFriend : friendId = " + friendId + ":from:" + from + ":isFriendRegistered" + isFriendRegistered);
		if (isFriendRegistered) {
			PacketTimeId packetTimeIdDTO = generatePacketId();
			String packetId = packetTimeIdDTO.getPacketId();
			long time = packetTimeIdDTO.getTime1970();
			BlockState blockState = new BlockState();
			blockState.setSelected(true);
			// The block state is cached under the friend id before the packet goes out.
			MessageCache.getInstance().getProfilesByUser().put(friendId, blockState);
			blockFriend(packetId, friendId, time, false);
		}
	}

	public void sendBlockPacketToNonFriend(ChatItem blockState, long friendId, String from) {
		// A null blockState throws here because of toString, so handleBlockedMessage loads a
		// stored row when none is given.
		Logger.log(logTag, "sendBlockPacketToNonFriend : friendId = " + friendId + ":nonBlockFriend" + blockState.toString() + ":from" + from);
		PacketTimeId packetTimeIdDTO = generatePacketId();
		String packetId = packetTimeIdDTO.getPacketId();
		long time = packetTimeIdDTO.getTime1970();
		MessageCache.getInstance().getProfilesByUser().put(friendId, blockState);
		blockFriend(packetId, friendId, time, false);
	}

	/**
	 * A message from a non-friend blocked by self answers with a block packet. Without a given
	 * state the stored block row is used, as ChatEventListener does.
	 */
	public void handleBlockedMessage(ChatItem blockState, long friendId, String from) {
		if (blockState == null) {
			blockState = ChatSmsDatabase.getInstance().getBlockedUser(friendId);
		}
		sendBlockPacketToNonFriend(blockState, friendId, from);
	}

	/** for unblock */
	public void sendUnBlockPacketToFriend(long friendId, String from) {
		Logger.log(logTag, "sendUnBlockPacketToFriend : friendId = " + friendId + ":from:" + from);
		PacketTimeId packetTimeIdDTO = generatePacketId();
		String packetId = packetTimeIdDTO.getPacketId();
		long time = packetTimeIdDTO.getTime1970();
		BlockState blockState = new BlockState();
		blockState.setSelected(true);
		MessageCache.getInstance().getProfilesByUser().put(friendId, blockState);
		unblockFriend(packetId, friendId, time);
	}

	/**
	 * Neither unblock method checks the connection. This one caches a state with flagged set to
	 * false, where the friend variant sets selected to true.
	 */
	public void sendUnBlockPacketToNonFriend(long friendId, String from) {
		Logger.log(logTag, "sendUnBlockPacketToNonFriend : friendId = " + friendId + ":from:" + from);
		PacketTimeId packetTimeIdDTO = generatePacketId();
		String packetId = packetTimeIdDTO.getPacketId();
		long time = packetTimeIdDTO.getTime1970();
		BlockState blockState = new BlockState();
		blockState.setFlagged(false);
		MessageCache.getInstance().getProfilesByUser().put(friendId, blockState);
		unblockFriend(packetId, friendId, time);
	}

	/**
	 * Both callers here pass false for the last flag, which the log labels addToBlock.
	 */
	private void blockFriend(String packetId, long friendId, long dateNow, boolean isUtcDateTime) {
		Logger.log(logTag, "blockFriend : friendId = " + friendId + ":pktId:" + packetId + ":friendId:" + friendId + ":blockDate:" + dateNow + ":addToBlock:" + isUtcDateTime);
		chat.blockFriend(packetId, friendId, dateNow, isUtcDateTime);
	}

	private void unblockFriend(String packetId, long friendId, long dateNow) {
		Logger.log(logTag, "unblockFriend : friendId = " + friendId + ":pktId:" + packetId + ":unblockDate:" + dateNow);
		chat.unblockFriend(packetId, friendId, dateNow);
	}

	/**
	 * Clearing instance makes the next getInstance build a new manager, which calls Chat.initChat
	 * again. The mood preference defaults to 1 when unset.
	 */
	public void destroyObject() {
		Logger.log(logTag, "destroyObject");
		int currentMood = FeedPrefs.getInt("prefMoodInt", 1);
		chat.cleanUp(currentMood);
		instance = null;
	}

	/**
	 * Keeps the singleton, unlike destroyObject. The registered groups and pending friend packet
	 * ids are read from the SDK and written to the database before chat.cleanUp runs.
	 */
	public void cleanUp() {
		ArrayList<GroupInformation> list = chat.getRegisteredGroupList();
		Logger.log(logTag, "cleanUp : registeredGroupListSize = " + list.size());
		GroupChatDao groupChatDao = new GroupChatDao();

		for (GroupInformation groupInfo : list) {
			groupChatDao.saveGroupInformation(groupInfo);
		}

		int currentMood = FeedPrefs.getInt("prefMoodInt", 1);
		ArrayList<String> mPktIdSet = chat.getPendingFriendMessages();

		ChatSmsDatabase dbInstance = ChatSmsDatabase.getInstance();
		for (String pktId : mPktIdSet) {
			// Each pending friend packet is given status 100.
			dbInstance.updateFriendChatStatus(pktId, 100);
		}
		chat.cleanUp(currentMood);
	}

	public void sendNonFriendChatUnregister() {
		Logger.log(logTag, "sendNonFriendChatUnregister");
		int currentMood = FeedPrefs.getInt("prefMoodInt", 1);

		// Unregisters each registered id that the session does not list as a friend, passing 3 and
		// the current mood.
		for (long friendId : getRegisteredFriendsList()) {
			if (!UserSession.getInstance(App.getAppContext()).isFriend(friendId)) {
				Logger.log(logTag, "send unregister to friendId = " + friendId);
				chat.unregisterFriendChat(friendId, 3, currentMood);
			}
		}
	}

	public FriendInformation getFriendInformation(long friendId) {
		return chat.getFriendInformation(friendId);
	}

	public boolean isFriendConnected(long friendId) {
		return chat.isExistsFriendConnection(friendId);
	}

	public ArrayList<Long> getRegisteredFriendsList() {
		return chat.getRegisteredFriendsList();
	}

	public GroupInformation getGroupInformation(long tagId) {
		return chat.getGroupInformation(tagId);
	}

	public boolean isGroupRegistered(long tagId) {
		boolean isRegistered = chat.isExistsGroupConnection(tagId);
		Logger.log(logTag, "isRegisterGroup : tagId = " + tagId + ", isRegistered = " + isRegistered);
		return isRegistered;
	}

	public void setOfflineServer(String ip, int port) {
		chat.setOfflineServer(ip, port);
	}

	public void getFriendMessageStatus(long friendId, ArrayList<String> aryList) {
		Logger.log(logTag, "getFriendMessageStatus : mFriendId = " + friendId);
		chat.getFriendMessageStatus(friendId, aryList);
	}

	/** for group */
	public void createGroup(long tagId, String name, String imageUrl, ArrayList<MemberDTO> membersDTOs) {
		Logger.log(logTag, "createGroup : groupId = " + tagId);
		chat.createGroup(tagId, name, imageUrl, membersDTOs);
	}

	public void getGroupInformationWithMembers(long tagId) {
		Logger.log(logTag, "getGroupInformationWithMembers : groupId = " + tagId);
		chat.getGroupInformationWithMembers(tagId);
	}

	public void registerGroupChat(long groupId, String groupConnectionIp, int groupConnectionPort, long name) {
		Logger.log(logTag, "registerGroupChat : groupId = " + groupId + ", serverIp = " + groupConnectionIp + ", regPort = " + groupConnectionPort + " , tm = " + name);
		chat.registerGroupChat(groupId, groupConnectionIp, groupConnectionPort, name);
	}

	public void sendGroupChat(ChatMessage chatMessage) {
		Logger.log(logTag, "sendGroupChat : packetId = " + chatMessage.getThumbnail() + ", message = " + chatMessage.getJsonData() + ", groupId = " + chatMessage.getMessageId());
		chat.sendGroupChat(chatMessage.getThumbnail(), chatMessage.getMessageId(), chatMessage.getWidth(), chatMessage.getJsonData(), chatMessage.getReadTime());
	}

	public void sendEditGroupChat(ChatMessage chatMessage) {
		Logger.log(logTag, "sendEditGroupChat : packetId + " + chatMessage.getThumbnail());

		chat.editGroupChat(chatMessage.getThumbnail(), chatMessage.getMessageId(), chatMessage.getWidth(), chatMessage.getJsonData(), chatMessage.getReadTime());
	}

	public void sendGroupTypingPacket(long groupId) {
		Logger.log(logTag, "sendGroupTypingPacket : groupId = " + groupId);
		chat.typingGroupChat(groupId);
	}

	/**
	 * The group-change methods share one pattern: send, put the returned packet id in the
	 * thumbnail, stamp the read time, then cache the message as pending. setThumbnail must come
	 * first because the cache key is read back from it.
	 */
	public void addGroupMembers(ChatMessage chatMessage) {
		Logger.log(logTag, "addGroupMembers : groupId = " + chatMessage.getMessageId());
		String packetId = chat.addGroupMembers(chatMessage.getMessageId(), chatMessage.getMembers()).getPacketId();
		chatMessage.setThumbnail(packetId);
		chatMessage.setReadTime(chat.getCurrentServerSyncedTime());
		MessageCache.getInstance().putPendingMessage(chatMessage.getThumbnail(), chatMessage);
	}

	public void changeGroupMemberStatus(ChatMessage chatMessage) {
		Logger.log(logTag, "changeGroupMemberStatus");
		String packetId = chat.changeGroupMemberStatus(chatMessage.getMessageId(), chatMessage.getMembers()).getPacketId();
		chatMessage.setThumbnail(packetId);
		chatMessage.setReadTime(chat.getCurrentServerSyncedTime());
		MessageCache.getInstance().putPendingMessage(chatMessage.getThumbnail(), chatMessage);
	}

	public void removeGroupMembers(ChatMessage chatMessage) {
		Logger.log(logTag, "removeGroupMembers");
		String packetID = chat.removeGroupMembers(chatMessage.getMessageId(), chatMessage.getRecipientIds()).getPacketId();
		chatMessage.setThumbnail(packetID);
		chatMessage.setReadTime(chat.getCurrentServerSyncedTime());
		MessageCache.getInstance().putPendingMessage(chatMessage.getThumbnail(), chatMessage);
	}

	public void leaveGroup(ChatMessage chatMessage) {
		Logger.log(logTag, "leaveGroup");
		String packetId = chat.leaveGroup(chatMessage.getMessageId()).getPacketId();
		chatMessage.setThumbnail(packetId);
		chatMessage.setReadTime(chat.getCurrentServerSyncedTime());
		MessageCache.getInstance().putPendingMessage(chatMessage.getThumbnail(), chatMessage);
	}

	public void changeGroupName(ChatMessage chatMessage) {
		Logger.log(logTag, "changeGroupName");
		String packetId = chat.changeGroupName(chatMessage.getMessageId(), chatMessage.getQuoteText()).getPacketId();
		chatMessage.setThumbnail(packetId);
		chatMessage.setReadTime(chat.getCurrentServerSyncedTime());
		MessageCache.getInstance().putPendingMessage(chatMessage.getThumbnail(), chatMessage);
	}

	public void changeGroupPicture(ChatMessage messageDTO) {
		Logger.log(logTag, "changeGroupPicture");
		String packetId = chat.changeGroupUrl(messageDTO.getMessageId(), messageDTO.getLocalPath()).getPacketId();
		messageDTO.setThumbnail(packetId);
		messageDTO.setReadTime(chat.getCurrentServerSyncedTime());
		MessageCache.getInstance().putPendingMessage(messageDTO.getThumbnail(), messageDTO);
	}

	public void getGroupMessageSeenList(long tagId, String packetId) {
		Logger.log(logTag, "getGroupMessageSeenList: tagId = " + tagId + ", packetId = " + packetId);
		chat.getGroupMessageSeenList(tagId, packetId);
	}

	public void getConversationList() {
		Logger.log(logTag, "getConversationList");
		// The arguments are fixed at 1, 0, 20 and 0.
		chat.getConversationList(1, 0, 20, 0);
	}

	public void deleteConversation(ArrayList<ConversationDTO> list) {
		Logger.log(logTag, "deleteConversation>>>" + list.size());
		chat.deleteConversation(list);
	}

	/**
	 * Keeps a quick message (type 26) that the friend sent, from the friend to the own user, in the
	 * friend's chat history.
	 */
	public void storeQuickMessage(long friendId, String message, long date, String packetId) {
		// Only saved to the local database; no packet is sent.
		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setWidth(26);
		chatMessage.setType(2);
		chatMessage.setServerTime(friendId);
		chatMessage.setTimestamp(UserSession.getInstance(App.getAppContext()).getOwnUserTableId());
		chatMessage.setThumbnail(packetId);
		chatMessage.setJsonData(message);
		chatMessage.setReadTime(date);
		ChatSmsDatabase.getInstance().saveFriendChat(chatMessage);
	}

	public void requestGroupHistory(long groupId, String packetId, int direction, long limit) {
		Logger.log(logTag, "requestGroupHistory : groupId = " + groupId + ", packetId = " + packetId);
		// The cast to int keeps only the low 32 bits, so a limit above Integer.MAX_VALUE wraps.
		chat.requestGroupChatHistory(groupId, packetId, direction, (int) limit);
	}

}
