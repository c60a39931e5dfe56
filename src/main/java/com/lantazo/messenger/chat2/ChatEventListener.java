package com.lantazo.messenger.chat2;

import android.content.Intent;

import com.lantazo.authserver.AuthRegisterService;
import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.imsdk.DataCounter;
import com.lantazo.imsdk.FriendMessageStatusDTO;
import com.lantazo.imsdk.GroupActivityDTO;
import com.lantazo.imsdk.GroupDTO;
import com.lantazo.imsdk.IChatEventHandler;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.imsdk.PublicChatMemberDTO;
import com.lantazo.imsdk.RoomDTO;
import com.lantazo.imsdk.SDKMessageDTO;
import com.lantazo.imsdk.SeenPacketDTO;
import com.lantazo.messenger.activity.SingleFriendChatActivity;
import com.lantazo.messenger.chat.ChatBase;
import com.lantazo.messenger.chat.ChatType;
import com.lantazo.messenger.chatlog.NetworkUsageCounter;
import com.lantazo.messenger.common.AudioMessageViewCreator;
import com.lantazo.messenger.common.ChatHelper;
import com.lantazo.messenger.events.ActivityRegistry;
import com.lantazo.messenger.events.ListItem;
import com.lantazo.messenger.fragment.GroupChatFragment;
import com.lantazo.messenger.groupchat.activity.GroupChatActivity;
import com.lantazo.messenger.groupchat.data.GroupChatDao;
import com.lantazo.messenger.groupchat.model.GroupActionExecutor;
import com.lantazo.messenger.groupchat.model.GroupInfo;
import com.lantazo.messenger.groupchat.model.MemberStatus;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.model.MessageCache;
import com.lantazo.messenger.model.MessageListener;
import com.lantazo.messenger.multimedia.ImageViewActivity;
import com.lantazo.messenger.prefs.AppPreferences;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.util.ActivityTracker;
import com.lantazo.util.FeedPrefs;
import com.lantazo.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * State is held per instance but getInstance keeps a single instance, so chatDatabase,
 * pendingChats and the listener list are in effect shared by every SDK callback and every caller
 * of addListener.
 */
public class ChatEventListener implements IChatEventHandler {

	private static String TAG = "ChatEventListener";

	/**
	 * Volatile so that a thread which skips the lock in getInstance still sees a fully built
	 * object once the field is non-null.
	 */
	private static volatile ChatEventListener instance = null;

	/**
	 * Registered MessageListener objects; addListener keeps at most one entry per equal listener,
	 * and getListeners hands out this very list rather than a copy.
	 */
	private ArrayList<MessageListener> listeners = new ArrayList<MessageListener>();
	/**
	 * Taken once in the constructor; onBlocked, blockUser and
	 * onGroupInformationActivityFromHistoryMessageReceived call ChatSmsDatabase.getInstance()
	 * again instead of using this field.
	 */
	private ChatSmsDatabase chatDatabase;
	/**
	 * Keeps delivered and seen times per packet id: updateDeliveredTime is fed on friend delivery
	 * and group send, updateSeenTime on friend seen events, with the friend or group id as the
	 * second argument.
	 */
	private ChatInfoStore pendingChats;

	// Message types that can be shown; anything else is replaced by the "unsupported" text
	int[] supportedTypeIds = new int[] { 0, 2, 3, 4, 5, 6, 7, 8, 9, 10, 15, 12 };

	/**
	 * Filled from supportedTypeIds in the constructor so isSupportedType is one set lookup; for
	 * example 12 is present while 1, 11, 13 and 14 are not, so those would be swapped for the
	 * placeholder wherever the check runs before any special handling.
	 */
	Set<Integer> supportedTypes;

	/**
	 * Private so getInstance is the only way in; supportedTypes is built here once, so a change to
	 * supportedTypeIds made after construction has no effect on the lookups.
	 */
	private ChatEventListener() {
		Logger.debug(TAG, "ChatEventListener");
		chatDatabase = ChatSmsDatabase.getInstance();
		pendingChats = new ChatInfoStore();

		supportedTypes = new HashSet<Integer>();
		for (int type : supportedTypeIds) {
			supportedTypes.add(new Integer(type));
		}
	}

	/**
	 * Double-checked lazy creation: the first null test avoids locking on the common path, and the
	 * second, inside the lock on ChatManager.class, stops two threads that both saw null from each
	 * building an instance.
	 */
	public static ChatEventListener getInstance() {
		if (instance == null) {
			synchronized (ChatManager.class) {
				if (instance == null) {
					instance = new ChatEventListener();
				}
			}
		}
		return instance;
	}

	/**
	 * Locks on the current list object so adds and removes do not interleave; contains uses
	 * equals, so adding the same listener twice leaves one entry.
	 */
	public void addListener(MessageListener listener) {
		synchronized (listeners) {
			if (listeners == null) {
				listeners = new ArrayList<MessageListener>();
			}
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	/**
	 * Removing a listener that was never added leaves the list unchanged.
	 */
	public void removeListener(MessageListener listener) {
		synchronized (listeners) {
			if (listeners == null) {
				listeners = new ArrayList<MessageListener>();
			}
			if (listeners.contains(listener)) {
				listeners.remove(listener);
			}
		}
	}

	/**
	 * Boxes the type so it matches the Integer entries of supportedTypes; negative or unknown
	 * values simply return false.
	 */
	private boolean isSupportedType(int type) {
		return supportedTypes.contains(new Integer(type));
	}

	/**
	 * Returns the field itself without taking the lock, so the caller sees later additions and
	 * removals, and any change it makes alters the registered set.
	 */
	public ArrayList<MessageListener> getListeners() {
		return listeners;
	}

	@Override
	public void onFriendChatRegisterSuccess(long friendId, long packetId, String extra1, boolean extra2) {
		Logger.debug(TAG, "onFriendChatRegisterSuccess : friendId = " + friendId);
	}

	@Override
	public void onFriendChatRegisterFailure(long friendId, String reason, boolean extra2) {
		Logger.debug(TAG, "onFriendChatRegisterFailure : friendId = " + friendId);

	}

	@Override
	public void onFriendRegistrationExpired(long friendId, boolean extra2) {
		Logger.debug(TAG, "onFriendRegistrationExpired : friendId = " + friendId + ":fromAnonymousUser:" + extra2);

	}

	/**
	 * Asks the auth server for the friend's online status, but only while AuthRegisterService is
	 * running and extra2 is false; otherwise the event is only logged.
	 */
	@Override
	public void onFriendUnregistered(long friendId, int messageId, int status, boolean extra2) {
		Logger.debug(TAG, "onFriendUnregistered : friendId = " + friendId + "i:" + messageId + ":i2:" + status);
		if (App.isServiceRunning(AuthRegisterService.class, App.getAppContext()) && !extra2) {
			AuthServerRequests.sendFriendOnlineStatusRequest(friendId);
		}

	}

	/**
	 * Same path as onFriendChatReceived with 7 instead of 6 as the event code, so the edited text
	 * goes through dispatchSingleChat and reaches openChat with that code.
	 */
	@Override
	public void onFriendChatEdited(long senderId, long receiverId, String packetId, int messageType, int messageStatus, String message, long date, boolean isRead, boolean silent, boolean roomChat) {
		Logger.debug(TAG, "onFriendChatEdited : senderId = " + senderId + ", receiverId = " + receiverId + ", message = " + message + ", date = " + date + ":packetId:" + packetId);

		// Room chats short-circuit before isAnonymousOrBlocked, so its side effects (clearing
		// pending ids, sending a block packet, unblocking) run only for non-room messages.
		if (!roomChat && !isAnonymousOrBlocked(senderId)) {
			dispatchSingleChat(senderId, receiverId, packetId, messageType, messageStatus, message, date, isRead, silent, 7);
		}
	}

	/**
	 * Entry point for a new one-to-one message; it is dropped for room chats and for senders
	 * isAnonymousOrBlocked rejects, and otherwise dispatched with event code 6.
	 */
	@Override
	public void onFriendChatReceived(long senderId, long receiverId, String packetId, int messageType, int messageStatus, String message, long date, boolean isRead, boolean silent, boolean roomChat) {
		Logger.debug(TAG, "onFriendChatReceived : senderId = " + senderId + ", receiverId = " + receiverId + ", message = " + message + ", messageType = " + messageType + ", fromOnline = " + silent + ", date = " + date + ":packetId:" + packetId + ":selfId:" + UserSession.getInstance(App.getAppContext()).getUserId());

		if (!roomChat && !isAnonymousOrBlocked(senderId)) {
			dispatchSingleChat(senderId, receiverId, packetId, messageType, messageStatus, message, date, isRead, silent, 6);
		}
	}

	/**
	 * Builds a ChatMessage from the raw fields and either records it as deleted or hands it to
	 * ChatBase.openChat; type is the event code (6 received, 7 edited) and becomes both the sort
	 * order and the code passed to openChat.
	 */
	private void dispatchSingleChat(long senderId, long receiverId, String packetId, int messageType, int messageStatus, String message, long date, boolean isRead, boolean silent, int type) {
		Logger.debug(TAG, "doTaskForReceivingSingleChat : senderId = " + senderId + ", receiverId = " + receiverId + ", message = " + message + ", date = " + date + ":packetId:" + packetId);

		// Any type not in supportedTypes is shown as type 2 with the chat_unsup_msg text; for
		// example an incoming type 11 is stored and shown as type 2 with the placeholder instead
		// of its payload.
		if (!isSupportedType(messageType)) {
			messageType = 2;
			message = App.getAppContext().getString(R.string.chat_unsup_msg);
		}

		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setSortOrder(type);
		// Field reuse: senderId goes to serverTime, receiverId to timestamp, packetId to
		// thumbnail, messageType to width, messageStatus to duration, date to readTime and silent
		// to enabled; later steps and listeners read them back through these getters.
		chatMessage.setServerTime(senderId);
		chatMessage.setTimestamp(receiverId);
		chatMessage.setThumbnail(packetId);
		chatMessage.setWidth(messageType);
		chatMessage.setDuration(messageStatus);
		chatMessage.setJsonData(message);
		chatMessage.setReadTime(date);
		chatMessage.setRead(isRead);
		chatMessage.setEnabled(silent);

		// A message whose sender is the signed-in user came from another session of the same
		// account, so its stored status is raised to 2 unless it is already 2, 3 or 4.
		if (senderId == UserSession.getInstance(App.getAppContext()).getUserId()) {
			int messageStatusModify = chatDatabase.getFriendChatStatus(chatMessage.getThumbnail());

			Logger.debug(TAG, "doTaskForReceivingSingleChat multisession messageStatus:" + messageStatusModify);

			// Only statuses outside 2, 3 and 4 are raised, so an existing 3 or 4 is never lowered
			// to 2; for example a stored 1 becomes 2 in the database and in height, while a stored
			// 3 stays.
			if (messageStatusModify != 3 && messageStatusModify != 2 && messageStatusModify != 4) {
				chatDatabase.updateFriendChatStatus(chatMessage.getThumbnail(), 2);

				chatMessage.setHeight(2);
			}
		}

		// A non-silent type 0 marks the message as deleted through removeDeletedMessage and opens
		// no chat; a silent type 0 falls through and is opened like any other type.
		if (!silent && messageType == 0) {
			removeDeletedMessage(chatMessage);
		}
		else {
			// For types 7 to 10 the raw payload is kept in fileUrl before jsonData is replaced by
			// ChatHelper.rewriteUserField, so both forms stay on the message.
			if (messageType == 9 || messageType == 10 || messageType == 7 || messageType == 8) {
				chatMessage.setFileUrl(chatMessage.getJsonData());
				chatMessage.setJsonData(ChatHelper.rewriteUserField(chatMessage.getJsonData()));
			}

			// The isTablet boolean resource picks the screen: ProfileActivity on tablets,
			// SingleFriendChatActivity otherwise; only the class name is passed to openChat.
			boolean isTablet = App.getAppContext().getResources().getBoolean(R.bool.isTablet);

			ChatBase chatBase = new ChatBase(chatMessage);

			if (isTablet) {
				chatBase.openChat(ChatType.FRIEND, ProfileActivity.class.getCanonicalName(), type);
			}
			else {
				chatBase.openChat(ChatType.FRIEND, SingleFriendChatActivity.class.getCanonicalName(), type);
			}
		}
	}

	/**
	 * Returns true when a message from userId must be dropped, with side effects on the way.
	 * Friends always pass and are removed from MessageCache pending ids; non-friends are dropped
	 * when the prefanochatacs setting is not 1 or when they are blocked by me, and pass when they
	 * had blocked me, in which case that block record is cleared.
	 */
	private boolean isAnonymousOrBlocked(long userId) {

		if (UserSession.getInstance(App.getAppContext()).isFriend(userId)) {
			Logger.debug(TAG, "isCheckAnonymousOrBlockMessage : is friend" + userId + "===blockFriendListMap()" + MessageCache.getInstance().getPendingIds());
			if (MessageCache.getInstance().getPendingIds().contains(userId)) {
				MessageCache.getInstance().getPendingIds().remove(userId);
			}
		}
		else {
			// The setting defaults to 1 when unset; any other value, for example 0, drops every
			// non-friend message before the database is consulted.
			if (FeedPrefs.getInt("prefanochatacs", 1) != 1) {
				Logger.debug(TAG, "isCheckAnonymousOrBlockMessage : 1" + userId + "==PREF_ANO_CHAT_ACCESS off");

				return true;
			}
			else {
				// Blocked by me: the stored ChatItem goes out with a block packet through
				// ChatManager before the message is dropped, and this repeats for every message
				// from that user.
				if (chatDatabase.isBlockedByMe(userId)) {
					Logger.debug(TAG, "isCheckAnonymousOrBlockMessage : 2" + userId + "===block by me");
					ChatItem item = chatDatabase.getBlockedUser(userId);
					ChatManager.getInstance().sendBlockPacketToNonFriend(item, userId, TAG + "isCheckAnonymousOrBlockMessage");

					return true;
				}
				else if (chatDatabase.isBlockedByFriend(userId)) {
					Logger.debug(TAG, "isCheckAnonymousOrBlockMessage : 3" + userId + "===isBlockByFriend");
					chatDatabase.unblockUser(userId);
				}
			}
		}

		return false;
	}

	/**
	 * The long argument named packetId is the id logged as friendId and compared with the own user
	 * id, while extra is the packet id used for every lookup; silent timeouts and unknown packet
	 * ids do nothing.
	 */
	@Override
	public void onFriendChatDelivered(long packetId, String extra, boolean isSilentTimeOut, boolean isEdited) {
		Logger.debug(TAG, "onFriendChatDelivered : friendId = " + packetId + ", isEdited = " + isEdited + ", packetId = " + extra);

		if (!isSilentTimeOut) {
			ChatMessage sendingMessage = chatDatabase.getFriendMessageByPacketId(extra);

			if (sendingMessage != null) {
				// The sound plays only when the reporting id is not the own user id and the stored
				// height is not 1, 2, 3 or 4; for example height 0 with width 6 plays sound 6, and
				// with any other width sound 2.
				if (packetId != UserSession.getInstance(App.getAppContext()).getUserId()) {
					int height = sendingMessage.getHeight();
					if (height != 3 && height != 2 && height != 1 && height != 4) {
						if (sendingMessage.getWidth() == 6) {
							ChatHelper.playSound(6);
						}
						else {
							ChatHelper.playSound(2);
						}
					}

				}

				// The delivered time is recorded for every stored message, edited or not, before
				// the edit check.
				pendingChats.updateDeliveredTime(extra, packetId);

				// An edited message's delivery leaves the stored status alone and sends no event;
				// otherwise status 2 is written and event 15 goes out with the reporting id in
				// serverTime and the packet id in thumbnail.
				if (!isEdited) {
					chatDatabase.updateFriendChatStatus(extra, 2);
					ChatMessage chatMessage = new ChatMessage();
					chatMessage.setSortOrder(15);
					chatMessage.setServerTime(packetId);
					chatMessage.setThumbnail(extra);

					ChatUtils.notifyListeners(15, chatMessage);
				}
			}

		}

	}

	@Override
	public void onFriendChatSent(long packetId, String extra, boolean isSilentTimeOut) {
		Logger.debug(TAG, "onFriendChatSent : packetId = " + extra);
	}

	/**
	 * Marks the packet with status 100 and sends event -100 whose message carries only the packet
	 * id; silent timeouts leave the status as it was.
	 */
	@Override
	public void onFriendChatFailedToSend(long packetId, String extra, boolean isSilentTimeOut) {
		Logger.debug(TAG, "onFriendChatFailedToSend : packetId = " + extra);
		if (!isSilentTimeOut) {
			chatDatabase.updateFriendChatStatus(extra, 100);
			ChatMessage chatMessage = new ChatMessage();
			chatMessage.setThumbnail(extra);
			ChatUtils.notifyListeners(-100, chatMessage);
		}

	}

	/**
	 * Walks each seen packet: a stored status of 4 is final and skipped, an incoming 4 is written
	 * as 4, and any other incoming status writes 3 unless 3 is already stored. Each write also
	 * records the seen time in pendingChats and sends event 17 with the friend id in serverTime
	 * and the incoming status in height.
	 */
	@Override
	public void onFriendChatSeen(long friendId, ArrayList<SeenPacketDTO> seenPackets, boolean isSilentTimeOut) {

		if (!isSilentTimeOut && seenPackets != null) {
			for (SeenPacketDTO seenPacket : seenPackets) {

				String extra = seenPacket.getPacketId();
				int seenStatus = chatDatabase.getFriendChatStatus(extra);
				Logger.debug(TAG, "onFriendChatSeen friendId:" + friendId + ":seenStatus:" + seenStatus + ":VIEWED_PLAYED:" + seenPacket.getMessageStatus());
				if (seenStatus != 4) {
					int msgType = chatDatabase.getFriendMessageType(extra);

					// An incoming 4 stores the message date with updateFriendFirstLongPressed only
					// for types 7 to 10.
					if (seenPacket.getMessageStatus() == 4) {
						chatDatabase.updateFriendChatStatus(extra, 4);
						pendingChats.updateSeenTime(extra, friendId);

						if (msgType == 10 || msgType == 7 || msgType == 8 || msgType == 9) {
							Logger.debug(TAG, "onFriendChatSeen VIEWED_PLAYED: friendId = " + friendId + ":msgType:" + msgType + ":innPacketID:" + extra);

							chatDatabase.updateFriendFirstLongPressed(extra, seenPacket.getMessageDate());
						}

						ChatMessage chatMessage = new ChatMessage();
						chatMessage.setThumbnail(extra);
						chatMessage.setServerTime(friendId);
						chatMessage.setHeight(seenPacket.getMessageStatus());

						ChatUtils.notifyListeners(17, chatMessage);
					}
					else {
						// Example: stored 2 with incoming 3 for a type 2 message stores the date,
						// writes 3 and notifies; stored 3 with incoming 3 does nothing, so
						// repeated seen packets send no second event.
						if (seenStatus != 3) {

							// Types -1 and 7 to 10 skip the date write here, the reverse of the
							// incoming-4 branch, which writes it only for 7 to 10.
							if (msgType == -1 || msgType == 10 || msgType == 7 || msgType == 8 || msgType == 9) {

							}
							else {
								chatDatabase.updateFriendFirstLongPressed(extra, seenPacket.getMessageDate());
							}

							Logger.debug(TAG, "onFriendChatSeen : friendId = " + friendId + ":msgType:" + msgType + ":innPacketID:" + extra);
							// Whatever non-4 status arrived, 3 is what gets stored, while height
							// below still carries the incoming value.
							chatDatabase.updateFriendChatStatus(extra, 3);
							pendingChats.updateSeenTime(extra, friendId);

							ChatMessage chatMessage = new ChatMessage();
							chatMessage.setThumbnail(extra);
							chatMessage.setServerTime(friendId);
							chatMessage.setHeight(seenPacket.getMessageStatus());

							ChatUtils.notifyListeners(17, chatMessage);
						}
					}
				}
			}
		}
	}

	/**
	 * Writes each incoming status straight to the database with none of the ordering checks of
	 * onFriendChatSeen and sends no event; null lists and silent timeouts are ignored.
	 */
	@Override
	public void onFriendChatSeenConfirmed(long friendId, ArrayList<SeenPacketDTO> seenPackets, boolean isSilentTimeOut) {
		Logger.debug(TAG, "onFriendChatSeenConfirmed : friendId = " + friendId + ", Size = " + (seenPackets != null ? seenPackets.size() : 0));
		if (!isSilentTimeOut && seenPackets != null) {
			for (SeenPacketDTO seenPacket : seenPackets) {
				chatDatabase.updateFriendChatStatus(seenPacket.getPacketId(), seenPacket.getMessageStatus());
			}
		}

	}

	/**
	 * Sends event 5 with only the friend id set; the matching idle callback is empty, so no stop
	 * event follows.
	 */
	@Override
	public void onFriendChatTyping(long friendId, boolean isSilentTimeOut) {
		Logger.debug(TAG, "onFriendChatTyping : friendId = " + friendId);
		if (!isSilentTimeOut) {
			ChatMessage chatMessage = new ChatMessage();
			chatMessage.setServerTime(friendId);

			ChatUtils.notifyListeners(5, chatMessage);
		}
	}

	@Override
	public void onFriendChatIdle(long friendId, boolean isSilentTimeOut) {
	}

	/**
	 * Each deleted packet id is marked through removeDeletedMessage with a ChatMessage holding
	 * only that id, then one event 19 carries the whole id list in tags and the friend id in
	 * serverTime; senderId is only logged.
	 */
	@Override
	public void onFriendChatDeleted(long senderId, long friendId, ArrayList<String> packetIds, boolean isSilentTimeOut) {
		Logger.debug(TAG, "onFriendChatDeleted : friendId = " + friendId + ", senderId = " + senderId);
		if (!isSilentTimeOut) {
			ChatMessage chatMessage = new ChatMessage();
			chatMessage.setSortOrder(19);
			chatMessage.setServerTime(friendId);
			chatMessage.setTags(packetIds);

			for (String packetId : packetIds) {
				ChatMessage singleMessage = new ChatMessage();
				singleMessage.setThumbnail(packetId);

				removeDeletedMessage(singleMessage);
			}

			ChatUtils.notifyListeners(19, chatMessage);
		}
	}

	/**
	 * Marks a friend message as deleted using mediaType -8. A packet with no stored text is saved
	 * as a new row from the given message, so the packet id is recorded as deleted even when it
	 * was never saved; a stored one gets file status -8, audio is stopped, an open image viewer is
	 * closed and the stored text is passed to scanMediaFile.
	 */
	private void removeDeletedMessage(ChatMessage chatMessage) {
		Logger.debug("deleteFileFromSDCardAndGalley", "updateDatabaseAndVector:" + chatMessage.getJsonData() + ":" + chatMessage.getWidth());

		chatMessage.setMediaType(-8);

		if (chatDatabase.getFriendMessageText(chatMessage.getThumbnail()) == null) {
			chatDatabase.saveFriendChat(chatMessage);
		}
		else {
			chatDatabase.updateFriendFileStatusByPacket(chatMessage.getThumbnail(), -8);

			// stopCurrentAudio takes no packet id, so whatever clip is playing stops, not only
			// this message's.
			AudioMessageViewCreator.stopCurrentAudio();

			String classNameCurrent = ActivityTracker.getTopActivityName(App.getAppContext());

			// The viewer is closed by broadcasting ImageViewActivity.finishAction only when it is
			// the top activity; otherwise nothing is sent.
			if (classNameCurrent.equals(ImageViewActivity.class.getCanonicalName())) {
				Intent intent = new Intent(ImageViewActivity.finishAction);
				App.getAppContext().sendBroadcast(intent);
			}

			// The text is read again after the file status update and passed to
			// ChatHelper.scanMediaFile with the app context.
			ChatHelper.scanMediaFile(App.getAppContext(), chatDatabase.getFriendMessageText(chatMessage.getThumbnail()));
		}
	}

	/**
	 * Group counterpart of removeDeletedMessage: the same steps against the group tables
	 * (getGroupMessageText, saveGroupChat, updateGroupFileDownStatus), without the debug log.
	 */
	private void removeDeletedGroupMessage(ChatMessage chatMessage) {
		chatMessage.setMediaType(-8);

		if (chatDatabase.getGroupMessageText(chatMessage.getThumbnail()) == null) {
			chatDatabase.saveGroupChat(chatMessage);
		}
		else {
			chatDatabase.updateGroupFileDownStatus(chatMessage.getThumbnail(), -8);

			AudioMessageViewCreator.stopCurrentAudio();

			String classNameCurrent = ActivityTracker.getTopActivityName(App.getAppContext());

			if (classNameCurrent.equals(ImageViewActivity.class.getCanonicalName())) {
				Intent intent = new Intent(ImageViewActivity.finishAction);
				App.getAppContext().sendBroadcast(intent);
			}

			ChatHelper.scanMediaFile(App.getAppContext(), chatDatabase.getGroupMessageText(chatMessage.getThumbnail()));
		}
	}

	/**
	 * On a confirmed delete, a packet id that has a list in MessageCache.pendingByKey stands for
	 * every id in that list, each scanned and deleted; otherwise only the packet itself is. Event
	 * 20 follows in both cases unless the timeout is silent.
	 */
	@Override
	public void onFriendChatDeleteConfirmed(long friendId, String packetId, boolean isSilentTimeOut) {
		Logger.debug(TAG, "onFriendChatDeleteConfirmed : friendId = " + friendId);
		if (!isSilentTimeOut) {
			ChatMessage chatMessage = new ChatMessage();
			chatMessage.setSortOrder(20);
			chatMessage.setServerTime(friendId);
			chatMessage.setThumbnail(packetId);

			if (MessageCache.pendingByKey.containsKey(packetId)) {
				ArrayList<String> vectorForPacketIdsFromUpdatedTime = MessageCache.pendingByKey.get(packetId);
				int size = vectorForPacketIdsFromUpdatedTime.size();

				for (int i = 0; i < size; i++) {
					// scanMediaFile reads the stored text before deleteFriendChat removes the row,
					// so this order keeps the lookup running against a row that still exists.
					ChatHelper.scanMediaFile(App.getAppContext(), chatDatabase.getFriendMessageText(vectorForPacketIdsFromUpdatedTime.get(i)));

					chatDatabase.deleteFriendChat(vectorForPacketIdsFromUpdatedTime.get(i), friendId);
				}
			}
			else {
				ChatHelper.scanMediaFile(App.getAppContext(), chatDatabase.getFriendMessageText(packetId));

				chatDatabase.deleteFriendChat(packetId, friendId);
			}

			ChatUtils.notifyListeners(20, chatMessage);
		}
	}

	/**
	 * myId is the blocker and storeId the blocked user, as the log labels them. Nothing happens
	 * unless saveBlockUnblockUpdateTime accepts updateTime. When the signed-in user is the
	 * blocker, only a non-friend is recorded through blockUser; a blocked friend is not stored
	 * here. When someone else blocked the user, the blocker joins MessageCache pending ids, a
	 * non-friend also gets a blocked-user row, and event 27 is sent.
	 */
	@Override
	public void onBlocked(long myId, long storeId, long updateTime, boolean isSilentTimeOut) {
		Logger.debug(TAG, "onBlocked : blockedId = " + storeId + "blockerId:    " + myId + ":myId" + UserSession.getInstance(App.getAppContext()).getUserId() + ":blockUnblockDate:" + updateTime + ":");

		if (ChatHelper.saveBlockUnblockUpdateTime(updateTime, "onBlocked")) {
			if (myId == UserSession.getInstance(App.getAppContext()).getUserId()) {
				if (!UserSession.getInstance(App.getAppContext()).isFriend(storeId)) {
					Logger.debug(TAG, "blocked by  me");
					blockUser(storeId);

				}
			}
			else {
				ChatMessage chatMessage = new ChatMessage();
				chatMessage.setSortOrder(27);
				chatMessage.setServerTime(myId);

				if (!UserSession.getInstance(App.getAppContext()).isFriend(myId)) {
					Logger.debug(TAG, "not friend");

					ChatSmsDatabase chatDb = ChatSmsDatabase.getInstance();
					// This row is saved with unread count 1, while blockUser saves 0; the thread
					// id is the blocker's id read back from serverTime.
					ChatItem item = new ChatItem();
					item.setThreadId(chatMessage.getServerTime());

					item.setUnreadCount(1);
					chatDb.saveBlockedUser(item);
					MessageCache.getInstance().getPendingIds().add(myId);
				}
				else {
					Logger.debug(TAG, "friend");

					MessageCache.getInstance().getPendingIds().add(myId);
				}

				ChatUtils.notifyListeners(27, chatMessage);
			}
		}
	}

	/**
	 * Stores the blocked user with the name from MediaHelper.getUserName, empty text and unread
	 * count 0.
	 */
	private void blockUser(long storeId) {
		String name = MediaHelper.getUserName(storeId);
		ChatItem item = new ChatItem();
		item.setThreadId(storeId);
		item.setTitle(name);
		item.setText("");
		item.setUnreadCount(0);
		ChatSmsDatabase chatDb = ChatSmsDatabase.getInstance();
		chatDb.saveBlockedUser(item);
	}

	/**
	 * Nothing happens unless saveBlockUnblockUpdateTime accepts updateTime; then a block-by-friend
	 * record for targetId is cleared if present, targetId leaves MessageCache pending ids (undoing
	 * onBlocked) and event 28 is sent; friendId is only logged.
	 */
	@Override
	public void onUnblocked(long targetId, long friendId, long updateTime) {
		Logger.debug(TAG, "onUnblocked : friendId = " + targetId + ":unBlockedId:" + friendId + ":blockUnblockDate:" + updateTime);

		if (ChatHelper.saveBlockUnblockUpdateTime(updateTime, "onUnblocked")) {
			if (chatDatabase.isBlockedByFriend(targetId)) {
				chatDatabase.unblockUser(targetId);
			}

			ChatMessage chatMessage = new ChatMessage();
			chatMessage.setSortOrder(28);
			chatMessage.setServerTime(targetId);

			MessageCache.getInstance().getPendingIds().remove(targetId);

			ChatUtils.notifyListeners(28, chatMessage);
		}
	}

	/**
	 * Reports the outcome of the user's own block or unblock request through ActivityRegistry code
	 * 1023, with friendId in updatedTime. hidden is set true only on a success accepted by
	 * saveBlockUnblockUpdateTime and false on failure; on a success rejected by that check it is
	 * never set.
	 */
	@Override
	public void onBlockUnblockRequestStatus(long friendId, String reason, long updateTime, boolean status, boolean fromBlock) {
		Logger.debug(TAG, TAG + "onBlockUnblockRequestStatus : friendId = " + friendId + ":status:" + status);

		ListItem item = new ListItem();
		item.setUpdatedTime(friendId);

		if (status) {
			if (ChatHelper.saveBlockUnblockUpdateTime(updateTime, "onBlockUnblockRequestStatus")) {
				item.setHidden(true);

				ChatItem profile = MessageCache.getInstance().getProfilesByUser().get(friendId);

				// The cached profile's selected flag decides the write: for a block, an unselected
				// profile is saved as blocked with pinned false, a selected one writes nothing and
				// gets pinned true; an unblock does the same with unblockUser. Example: a block
				// with an unselected profile gives selected true, pinned false and a new blocked
				// row.
				if (fromBlock) {
					item.setSelected(true);

					if (!profile.getSelected()) {
						item.setPinned(false);

						chatDatabase.saveBlockedUser(profile);
					}
					else {
						item.setPinned(true);
					}
				}
				else {
					item.setSelected(false);

					if (!profile.getSelected()) {
						item.setPinned(false);

						chatDatabase.unblockUser(friendId);
					}
					else {
						item.setPinned(true);
					}
				}

				// The cached profile is used once and then removed from MessageCache.
				MessageCache.getInstance().getProfilesByUser().remove(friendId);
			}
		}
		else {
			item.setHidden(false);
		}

		ActivityRegistry.getInstance().dispatch(1023, item);

	}

	@Override
	public void onFriendHistoryMessageRequestStatus(long friendId, String extra, boolean status) {
		Logger.debug(TAG, "onFriendHistoryMessageRequestStatus>>>friendId:" + friendId + ":pktid:" + extra + ": status:" + status);

	}

	/**
	 * Converts a page of friend history into stored rows and one event 98 whose replies hold the
	 * converted messages. Packets already stored are skipped; types 1 and 14 are not stored or
	 * listed but move two per-conversation read markers in AppPreferences; other types are stored,
	 * with the placeholder for unsupported types and mediaType -8 for type 0.
	 */
	@Override
	public void onFriendHistoryMessageReceived(long friendId, ArrayList<SDKMessageDTO> messages) {
		Logger.debug(TAG, "onFriendHistoryMessageReceived : friendId = " + friendId);
		ArrayList<ChatMessage> lMyChat = new ArrayList<ChatMessage>();
		for (SDKMessageDTO sdkMessageDTO : messages) {

			int messageType = sdkMessageDTO.getMessageType();
			String message = sdkMessageDTO.getMessage();

			long selfId = UserSession.getInstance(App.getAppContext()).getUserId();
			Logger.debug(TAG, "onFriendHistoryMessageReceived : friendId = " + friendId + ">>uid:" + selfId + ":sender Id:" + sdkMessageDTO.getSenderId());

			if (sdkMessageDTO.getSenderId() != selfId && isAnonymousOrBlocked(sdkMessageDTO.getSenderId())) {
				return;
			}

			/* Ignore message if already saved */

			if (chatDatabase.hasFriendMessage(sdkMessageDTO.getPacketId())) {
				continue;
			}

			ChatMessage chatMessage = new ChatMessage();
			// Edited history messages take sort order 7, the same code as a live edit; all others
			// take 98.
			if (sdkMessageDTO.getIsEdited()) {
				chatMessage.setSortOrder(7);
			}
			else {
				chatMessage.setSortOrder(98);
			}
			// The mapping differs from the live path: timeout goes to duration, isSecretVisible to
			// read and the message status to height.
			chatMessage.setServerTime(sdkMessageDTO.getSenderId());
			chatMessage.setTimestamp(sdkMessageDTO.getReceiverId());
			chatMessage.setThumbnail(sdkMessageDTO.getPacketId());
			chatMessage.setWidth(messageType);
			chatMessage.setDuration(sdkMessageDTO.getTimeOut());
			chatMessage.setJsonData(message);
			Logger.debug(TAG, "onFriendHistoryMessageReceived : message = " + chatMessage.getJsonData() + ", packetId = " + chatMessage.getThumbnail() + ", senderId = " + sdkMessageDTO.getSenderId() + ", receiverId = " + sdkMessageDTO.getReceiverId() + ", timeout = " + sdkMessageDTO.getTimeOut() + ",messageType=" + messageType + ",date:" + sdkMessageDTO.getMessageDate());
			chatMessage.setReadTime(sdkMessageDTO.getMessageDate());

			chatMessage.setRead(sdkMessageDTO.isIsSecretVisible());
			chatMessage.setHeight(sdkMessageDTO.getMessageStatus());

			// Types 7 to 10 keep the raw payload in fileUrl, a rewritten one in jsonData, and get
			// mediaType 1.
			if (messageType == 9 || messageType == 10 || messageType == 7 || messageType == 8) {
				chatMessage.setFileUrl(chatMessage.getJsonData());
				chatMessage.setJsonData(ChatHelper.rewriteUserField(chatMessage.getJsonData()));
				chatMessage.setMediaType(1);
			}

			// Keys are the receiver id (held in timestamp) plus READTIME_NEW or READTIME_DOWN_NEW,
			// and the values are packet ids compared by the time ChatHelper.getTimeFromPacketId
			// extracts from them.
			if ((messageType == 1 || messageType == 14)) {

				// READTIME_NEW keeps the packet with the smallest time. With no key the default is
				// this packet, so the times are equal and it is written; with a saved time of 500,
				// a packet at 300 replaces it and one at 700 does not.
				long savedTime = ChatHelper.getTimeFromPacketId(AppPreferences.getString(chatMessage.getTimestamp() + "READTIME_NEW", chatMessage.getThumbnail()));

				long thumb = ChatHelper.getTimeFromPacketId(chatMessage.getThumbnail());

				if (savedTime == 0) {
					AppPreferences.putString(chatMessage.getTimestamp() + "READTIME_NEW", chatMessage.getThumbnail());
				}
				else if (thumb <= savedTime) {
					AppPreferences.putString(chatMessage.getTimestamp() + "READTIME_NEW", chatMessage.getThumbnail());
				}

				// READTIME_DOWN_NEW keeps the packet with the largest time: a later packet
				// replaces the stored one, an equal or earlier one leaves it.
				long saveDownTime = ChatHelper.getTimeFromPacketId(AppPreferences.getString(chatMessage.getTimestamp() + "READTIME_DOWN_NEW", chatMessage.getThumbnail()));

				if (thumb > saveDownTime) {
					AppPreferences.putString(chatMessage.getTimestamp() + "READTIME_DOWN_NEW", chatMessage.getThumbnail());
				}

				// These types end here, so they are neither saved nor added to the event list.
				continue;

			}
			else {
				Logger.debug(TAG, "onFriendHistoryMessageReceived>>>messageType:" + messageType + ":message:" + message);

				// The support test and the type 0 test below use the original type, while the
				// stored row gets width 2 and the placeholder text.
				if (!isSupportedType(messageType)) {
					chatMessage.setWidth(2);
					chatMessage.setJsonData(App.getAppContext().getString(R.string.chat_unsup_msg));
				}

				// Type 0 is saved as a deleted entry with mediaType -8 rather than skipped.
				if (messageType == 0) {
					chatMessage.setMediaType(-8);

					chatDatabase.saveFriendChat(chatMessage);
				}
				else if (messageType != 1) {
					chatDatabase.saveFriendChat(chatMessage);
				}
			}

			lMyChat.add(chatMessage);

		}

		// One event for the whole page; replies holds only the messages converted in this call,
		// which is empty when every packet was already stored.
		ChatMessage m = new ChatMessage();
		m.setReplies(lMyChat);
		m.setSortOrder(98);
		ChatUtils.notifyListeners(98, m);
	}

	/**
	 * Applies a batch of status updates and sends one event 101 listing every entry (packet id,
	 * update date in readTime, status in height), including those whose database status was left
	 * unchanged.
	 */
	@Override
	public void onFriendMessagesStatusReceived(long friendId, ArrayList<FriendMessageStatusDTO> messages) {
		Logger.debug(TAG, "onFriendMessagesStatusReceived");
		ArrayList<ChatMessage> lMyChat = new ArrayList<ChatMessage>();
		for (FriendMessageStatusDTO friendMSDTO : messages) {

			ChatMessage chatMessage = new ChatMessage();
			String extra = friendMSDTO.getPacketId();

			Logger.debug(TAG, "onFriendMessagesStatusReceived>>innPacketID:" + extra + ":updatetime:" + friendMSDTO.getUpdateDate());

			chatMessage.setThumbnail(extra);
			chatMessage.setReadTime(friendMSDTO.getUpdateDate());
			chatMessage.setHeight(friendMSDTO.getMessageStatus());

			lMyChat.add(chatMessage);

			int seenStatus = chatDatabase.getFriendChatStatus(extra);

			// A stored 4 is final. An incoming 4 records the seen time, writes 4 and, for types 7
			// to 10, the update date; an incoming 3 records the seen time and, except for types -1
			// and 7 to 10, the date, then is written like any other status, which is stored as
			// received.
			if (seenStatus != 4) {
				int msgType = chatDatabase.getFriendMessageType(extra);

				if (friendMSDTO.getMessageStatus() == 4) {
					pendingChats.updateSeenTime(extra, friendId);
					chatDatabase.updateFriendChatStatus(extra, friendMSDTO.getMessageStatus());
					if (msgType == 10 || msgType == 7 || msgType == 8 || msgType == 9) {
						chatDatabase.updateFriendFirstLongPressed(extra, friendMSDTO.getUpdateDate());
					}
					// Skips the common write below, which would otherwise write 4 a second time.
					continue;
				}
				else if (friendMSDTO.getMessageStatus() == 3) {
					pendingChats.updateSeenTime(extra, friendId);

					if (msgType == -1 || msgType == 10 || msgType == 7 || msgType == 8 || msgType == 9) {

					}
					else {
						Logger.debug("onFriendMessagesStatusReceived", friendMSDTO.getPacketId() + "      " + friendMSDTO.getUpdateDate());
						chatDatabase.updateFriendFirstLongPressed(extra, friendMSDTO.getUpdateDate());
					}
				}
				chatDatabase.updateFriendChatStatus(extra, friendMSDTO.getMessageStatus());

			}

		}

		ChatMessage m = new ChatMessage();
		m.setReplies(lMyChat);
		ChatUtils.notifyListeners(101, m);
	}

	@Override
	public void onFriendHistoryCompleted(long userId, int status) {
	}

	/**
	 * Asks for the friend's online status only when AuthRegisterService runs and the timeout is
	 * not silent; the log line itself is skipped when the service is down.
	 */
	@Override
	public void shouldCheckFriendPresence(long friendId, boolean isSilentTimeOut) {
		if (App.isServiceRunning(AuthRegisterService.class, App.getAppContext())) {
			Logger.debug(TAG, "shouldCheckFriendPresence : friendId = " + friendId);
			if (!isSilentTimeOut) {
				AuthServerRequests.sendFriendOnlineStatusRequest(friendId);
			}
		}
	}

	/**
	 * A count of 1 or 37 in MessageCache counts for this friend calls
	 * ChatManager.dontSendPendingMessages and forgets the count; any other count, a null value or
	 * no entry sends a chat auth request instead, with any exception ignored. Example: count 5
	 * sends the request, count 37 does not.
	 */
	@Override
	public void shouldCheckServerAddressForFriend(long friendId, boolean isSilentTimeOut) {
		Logger.debug(TAG, "shouldCheckServerAddressForFriend : friendId = " + friendId + ":isbackground:" + AppPreferences.getBoolean(Logger.KEY_IS_BACKGROUND, false));

		if (App.isServiceRunning(AuthRegisterService.class, App.getAppContext())) {
			if (!isSilentTimeOut) {
				if (MessageCache.getInstance().getCountsByUser().containsKey(friendId)) {
					Integer count = MessageCache.getInstance().getCountsByUser().get(friendId);

					if (count != null && (count == 1 || count == 37)) {
						ChatManager.getInstance().dontSendPendingMessages(friendId);

						MessageCache.getInstance().getCountsByUser().remove(friendId);
					}
					else {
						try {
							AuthServerRequests.sendFriendChatAuthRequest(friendId, TAG + ">>>shouldCheckServerAddressForFriend");
						} catch (Exception e) {

						}
					}
				}
				else {
					try {
						AuthServerRequests.sendFriendChatAuthRequest(friendId, TAG + ":2>>shouldCheckServerAddressForFriend");
					} catch (Exception e) {

					}

				}
			}
		}
	}

	@Override
	public void onGroupChatRegisterSuccess(long groupId, long friendId, String extra1) {
		Logger.debug(TAG, "onGroupChatRegisterSuccess : groupId = " + groupId);
	}

	@Override
	public void onGroupChatRegisterFailure(long groupId, String extra1) {
		Logger.debug(TAG, "onGroupChatRegisterFailure : groupId = " + groupId);
	}

	@Override
	public void onGroupRegistrationExpired(long groupId, long extra) {
		Logger.debug(TAG, "onGroupRegistrationExpired : groupId = " + groupId);

	}

	/**
	 * New group messages use event code 63; onGroupChatEdited uses 64 through the same dispatcher.
	 */
	@Override
	public void onGroupChatReceived(long friendId, long groupId, String packetId, int messageType, String message, long date, boolean isSilentTimeOut) {
		Logger.debug(TAG, "onGroupChatReceived : message = " + message + ", friendId = " + friendId + ", groupId = " + groupId + ", fromOnline = " + isSilentTimeOut);
		dispatchGroupChat(friendId, groupId, packetId, messageType, message, date, 63, isSilentTimeOut);
	}

	/**
	 * Public, so other code can push a group message down the same path; action becomes the sort
	 * order and the openChat code. Unlike the friend path there is no blocked-sender check and no
	 * multi-session status update.
	 */
	public void dispatchGroupChat(long friendId, long groupId, String packetId, int messageType, String message, long date, int action, boolean isSilentTimeOut) {
		if (!isSupportedType(messageType)) {
			messageType = 2;
			message = App.getAppContext().getString(R.string.chat_unsup_msg);
		}

		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setSortOrder(action);
		chatMessage.setServerTime(friendId);
		chatMessage.setThumbnail(packetId);
		// forwarded is set true on every message built here, and the group id goes into messageId,
		// which later selects the group tag.
		chatMessage.setForwarded(true);
		chatMessage.setMessageId(groupId);
		chatMessage.setWidth(messageType);
		chatMessage.setJsonData(message);
		chatMessage.setReadTime(date);
		chatMessage.setEnabled(isSilentTimeOut);

		// A non-silent type 0 is handled as a delete through removeDeletedGroupMessage and opens
		// nothing.
		if (!isSilentTimeOut && messageType == 0) {
			removeDeletedGroupMessage(chatMessage);
		}
		else {
			if (messageType == 9 || messageType == 10 || messageType == 7 || messageType == 8) {
				chatMessage.setFileUrl(message);
				chatMessage.setJsonData(ChatHelper.rewriteUserField(chatMessage.getJsonData()));
			}

			GroupChatDao dao = new GroupChatDao();

			// The group name from GroupChatDao.getTag is carried in quoteText into openChat; it is
			// read for every message, not cached.
			GroupInfo info = dao.getTag(chatMessage.getMessageId());

			chatMessage.setQuoteText(info.getName());

			boolean isTablet = App.getAppContext().getResources().getBoolean(R.bool.isTablet);

			// Tablets get GroupChatFragment and phones GroupChatActivity, chosen by the isTablet
			// resource.
			if (isTablet) {
				ChatBase chatBase = new ChatBase(chatMessage);
				chatBase.openChat(ChatType.GROUP, GroupChatFragment.class.getCanonicalName(), action);
			}
			else {
				ChatBase chatBase = new ChatBase(chatMessage);
				chatBase.openChat(ChatType.GROUP, GroupChatActivity.class.getCanonicalName(), action);
			}
		}
	}

	@Override
	public void onGroupChatEdited(long friendId, long groupId, String packetId, int messageType, String message, long date, boolean isSilentTimeOut) {
		Logger.debug(TAG, "onGroupChatEdited : message = " + message + ", friendId = " + friendId + ", groupId = " + groupId + ", fromOnline = " + isSilentTimeOut);
		dispatchGroupChat(friendId, groupId, packetId, messageType, message, date, 64, isSilentTimeOut);
	}

	/**
	 * Marks each packet deleted through removeDeletedGroupMessage, then sends event 72 with the
	 * group id and the id list in tags; this callback has no silent flag, and friendId is only
	 * logged.
	 */
	@Override
	public void onGroupChatDeleted(long friendId, long groupId, ArrayList<String> packetIds) {
		Logger.debug(TAG, "onGroupChatDeleted : friendId = " + friendId + ", groupId = " + groupId);
		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setSortOrder(72);
		chatMessage.setMessageId(groupId);
		chatMessage.setTags(packetIds);

		for (String packetId : packetIds) {
			ChatMessage singleMessage = new ChatMessage();
			singleMessage.setThumbnail(packetId);
			removeDeletedGroupMessage(singleMessage);
		}

		ChatUtils.notifyListeners(72, chatMessage);
	}

	/**
	 * Only a successful request does anything: the ids listed under the packet in
	 * MessageCache.pendingByKey, or the packet alone, are scanned and deleted before event 73 is
	 * sent.
	 */
	@Override
	public void onGroupChatDeleteRequestStatus(long groupId, String packetId, boolean requestStatus) {
		Logger.debug(TAG, "onGroupChatDeleteRequestStatus : groupId = " + groupId + ", requestStatus = " + requestStatus);
		if (requestStatus) {
			ChatMessage chatMessage = new ChatMessage();
			chatMessage.setSortOrder(73);
			chatMessage.setMessageId(groupId);
			chatMessage.setThumbnail(packetId);

			Logger.debug("DELETE_CHAT", TAG + "onGroupChatDeleteRequestStatus" + MessageCache.pendingByKey + ">>" + packetId);

			if (MessageCache.pendingByKey.containsKey(packetId)) {
				ArrayList<String> packetsFromUpdatedTime = MessageCache.pendingByKey.get(packetId);
				int size = packetsFromUpdatedTime.size();

				for (int i = 0; i < size; i++) {
					// Text is read for scanMediaFile before deleteGroupChat removes the row.
					ChatHelper.scanMediaFile(App.getAppContext(), chatDatabase.getGroupMessageText(packetsFromUpdatedTime.get(i)));
					chatDatabase.deleteGroupChat(packetsFromUpdatedTime.get(i), groupId);
				}
			}
			else {
				ChatHelper.scanMediaFile(App.getAppContext(), chatDatabase.getGroupMessageText(packetId));

				chatDatabase.deleteGroupChat(packetId, groupId);
			}

			ChatUtils.notifyListeners(73, chatMessage);
		}

	}

	/**
	 * Looks up the sent message; heights 1 and 3 stop everything, including the status write.
	 * Otherwise a sound plays (6 for width 6, else 2) even on a silent timeout, and only a
	 * non-silent one records the delivered time, writes status 1 and sends event 69.
	 */
	@Override
	public void onGroupChatSent(long groupId, String packetId, boolean isSilentTimeOut) {
		Logger.debug(TAG, "onGroupChatSent : groupId = " + groupId);
		ChatMessage sendingMessage = chatDatabase.getGroupMessageByPacketId(packetId);
		if (sendingMessage != null) {
			int height = sendingMessage.getHeight();
			if (height != 3 && height != 1) {
				if (sendingMessage.getWidth() == 6) {
					ChatHelper.playIncomingSound(groupId, 6);
				}
				else {
					ChatHelper.playIncomingSound(groupId, 2);
				}

				if (!isSilentTimeOut) {
					ChatMessage chatMessage = new ChatMessage();
					chatMessage.setThumbnail(packetId);
					chatMessage.setMessageId(groupId);

					pendingChats.updateDeliveredTime(packetId, groupId);
					chatDatabase.updateGroupChatStatus(chatMessage.getThumbnail(), 1);
					ChatUtils.notifyListeners(69, chatMessage);
				}
			}
		}
	}

	@Override
	public void onGroupChatDelivered(long friendId, long groupId, String packetId) {
		Logger.debug(TAG, "onGroupChatDelivered : friendId = " + friendId + ", groupId = " + groupId);
	}

	/**
	 * For each packet that is stored, whose sender held in serverTime is the own user and whose
	 * height is not 3, writes 3 and sends event 70; unknown packets and others' messages are
	 * skipped.
	 */
	@Override
	public void onGroupChatSeen(long groupId, ArrayList<String> packetIds) {
		for (String packetId : packetIds) {
			ChatMessage message = chatDatabase.getGroupMessageByPacketId(packetId);
			if (message == null) {
				continue;
			}
			int seenStatus = message.getHeight();
			Logger.debug(TAG, "onGroupChatSeen : groupId = " + groupId + " ,packetId=" + packetId + ":seenStatus:" + seenStatus);

			if (seenStatus != 3 && message.getServerTime() == UserSession.getInstance(App.getAppContext()).getUserId()) {
				ChatMessage chatMessage = new ChatMessage();
				chatMessage.setThumbnail(packetId);
				chatMessage.setMessageId(groupId);
				chatDatabase.updateGroupChatStatus(chatMessage.getThumbnail(), 3);
				ChatUtils.notifyListeners(70, chatMessage);
			}
		}

	}

	@Override
	public void onGroupChatSeenRequestStatus(long groupId, ArrayList<String> packets, boolean extra) {
	}

	/**
	 * Sends event 78 with the seen members only when the list has entries; null or empty only
	 * logs.
	 */
	@Override
	public void onGroupChatMessageSeenListReceived(long groupId, String packetId, ArrayList<MemberDTO> seenMemberList) {
		if (seenMemberList != null && seenMemberList.size() > 0) {
			Logger.debug(TAG, "onGroupChatMessageSeenListReceived : Seen " + seenMemberList.size());

			ChatMessage chatMessage = new ChatMessage();
			chatMessage.setThumbnail(packetId);
			chatMessage.setMessageId(groupId);
			chatMessage.setMembers(seenMemberList);
			chatMessage.setSortOrder(78);
			ChatUtils.notifyListeners(78, chatMessage);
		}
		else {
			Logger.debug(TAG, "onGroupChatMessageSeenListReceived : No Member seen");
		}
	}

	/**
	 * Saves a friend conversation list without sending any event and without the blocked-sender
	 * check: stored packets and types 1 and 14 are skipped, unsupported types get the placeholder,
	 * and a type 0 is saved with the chat_deleted_both_receiver text in place of its payload.
	 */
	@Override
	public void onFriendChatConversationListReceived(ArrayList<SDKMessageDTO> messages) {
		Logger.debug(TAG, "onFriendChatConversationListReceived::" + messages.size());
		for (SDKMessageDTO sdkMessageDTO : messages) {
			/* Ignore message if already saved */

			if (chatDatabase.hasFriendMessage(sdkMessageDTO.getPacketId())) {
				continue;
			}

			Logger.debug(TAG, "onFriendChatConversationListReceived : message = " + sdkMessageDTO.getMessage() + ", packetId = " + sdkMessageDTO.getPacketId() + ", senderId = " + sdkMessageDTO.getSenderId() + ", receiverId = " + sdkMessageDTO.getReceiverId() + ", date = " + sdkMessageDTO.getMessageDate() + ",msg type=" + sdkMessageDTO.getMessageType());

			int messageType = sdkMessageDTO.getMessageType();
			String message = sdkMessageDTO.getMessage();

			ChatMessage chatMessage = new ChatMessage();

			chatMessage.setServerTime(sdkMessageDTO.getSenderId());
			chatMessage.setTimestamp(sdkMessageDTO.getReceiverId());
			chatMessage.setReadTime(sdkMessageDTO.getMessageDate());
			chatMessage.setThumbnail(sdkMessageDTO.getPacketId());
			chatMessage.setWidth(messageType);
			chatMessage.setJsonData(message);

			long selfId = UserSession.getInstance(App.getAppContext()).getUserId();

			if (messageType == 1 || messageType == 14) {
				continue;
			}
			else {
				if (!isSupportedType(messageType)) {
					chatMessage.setWidth(2);
					chatMessage.setJsonData(App.getAppContext().getString(R.string.chat_unsup_msg));
				}
				// Reads width after the support check, so a replaced type is already 2 here and
				// only a real type 0 gets the deleted text.
				if (chatMessage.getWidth() == 0) {
					chatMessage.setJsonData(App.getAppContext().getResources().getString(R.string.chat_deleted_both_receiver));
					chatDatabase.saveFriendChatFromConversation(chatMessage);

				}
				else if (chatMessage.getWidth() != 1) {
					chatDatabase.saveFriendChatFromConversation(chatMessage);

				}
			}

		}

	}

	/**
	 * Group twin of onFriendChatConversationListReceived: the same skips and substitutions, saved
	 * through saveGroupChatFromConversation with the group id in messageId and no event.
	 */
	@Override
	public void onGroupChatConversationListReceived(ArrayList<SDKMessageDTO> messages) {
		Logger.debug(TAG, "onGroupChatConversationListReceived::" + messages.size());
		for (SDKMessageDTO sdkMessageDTO : messages) {

			if (chatDatabase.hasGroupMessage(sdkMessageDTO.getPacketId())) {
				continue;
			}

			int messageType = sdkMessageDTO.getMessageType();
			String message = sdkMessageDTO.getMessage();

			ChatMessage chatMessage = new ChatMessage();
			chatMessage.setServerTime(sdkMessageDTO.getSenderId());
			chatMessage.setMessageId(sdkMessageDTO.getGroupId());
			chatMessage.setReadTime(sdkMessageDTO.getMessageDate());
			chatMessage.setThumbnail(sdkMessageDTO.getPacketId());
			chatMessage.setWidth(messageType);
			chatMessage.setJsonData(message);

			Logger.debug(TAG, "onGroupChatConversationListReceived : message = " + chatMessage.getJsonData() + ", packetId = " + chatMessage.getThumbnail() + ", senderId = " + sdkMessageDTO.getSenderId() + ", tagid = " + sdkMessageDTO.getGroupId() + ", timeout = " + sdkMessageDTO.getTimeOut() + ",message type=" + sdkMessageDTO.getMessageType());

			long selfId = UserSession.getInstance(App.getAppContext()).getUserId();

			if (messageType == 1 || messageType == 14) {
				continue;
			}
			else {
				if (!isSupportedType(messageType)) {
					chatMessage.setWidth(2);
					chatMessage.setJsonData(App.getAppContext().getString(R.string.chat_unsup_msg));
				}

				if (chatMessage.getWidth() == 0) {
					chatMessage.setJsonData(App.getAppContext().getResources().getString(R.string.chat_deleted_both_receiver));
					chatDatabase.saveGroupChatFromConversation(chatMessage);

				}
				else if (chatMessage.getWidth() != 1) {
					chatDatabase.saveGroupChatFromConversation(chatMessage);

				}
			}

		}

	}

	@Override
	public void onChatConversationListCompleted() {

	}

	@Override
	public void onConversationListDeleteRequestStatus(String msisdn, boolean status) {

	}

	@Override
	public void onConversationListMarkAsSeenRequestStatus(String msisdn, boolean status) {

	}

	/**
	 * Sends event 62 with the typing member in serverTime and the group in messageId;
	 * onGroupChatIdle is empty.
	 */
	@Override
	public void onGroupChatTyping(long friendId, long groupId) {
		Logger.debug(TAG, "onGroupChatTyping : friendId = " + friendId + ", groupId = " + groupId);
		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setServerTime(friendId);
		chatMessage.setMessageId(groupId);
		ChatUtils.notifyListeners(62, chatMessage);
	}

	@Override
	public void onGroupChatIdle(long groupId, long friendId) {

	}

	/**
	 * Applies a removal or leave through GroupActionExecutor.applyMemberRemoved before sending
	 * event 53; readTime is the time encoded in the packet id, and the affected ids ride in
	 * recipientIds.
	 */
	@Override
	public void onGroupMemberRemovedOrLeft(long friendId, long groupId, ArrayList<Long> memberIds, String packetId) {
		Logger.debug(TAG, "onGroupMemberRemovedOrLeft : groupId = " + groupId);
		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setServerTime(friendId);
		chatMessage.setMessageId(groupId);
		chatMessage.setRecipientIds(memberIds);
		chatMessage.setSortOrder(53);
		chatMessage.setThumbnail(packetId);
		chatMessage.setReadTime(ChatHelper.getTimeFromPacketId(packetId));

		GroupActionExecutor.applyMemberRemoved(chatMessage);

		ChatUtils.notifyListeners(53, chatMessage);
	}

	/**
	 * On success the request is matched by packet id through MessageCache.removePendingMessage,
	 * which also takes it out of the cache; width holds a MemberStatus code. REMOVED updates the
	 * first recipient's member type; LEAVE calls updateTagActive with 1 and sets the type of the
	 * id in serverTime to LEAVE.
	 */
	@Override
	public void onGroupMemberRemoveLeaveRequestStatus(long groupId, String packetId, boolean status) {
		Logger.debug(TAG, "onGroupMemberRemoveLeaveRequestStatus : groupId = " + groupId);
		if (status) {
			ChatMessage m = MessageCache.getInstance().removePendingMessage(packetId);

			if (m != null) {
				m.setSortOrder(53);

				GroupChatDao dao = new GroupChatDao();

				if (m.getWidth() == MemberStatus.REMOVED.getCode()) {
					dao.updateMemberType(m.getMessageId(), m.getRecipientIds().get(0), MemberStatus.REMOVED.getCode());
				}
				else if (m.getWidth() == MemberStatus.LEAVE.getCode()) {
					dao.updateTagActive(m.getMessageId(), 1);
					dao.updateMemberType(m.getMessageId(), m.getServerTime(), MemberStatus.LEAVE.getCode());
				}

				// Width is overwritten with 2 after the status code has been used, so the saved
				// row and event 53 carry type 2 and the code is no longer on the message.
				m.setWidth(2);

				chatDatabase.saveGroupChat(m);

				ChatUtils.notifyListeners(53, m);
			}
		}
	}

	/**
	 * Applies an addition through applyMemberAdded and sends event 51, with the members list
	 * attached and readTime taken from the packet id.
	 */
	@Override
	public void onGroupMemberAdded(long friendId, long groupId, ArrayList<MemberDTO> members, String packetId) {
		Logger.debug(TAG, "onGroupMemberAdded : groupId = " + groupId + ", packetId = " + packetId);
		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setSortOrder(51);
		chatMessage.setServerTime(friendId);
		chatMessage.setMessageId(groupId);
		chatMessage.setThumbnail(packetId);
		chatMessage.setReadTime(ChatHelper.getTimeFromPacketId(packetId));
		chatMessage.setMembers(members);

		GroupActionExecutor.applyMemberAdded(chatMessage);

		ChatUtils.notifyListeners(51, chatMessage);
	}

	/**
	 * status is only logged: the pending request is removed and event 52 is sent whether or not it
	 * succeeded, and nothing happens when no pending entry matches.
	 */
	@Override
	public void onGroupMemberAddRequestStatus(long groupId, String packetId, boolean status) {
		Logger.debug(TAG, "onGroupMemberAddRequestStatus : groupId = " + groupId + ", status = " + status);
		ChatMessage chatMessage = MessageCache.getInstance().removePendingMessage(packetId);
		if (chatMessage != null) {
			chatMessage.setSortOrder(52);
			chatMessage.setMessageId(groupId);

			ChatUtils.notifyListeners(52, chatMessage);
		}
	}

	/**
	 * Applies a member type change through applyMemberTypeChanged and sends event 55 with the
	 * changed members.
	 */
	@Override
	public void onGroupMemberStatusChanged(long friendId, long groupId, ArrayList<MemberDTO> members, String packetId) {
		Logger.debug(TAG, "onGroupMemberStatusChanged : groupId = " + groupId);
		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setSortOrder(55);
		chatMessage.setServerTime(friendId);
		chatMessage.setMessageId(groupId);
		chatMessage.setThumbnail(packetId);
		chatMessage.setReadTime(ChatHelper.getTimeFromPacketId(packetId));
		chatMessage.setMembers(members);

		GroupActionExecutor.applyMemberTypeChanged(chatMessage);

		ChatUtils.notifyListeners(55, chatMessage);
	}

	/**
	 * On success the pending request is saved as a row with sort order 55, each listed member's
	 * type is written through GroupChatDao, and event 55 follows.
	 */
	@Override
	public void onGroupMemberStatusChangeRequestStatus(long groupId, String packetId, boolean status) {
		Logger.debug(TAG, "onGroupMemberStatusChangeRequestStatus : groupId = " + groupId);
		if (status) {
			ChatMessage chatMessage = MessageCache.getInstance().removePendingMessage(packetId);
			if (chatMessage != null) {
				chatMessage.setSortOrder(55);
				chatDatabase.saveGroupChat(chatMessage);

				ArrayList<MemberDTO> members = chatMessage.getMembers();

				GroupChatDao dao = new GroupChatDao();
				for (MemberDTO member : members) {
					dao.updateMemberType(chatMessage.getMessageId(), member.getMemberIdentity(), member.getStatus());
				}
				ChatUtils.notifyListeners(55, chatMessage);
			}
		}
	}

	/**
	 * Marks the packet with status 100 and sends event -101 with group and packet ids; unlike the
	 * friend version there is no silent flag.
	 */
	@Override
	public void onGroupChatFailedToSend(long groupId, String packetId) {
		Logger.debug(TAG, "onGroupChatFailedToSend : groupId = " + groupId);
		chatDatabase.updateGroupChatStatus(packetId, 100);

		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setMessageId(groupId);
		chatMessage.setThumbnail(packetId);
		ChatUtils.notifyListeners(-101, chatMessage);
	}

	/**
	 * Requests the group's members from the auth server while AuthRegisterService runs; any
	 * exception is swallowed.
	 */
	@Override
	public void shouldCheckServerAddressForGroup(long groupId) {
		if (App.isServiceRunning(AuthRegisterService.class, App.getAppContext())) {
			Logger.debug(TAG, "shouldCheckServerAddressForGroup : groupId = " + groupId);
			try {
				AuthServerRequests.sendGroupMembersRequest(groupId);
			} catch (Exception e) {

			}

		}
	}

	/**
	 * Requests user settings from the auth server while AuthRegisterService runs; any exception is
	 * swallowed.
	 */
	@Override
	public void shouldCheckOfflineServerAddress() {
		if (App.isServiceRunning(AuthRegisterService.class, App.getAppContext())) {
			Logger.debug(TAG, "shouldCheckOfflineServerAddress");
			try {
				AuthServerRequests.sendUserSettingsRequest();
			} catch (Exception e) {

			}

		}
	}

	/**
	 * Replaces the stored group with the server copy: s1 becomes the cover, every member row is
	 * deleted and the list rewritten, so members missing from the list are gone afterward. The own
	 * member row sets the tag's member count to 0 when its status is below the REMOVED code and to
	 * 1 otherwise, including when the user is not listed. The synced server time is saved and
	 * event 113 sent.
	 */
	@Override
	public void onGroupInformationWithMembersReceived(long groupId, String name, String s1, ArrayList<MemberDTO> members) {
		Logger.debug(TAG, "onGroupInformationWithMembersReceived : groupId = " + groupId);

		GroupInfo tag = new GroupInfo();
		tag.setName(name);
		tag.setGroupId(groupId);
		tag.setCover(s1);

		GroupChatDao dao = new GroupChatDao();
		dao.deleteMembers(groupId);
		for (MemberDTO member : members) {
			Logger.debug(TAG, "MEMBERS : uName = " + member.getFullName() + " , uID = " + member.getMemberIdentity() + ", ringId = " + member.getRingId() + ", memberType = " + member.getStatus());

			dao.upsertMember(member, groupId);
		}

		// Must run after the upserts, since it reads the member rows just written.
		MemberDTO currentMember = dao.getMember(groupId, UserSession.getInstance(App.getAppContext()).getUserId());

		if (currentMember != null && currentMember.getStatus() < MemberStatus.REMOVED.getCode()) {
			Logger.debug(TAG, "GROUP_ACTIVE : member = " + currentMember.getFullName() + ", type = " + currentMember.getStatus() + ", tid = " + groupId);
			tag.setMemberCount(0);
		}
		else {
			Logger.debug(TAG, "GROUP_INACTIVE : tid = " + groupId);
			tag.setMemberCount(1);
		}

		dao.upsertTag(tag);

		ChatHelper.saveUpdateTime(ChatManager.getInstance().getServerSyncedTime());

		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setMessageId(groupId);

		ChatUtils.notifyListeners(113, chatMessage);
	}

	@Override
	public void onGroupInformationWithMembersRequestStatus(long groupId, String packetId, boolean status) {
	}

	/**
	 * Live group activity: each entry is applied through GroupActionExecutor using the group id
	 * inside the activity, and no event is sent here; types 0 and 2 remove, 1 adds, 3 renames, 4
	 * changes member type, 5 changes the url, and any other type is ignored.
	 */
	@Override
	public void onGroupInformationActivityReceived(ArrayList<GroupActivityDTO> activities) {
		Logger.debug(TAG, "onGroupInformationActivityReceived : activitySize = " + activities.size());

		long myId = UserSession.getInstance(App.getAppContext()).getUserId();

		for (GroupActivityDTO activity : activities) {
			Logger.debug(TAG, "onGroupInformationActivityReceived : activityType = " + activity.getActivityType() + ", time = " + activity.getUpdateTime());

			switch (activity.getActivityType()) {
				// leave or deleted
				case 0:
				case 2: {
					Logger.debug(TAG, "onGroupInformationActivityReceived -> ACTIVITY : LEAVE or DELETED : memberId = " + activity.getMemberIdentity());

					ChatMessage chatMessage = new ChatMessage();
					chatMessage.setSortOrder(53);
					chatMessage.setThumbnail(activity.getPacketId());
					chatMessage.setReadTime(activity.getUpdateTime());
					chatMessage.setMessageId(activity.getGroupId());
					chatMessage.setServerTime(activity.getChangedByUserId());

					ArrayList<Long> memberIds = new ArrayList<Long>();
					memberIds.add(activity.getMemberIdentity());

					chatMessage.setRecipientIds(memberIds);

					GroupActionExecutor.applyMemberRemoved(chatMessage);

					break;
				}

				// member added
				case 1: {
					Logger.debug(TAG, "onGroupInformationActivityReceived -> ACTIVITY : ADDED : memberId = " + activity.getMemberIdentity() + ", changeByUserId = " + activity.getChangedByUserId());

					ChatMessage chatMessage = new ChatMessage();
					chatMessage.setSortOrder(51);
					chatMessage.setThumbnail(activity.getPacketId());
					chatMessage.setReadTime(activity.getUpdateTime());
					chatMessage.setMessageId(activity.getGroupId());
					long changedByUserId = activity.getChangedByUserId();

					chatMessage.setServerTime(changedByUserId);

					MemberDTO member = new MemberDTO();
					member.setMemberIdentity(activity.getMemberIdentity());
					member.setRingId(activity.getRingId());
					// getGroupNameOrUrlString serves as the member's full name for additions and
					// type changes, as the group name for renames and as the url for url changes.
					member.setFullName(activity.getGroupNameOrUrlString());
					member.setStatus(activity.getMemberType());
					member.setAddedBy(changedByUserId);

					ArrayList<MemberDTO> members = new ArrayList<MemberDTO>();
					members.add(member);

					chatMessage.setMembers(members);

					GroupActionExecutor.applyMemberAdded(chatMessage);

					// When the added member is the signed-in user, the full group information is
					// requested again through ChatManager.
					if (activity.getMemberIdentity() == myId) {
						ChatManager.getInstance().getGroupInformationWithMembers(activity.getGroupId());
					}

					break;
				}

				// group renamed
				case 3: {
					Logger.debug(TAG, "onGroupInformationActivityReceived -> ACTIVITY : GROUP_RENAME");

					ChatMessage chatMessage = new ChatMessage();
					chatMessage.setSortOrder(46);
					chatMessage.setThumbnail(activity.getPacketId());
					chatMessage.setReadTime(activity.getUpdateTime());
					chatMessage.setMessageId(activity.getGroupId());
					long changedByUserId = activity.getChangedByUserId();
					chatMessage.setServerTime(changedByUserId);
					chatMessage.setQuoteText(activity.getGroupNameOrUrlString());

					GroupActionExecutor.applyGroupRename(chatMessage);

					break;
				}

				// member type changed
				case 4: {
					Logger.debug(TAG, "onGroupInformationActivityReceived -> ACTIVITY : MEMBER_TYPE_CHANGE : memberId = " + activity.getMemberIdentity());

					ChatMessage chatMessage = new ChatMessage();
					chatMessage.setSortOrder(55);
					chatMessage.setThumbnail(activity.getPacketId());
					chatMessage.setReadTime(activity.getUpdateTime());
					chatMessage.setMessageId(activity.getGroupId());
					long changedByUserId = activity.getChangedByUserId();

					chatMessage.setServerTime(changedByUserId);

					MemberDTO member = new MemberDTO();
					member.setMemberIdentity(activity.getMemberIdentity());
					member.setFullName(activity.getGroupNameOrUrlString());
					member.setStatus(activity.getMemberType());
					member.setAddedBy(changedByUserId);

					ArrayList<MemberDTO> members = new ArrayList<MemberDTO>();
					members.add(member);

					chatMessage.setMembers(members);

					GroupActionExecutor.applyMemberTypeChanged(chatMessage);

					break;
				}

				// group url changed
				case 5: {
					Logger.debug(TAG, "onGroupInformationActivityReceived -> ACTIVITY : GROUP_URL_RENAME");

					ChatMessage chatMessage = new ChatMessage();
					chatMessage.setSortOrder(46);
					chatMessage.setThumbnail(activity.getPacketId());
					chatMessage.setReadTime(activity.getUpdateTime());
					chatMessage.setMessageId(activity.getGroupId());
					long changedByUserId = activity.getChangedByUserId();
					chatMessage.setServerTime(changedByUserId);

					chatMessage.setLocalPath(activity.getGroupNameOrUrlString());

					GroupActionExecutor.applyGroupUrlChange(chatMessage);

					break;
				}
			}
		}
	}

	/**
	 * History activity: the group id comes from the parameter. scrollType 2 takes the live apply
	 * path for every activity type; any other value saves a text row built by GroupActionExecutor
	 * instead. Either way the message is marked archived and sent with its own sort order as the
	 * event code.
	 */
	@Override
	public void onGroupInformationActivityFromHistoryMessageReceived(long groupId, ArrayList<GroupActivityDTO> activities, int scrollType) {
		Logger.debug(TAG, "onGroupInformationActivityFromHistoryMessageReceived : groupId = " + groupId + ", scrollType = " + scrollType);

		// A local reference that shadows the field for the rest of the method.
		ChatSmsDatabase chatDatabase = ChatSmsDatabase.getInstance();
		for (GroupActivityDTO activity : activities) {
			switch (activity.getActivityType()) {
				case 0:
				case 2: {
					Logger.debug(TAG, "onGroupInformationActivityFromHistoryMessageReceived -> ACTIVITY : LEAVE or DELETED : memberId = " + activity.getMemberIdentity());

					ChatMessage chatMessage = new ChatMessage();
					chatMessage.setSortOrder(53);
					chatMessage.setThumbnail(activity.getPacketId());
					chatMessage.setReadTime(activity.getUpdateTime());
					chatMessage.setMessageId(groupId);
					chatMessage.setServerTime(activity.getChangedByUserId());

					ArrayList<Long> memberIds = new ArrayList<Long>();
					memberIds.add(activity.getMemberIdentity());

					chatMessage.setRecipientIds(memberIds);

					String textRemove;

					// scroll type 2 applies the change; otherwise a text entry is stored
					if (scrollType == 2) {
						GroupActionExecutor.applyMemberRemoved(chatMessage);
					}
					else {
						textRemove = GroupActionExecutor.buildMemberRemovedText(chatMessage);

						Logger.debug(TAG, "ACTIVITY : LEAVE or DELETED -> textRemove = " + textRemove);

						chatMessage.setJsonData(textRemove);

						// Only the removal text is checked; an empty text saves nothing, while the
						// other activity types save their text whatever it is.
						if (textRemove.length() > 0) {
							chatDatabase.saveGroupChat(chatMessage);
						}
					}

					chatMessage.setArchived(true);

					ChatUtils.notifyListeners(chatMessage.getSortOrder(), chatMessage);

					break;
				}

				case 1: {
					Logger.debug(TAG, "onGroupInformationActivityFromHistoryMessageReceived -> ACTIVITY : ADDED : memberId = " + activity.getMemberIdentity());

					// Additions where the changer is the added member are skipped entirely: no
					// apply, no row and no event.
					if (activity.getChangedByUserId() != activity.getMemberIdentity()) {
						ChatMessage chatMessage = new ChatMessage();
						chatMessage.setSortOrder(51);
						chatMessage.setThumbnail(activity.getPacketId());
						chatMessage.setReadTime(activity.getUpdateTime());
						chatMessage.setMessageId(groupId);

						long changedByUserId = activity.getChangedByUserId();

						chatMessage.setServerTime(changedByUserId);

						MemberDTO member = new MemberDTO();
						member.setMemberIdentity(activity.getMemberIdentity());
						member.setRingId(activity.getRingId());
						member.setFullName(activity.getGroupNameOrUrlString());
						member.setStatus(activity.getMemberType());
						member.setAddedBy(changedByUserId);

						ArrayList<MemberDTO> members = new ArrayList<MemberDTO>();
						members.add(member);

						chatMessage.setMembers(members);

						String textAdd;

						if (scrollType == 2) {
							GroupActionExecutor.applyMemberAdded(chatMessage);
						}
						else {
							textAdd = GroupActionExecutor.buildMemberAddedText(chatMessage, members);

							Logger.debug(TAG, "ACTIVITY : ADDED -> textAdd = " + textAdd);

							chatMessage.setJsonData(textAdd);

							chatDatabase.saveGroupChat(chatMessage);
						}

						chatMessage.setArchived(true);

						ChatUtils.notifyListeners(chatMessage.getSortOrder(), chatMessage);
					}

					break;
				}

				case 3: {
					Logger.debug(TAG, "onGroupInformationActivityFromHistoryMessageReceived -> ACTIVITY : GROUP_RENAME");

					ChatMessage chatMessage = new ChatMessage();
					chatMessage.setSortOrder(46);
					chatMessage.setThumbnail(activity.getPacketId());
					chatMessage.setReadTime(activity.getUpdateTime());
					chatMessage.setMessageId(groupId);

					long changedByUserId = activity.getChangedByUserId();

					chatMessage.setServerTime(changedByUserId);
					chatMessage.setQuoteText(activity.getGroupNameOrUrlString());

					String textGroupRename;

					if (scrollType == 2) {
						GroupActionExecutor.applyGroupRename(chatMessage);
					}
					else {
						textGroupRename = GroupActionExecutor.buildGroupRenameText(chatMessage);

						Logger.debug(TAG, "ACTIVITY : GROUP_RENAME -> textGroupRename = " + textGroupRename);

						chatMessage.setJsonData(textGroupRename);

						chatDatabase.saveGroupChat(chatMessage);
					}

					chatMessage.setArchived(true);

					ChatUtils.notifyListeners(chatMessage.getSortOrder(), chatMessage);

					break;
				}

				case 4: {
					Logger.debug(TAG, "onGroupInformationActivityFromHistoryMessageReceived -> ACTIVITY : MEMBER_TYPE_CHANGE : memberId = " + activity.getMemberIdentity());

					ChatMessage chatMessage = new ChatMessage();
					chatMessage.setSortOrder(55);
					chatMessage.setThumbnail(activity.getPacketId());
					chatMessage.setReadTime(activity.getUpdateTime());
					chatMessage.setMessageId(groupId);

					long changedByUserId = activity.getChangedByUserId();

					chatMessage.setServerTime(changedByUserId);

					MemberDTO member = new MemberDTO();
					member.setMemberIdentity(activity.getMemberIdentity());
					member.setFullName(activity.getGroupNameOrUrlString());
					member.setStatus(activity.getMemberType());
					member.setAddedBy(changedByUserId);

					ArrayList<MemberDTO> members = new ArrayList<MemberDTO>();
					members.add(member);

					chatMessage.setMembers(members);

					String textTypeChange;

					if (scrollType == 2) {
						GroupActionExecutor.applyMemberTypeChanged(chatMessage);
					}
					else {
						textTypeChange = GroupActionExecutor.buildMemberTypeChangedText(chatMessage);

						Logger.debug(TAG, "ACTIVITY : MEMBER_TYPE_CHANGE -> textTypeChange = " + textTypeChange);

						chatMessage.setJsonData(textTypeChange);

						chatDatabase.saveGroupChat(chatMessage);
					}

					chatMessage.setArchived(true);

					ChatUtils.notifyListeners(chatMessage.getSortOrder(), chatMessage);

					break;
				}

				case 5: {
					Logger.debug(TAG, "onGroupInformationActivityFromHistoryMessageReceived -> ACTIVITY : GROUP_URL_RENAME");

					ChatMessage chatMessage = new ChatMessage();
					chatMessage.setSortOrder(46);
					chatMessage.setThumbnail(activity.getPacketId());
					chatMessage.setReadTime(activity.getUpdateTime());
					chatMessage.setMessageId(groupId);

					long changedByUserId = activity.getChangedByUserId();

					chatMessage.setServerTime(changedByUserId);

					chatMessage.setLocalPath(activity.getGroupNameOrUrlString());

					String textUrlRename;

					if (scrollType == 2) {
						GroupActionExecutor.applyGroupUrlChange(chatMessage);
					}
					else {
						textUrlRename = GroupActionExecutor.buildGroupUrlRenameText(chatMessage);

						Logger.debug(TAG, "ACTIVITY : GROUP_URL_RENAME -> textUrlRename = " + textUrlRename);

						chatMessage.setJsonData(textUrlRename);

						chatDatabase.saveGroupChat(chatMessage);
					}

					chatMessage.setArchived(true);

					ChatUtils.notifyListeners(chatMessage.getSortOrder(), chatMessage);

					break;
				}
			}
		}
	}

	/**
	 * Requests full information with members for each listed group through ChatManager, then saves
	 * the current synced server time as the update time.
	 */
	@Override
	public void onMyGroupListReceived(ArrayList<GroupDTO> groups) {
		Logger.debug(TAG, "onMyGroupListReceived");

		for (GroupDTO group : groups) {

			Logger.debug(TAG, "onMyGroupListReceived : groupId = " + group.getGroupId());
			ChatManager.getInstance().getGroupInformationWithMembers(group.getGroupId());
		}

		ChatHelper.saveUpdateTime(ChatManager.getInstance().getServerSyncedTime());
	}

	/**
	 * Sends event 109 with the group id only when isSilentTimeOut is true; otherwise the creation
	 * is only logged.
	 */
	@Override
	public void onGroupCreated(long groupId, String extra, boolean isSilentTimeOut) {
		Logger.debug(TAG, "onGroupCreated : groupId = " + groupId);
		if (isSilentTimeOut) {
			ChatMessage chatMessage = new ChatMessage();

			chatMessage.setMessageId(groupId);

			ChatUtils.notifyListeners(109, chatMessage);
		}
	}

	/**
	 * On success the pending change is taken from MessageCache, saved as a row with sort order 46,
	 * applied to the group tag according to its width, and sent as event 46.
	 */
	@Override
	public void onGroupInformationChangeRequestStatus(long groupId, String packetId, boolean status) {
		Logger.debug(TAG, "onGroupInformationChangeRequestStatus : groupId = " + groupId);

		if (status) {
			ChatMessage chatMessage = MessageCache.getInstance().removePendingMessage(packetId);
			if (chatMessage != null) {
				chatMessage.setSortOrder(46);
				chatDatabase.saveGroupChat(chatMessage);

				GroupChatDao dao = new GroupChatDao();
				// 21 = name change, 22 = url change
				if (chatMessage.getWidth() == 21) {
					dao.updateTagName(chatMessage.getMessageId(), chatMessage.getQuoteText());
				}
				else if (chatMessage.getWidth() == 22) {
					dao.updateTagImage(chatMessage.getMessageId(), chatMessage.getLocalPath());
				}

				ChatUtils.notifyListeners(46, chatMessage);
			}
		}
	}

	/**
	 * Rename from another member: width 21, the new name in quoteText, and readTime from the
	 * synced server time since no packet id is given.
	 */
	@Override
	public void onGroupNameChanged(long friendId, long groupId, String groupName) {
		Logger.debug(TAG, "onGroupNameChanged : groupId = " + groupId);
		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setSortOrder(46);
		chatMessage.setWidth(21);
		chatMessage.setServerTime(friendId);
		chatMessage.setMessageId(groupId);
		chatMessage.setQuoteText(groupName);
		chatMessage.setReadTime(ChatManager.getInstance().getServerSyncedTime());

		GroupActionExecutor.applyGroupRename(chatMessage);

		ChatUtils.notifyListeners(46, chatMessage);
	}

	/**
	 * Url change from another member: width 22, the new url in localPath, and readTime from the
	 * synced server time.
	 */
	@Override
	public void onGroupUrlChanged(long friendId, long groupId, String groupUrl) {
		Logger.debug(TAG, "onGroupUrlChanged : groupId = " + groupId);
		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setSortOrder(46);
		chatMessage.setWidth(22);
		chatMessage.setServerTime(friendId);
		chatMessage.setMessageId(groupId);
		chatMessage.setLocalPath(groupUrl);
		chatMessage.setReadTime(ChatManager.getInstance().getServerSyncedTime());

		GroupActionExecutor.applyGroupUrlChange(chatMessage);

		ChatUtils.notifyListeners(46, chatMessage);
	}

	@Override
	public void onGroupHistoryMessageRequestStatus(long groupId, String extra, boolean status) {
		Logger.debug(TAG, "onGroupHistoryMessageRequestStatus : groupId = " + groupId + ", status = " + status);
	}

	/**
	 * Group history page: like the friend version, but every message gets height 3, the read
	 * markers are keyed by group id, and types 1 and 14 are still added to the event list although
	 * not saved. Event 111 carries the list and the group id.
	 */
	@Override
	public void onGroupHistoryMessageReceived(long groupId, ArrayList<SDKMessageDTO> messages) {
		Logger.debug(TAG, "onGroupHistoryMessageReceived : groupId = " + groupId + ", size = " + messages.size());

		ArrayList<ChatMessage> lMyChat = new ArrayList<ChatMessage>();
		for (SDKMessageDTO sdkMessageDTO : messages) {

			if (chatDatabase.hasGroupMessage(sdkMessageDTO.getPacketId())) {
				continue;
			}

			int messageType = sdkMessageDTO.getMessageType();
			String message = sdkMessageDTO.getMessage();

			ChatMessage chatMessage = new ChatMessage();
			if (sdkMessageDTO.getIsEdited()) {
				chatMessage.setSortOrder(64);
			}
			else {
				chatMessage.setSortOrder(111);
			}
			chatMessage.setServerTime(sdkMessageDTO.getSenderId());
			chatMessage.setMessageId(groupId);
			chatMessage.setThumbnail(sdkMessageDTO.getPacketId());
			chatMessage.setWidth(messageType);
			chatMessage.setJsonData(message);

			Logger.debug(TAG, "onGroupHistoryMessageReceived : message = " + chatMessage.getJsonData() + ", messageType = " + chatMessage.getWidth() + ", packetId = " + chatMessage.getThumbnail() + ", senderId = " + sdkMessageDTO.getSenderId());

			chatMessage.setReadTime(sdkMessageDTO.getMessageDate());

			// Height is forced to 3 for every history message, whatever status the SDK sent.
			chatMessage.setHeight(3);

			if (messageType == 9 || messageType == 10 || messageType == 7 || messageType == 8) {
				chatMessage.setFileUrl(chatMessage.getJsonData());
				chatMessage.setJsonData(ChatHelper.rewriteUserField(chatMessage.getJsonData()));
				chatMessage.setMediaType(1);
			}

			long selfId = UserSession.getInstance(App.getAppContext()).getUserId();

			if (messageType == 1 || messageType == 14) {
				// Same marker rules as friend history: READTIME_NEW keeps the earliest packet and
				// READTIME_DOWN_NEW the latest, keyed by the group id held in messageId.
				long savedTime = ChatHelper.getTimeFromPacketId(AppPreferences.getString(chatMessage.getMessageId() + "READTIME_NEW", chatMessage.getThumbnail()));

				long thumb = ChatHelper.getTimeFromPacketId(chatMessage.getThumbnail());

				if (savedTime == 0) {
					AppPreferences.putString(chatMessage.getMessageId() + "READTIME_NEW", chatMessage.getThumbnail());
				}
				else if (thumb <= savedTime) {
					AppPreferences.putString(chatMessage.getMessageId() + "READTIME_NEW", chatMessage.getThumbnail());
				}

				long saveDownTime = ChatHelper.getTimeFromPacketId(AppPreferences.getString(chatMessage.getMessageId() + "READTIME_DOWN_NEW", chatMessage.getThumbnail()));

				if (thumb > saveDownTime) {
					AppPreferences.putString(chatMessage.getMessageId() + "READTIME_DOWN_NEW", chatMessage.getThumbnail());
				}

			}
			else {
				if (!isSupportedType(messageType)) {
					chatMessage.setWidth(2);
					chatMessage.setJsonData(App.getAppContext().getString(R.string.chat_unsup_msg));
				}

				if (messageType == 0) {
					chatMessage.setMediaType(-8);

					chatDatabase.saveGroupChat(chatMessage);
				}
				else if (messageType != 1) {
					chatDatabase.saveGroupChat(chatMessage);
				}
			}

			lMyChat.add(chatMessage);

		}

		ChatMessage m = new ChatMessage();
		m.setReplies(lMyChat);
		m.setMessageId(groupId);
		m.setSortOrder(111);
		ChatUtils.notifyListeners(111, m);
	}

	@Override
	public void onGroupHistoryCompleted(long groupId, int status) {
		Logger.debug(TAG, "onGroupHistoryCompleted : groupId = " + groupId + ", direction = " + status);

	}

	/**
	 * Stores the synced server time in MessageCache as the last update time.
	 */
	@Override
	public void onServerTimeSynced(long time) {
		Logger.debug(TAG, "onServerTimeSynced : time = " + time);
		MessageCache.getInstance().setLastUpdated(time);
	}

	@Override
	public void onPublicRoomChatRegisterSuccess(String roomId, String enableAnonymous, int status, long extra) {
		Logger.debug(TAG, "onPublicRoomChatRegisterSuccess : roomId = " + roomId + ", noOfMemberInRoom = " + status);

	}

	@Override
	public void onPublicRoomChatRegisterFailure(String roomId, String extra1) {
		Logger.debug(TAG, "onPublicRoomChatRegisterFailure : roomId = " + roomId);

	}

	@Override
	public void onPublicRoomChatRegistrationExpired(String roomId) {
		Logger.debug(TAG, "onPublicRoomChatRegistrationExpired " + roomId);
	}

	@Override
	public void onPublicRoomChatDelivered(String roomId, String packetId, boolean isSilentTimeOut) {
		Logger.debug(TAG, "onPublicRoomChatDelivered : roomId = " + roomId + ", packetId = " + packetId);

	}

	@Override
	public void onPublicRoomChatFailedToSend(String roomId, String packetId) {
		Logger.debug(TAG, "onPublicRoomChatFailedToSend : roomId = " + roomId + ", packetId = " + packetId);

	}

	@Override
	public void onPublicRoomChatReceived(String roomId, long friendId, String packetId, int messageType, String message, long date, String likes, String categories) {
		Logger.debug(TAG, "onPublicRoomChatReceived : message = " + message + ", messageType = " + messageType + ", roomId = " + roomId + ", friendId = " + friendId);

	}

	@Override
	public void onPublicRoomChatEdited(String roomId, long friendId, String packetId, int messageType, String message, long date, String likes, String categories) {
		Logger.debug(TAG, "onPublicRoomChatEdited : message = " + message);

	}

	@Override
	public void onPublicRoomListReceived(ArrayList<RoomDTO> rooms) {
		Logger.debug(TAG, "onPublicRoomListReceived : size = " + rooms.size());

	}

	@Override
	public void onPublicRoomInformationReceived(String roomId, String roomName, String status, String information) {
		Logger.debug(TAG, "onPublicRoomInformationReceived");

	}

	@Override
	public void onPublicRoomChatTyping(String roomId, long friendId, String extra) {
		Logger.debug(TAG, "onPublicRoomChatTyping : roomId = " + roomId + ", friendId = " + friendId);

	}

	@Override
	public void onPublicChatMemberListReceived(String roomId, String extra, ArrayList<PublicChatMemberDTO> memberList) {
		Logger.debug(TAG, "onPublicChatMemberListReceived : roomId = " + roomId);

	}

	@Override
	public void onPublicChatMemberCountChanged(String roomId, int numberOfMembers) {
		Logger.debug(TAG, "onPublicChatMemberCountChanged : roomId ==  " + roomId + ", numberOfMembers = " + numberOfMembers);

	}

	@Override
	public void shouldCheckServerAddressForRoom(String roomId) {
		Logger.debug(TAG, "shouldCheckServerAddressForRoom");

	}

	@Override
	public void onPublicRoomChatHistoryReceived(String roomId, ArrayList<SDKMessageDTO> messageList) {
		Logger.debug(TAG, "onPublicRoomChatHistoryReceived : roomId = " + roomId + ", messageListSize = " + messageList.size());

	}

	@Override
	public void onPublicRoomChatHistoryCompleted(String roomId) {
	}

	@Override
	public void onPublicRoomListRequestStatus(String packetId, boolean status) {
		Logger.debug(TAG, "onPublicRoomListRequestStatus");

	}

	@Override
	public void onPublicRoomInformationRequestFailed(String roomId, String extra) {
		Logger.debug(TAG, "onPublicRoomInformationRequestFailed");

	}

	@Override
	public void onPublicRoomChatHistoryRequestStatus(String roomId, String packetId, boolean status) {
		Logger.debug(TAG, "onPublicRoomChatHistoryRequestStatus");
	}

	@Override
	public void onPublicRoomMemberListRequestStatus(String roomId, String packetId, boolean status) {
		Logger.debug(TAG, "onPublicRoomMemberListRequestStatus");
	}

	@Override
	public void onShadowIdsInfoRequestFailed(String roomId) {

	}

	@Override
	public void onShadowIdsInfoResponseReceived(ArrayList<PublicChatMemberDTO> shadowIds) {

	}

	/**
	 * Hands the SDK's sent and received byte counts to NetworkUsageCounter's setters each time the
	 * SDK reports them.
	 */
	@Override
	public void onNetworkDataCounted(DataCounter dataCounter) {
		Logger.debug(TAG, "onNetworkDataCounted : dataSent =  " + dataCounter.getDataSent() + ", dataReceived = " + dataCounter.getDataReceived());
		NetworkUsageCounter.setSentMessageByte(dataCounter.getDataSent());
		NetworkUsageCounter.setReceiveMessageByte(dataCounter.getDataReceived());
	}

	@Override
	public void onPublicChatMessageDeleted(String roomId, ArrayList<String> packetIds) {
		Logger.debug(TAG, "onPublicChatMessageDeleted : roomId = " + roomId);

	}

	@Override
	public void onPublicChatDeleteRequestStatus(String roomId, String extra, boolean status) {
		Logger.debug(TAG, "onPublicChatDeleteRequestStatus : roomId = " + roomId + ", requestStatus = " + status);

	}

	@Override
	public void onPublicChatMessageLiked(String roomId, String packetId, long friendId) {
		Logger.debug(TAG, "onPublicChatMessageLiked : roomId = " + roomId);
	}

	@Override
	public void onPublicChatMessageUnliked(String roomId, String packetId, long friendId) {
		Logger.debug(TAG, "onPublicChatMessageUnliked : roomId = " + roomId);
	}

	@Override
	public void onPublicChatLikeUnlikeRequestStatus(String roomId, String packetID, String extra, boolean status, boolean fromLike) {
		Logger.debug(TAG, "onPublicChatLikeUnlikeRequestStatus : roomId = " + roomId + ", requestStatus = " + status + ", fromLikeRequest = " + fromLike);
	}

	@Override
	public void onPublicChatMessageReported(String roomId, String packetID, long friendId) {
		Logger.debug(TAG, "onPublicChatMessageReported : roomId = " + roomId);
	}

	@Override
	public void onPublicChatReportRequestStatus(String roomId, String packetID, String extra, boolean status) {
		Logger.debug(TAG, "onPublicChatReportRequestStatus : roomId = " + roomId + ", requestStatus = " + status + ":messagePacketId:" + extra);
	}

	@Override
	public void onPublicChatCategoryListReceived(ArrayList<String> categoryList) {
		Logger.debug("onPublicChatMessageLiked", "Category List Arrieved" + categoryList.size());
	}

	@Override
	public void onPublicChatLikeMemberListReceived(String roomId, String packetId, ArrayList<PublicChatMemberDTO> memberDTOList) {
		ArrayList<PublicChatMemberDTO> list = new ArrayList<PublicChatMemberDTO>();
		Logger.debug(TAG, "onPublicChatLikeMemberListReceived : roomId = " + roomId + ",arrayListSize = " + memberDTOList.size());
	}

	@Override
	public void onPublicChatLikeMemberListRequestStatus(String roomId, String packetId, boolean requestStatus) {
	}

	@Override
	public void onPublicChatCategoryListRequestStatus(String roomId, boolean requestStatus) {
	}

	/**
	 * SDK errors are only logged; no listener is told.
	 */
	@Override
	public void onSDKError(int errorCode, String errorMessage) {
		Logger.debug(TAG, "Error from SDK: ErrorType = " + errorCode + ", message = " + errorMessage);
	}
}
