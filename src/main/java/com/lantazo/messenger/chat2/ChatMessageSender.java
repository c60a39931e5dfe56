/*
 * Builds small ChatMessage records and hands them to ChatManager to send read and download
 * markers, seen and viewed receipts, a group-created notice and a leave notice, or asks the auth
 * server to prepare a friend or group chat. Ids travel in fields such as timestamp, messageId and
 * thumbnail, and the user id travels in serverTime. The static sequence counter is shared by
 * sendReadTime and sendReadTimeQueued. Only the two prepare methods catch exceptions.
 */
package com.lantazo.messenger.chat2;

import android.content.Context;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.imsdk.SeenPacketDTO;
import com.lantazo.messenger.groupchat.model.MemberStatus;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.prefs.AppPreferences;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.FeedPrefs;
import com.lantazo.util.Logger;
import com.lantazo.util.NetworkUtils;

import java.util.ArrayList;

public class ChatMessageSender {

	/**
	 * Added to the base time in each read-time call and then incremented, so successive calls give
	 * distinct, rising times even when the base has not changed. Nothing here resets it.
	 */
	public static long sequence = 0;

	public static void sendReadTime(long friendId) {
		// Example: a stored time of 5000 and sequence 2 give 5002, and sequence becomes 3. The
		// synced server time is used only when no value is stored.
		long serverTime = FeedPrefs.getLong("prefLastOnlineTime_new",
				ChatManager.getInstance().getServerSyncedTime())
				+ sequence++;
		// A packet id is generated on every call, even when a stored id exists, because the
		// default argument is evaluated before getString runs.
		String markingPktId = ChatManager.getInstance()
				.generatePacketAt(serverTime, UserSession.getInstance(App.getContext()).getUserId()).getPacketId();
		ChatMessage message = new ChatMessage();
		// The friend id is carried in timestamp; the stored packet id, or the new one, goes in
		// thumbnail.
		message.setTimestamp(friendId);
		message.setThumbnail(AppPreferences.getString(friendId + "READTIME_NEW",
				markingPktId));
		message.setDeliveryStatus(1);
		message.setType(10);
		ChatManager.getInstance().sendFriendHistoryRequest(message);
	}

	/**
	 * The default packet id here comes from generatePacketId() with no time, so sequence is not
	 * touched.
	 */
	public static void sendDownloadTime(long friendId) {
		String markingPktId = ChatManager.getInstance().generatePacketId()
				.getPacketId();
		ChatMessage message = new ChatMessage();
		message.setDeliveryStatus(2);
		message.setTimestamp(friendId);
		message.setThumbnail(AppPreferences.getString(friendId
				+ "READTIME_DOWN_NEW", markingPktId));
		message.setType(20);
		ChatManager.getInstance().sendFriendHistoryRequest(message);
	}

	/**
	 * Group form of sendReadTime: the id goes in messageId and the request goes through
	 * sendGroupHistoryRequest, and it advances the same sequence.
	 */
	public static void sendReadTimeQueued(long friendId) {
		long serverTime = FeedPrefs.getLong("prefLastOnlineTime_new",
				ChatManager.getInstance().getServerSyncedTime())
				+ sequence++;
		String markingPktId = ChatManager.getInstance()
				.generatePacketAt(serverTime, UserSession.getInstance(App.getContext()).getUserId()).getPacketId();
		ChatMessage message = new ChatMessage();
		message.setMessageId(friendId);
		message.setThumbnail(AppPreferences.getString(friendId + "READTIME_NEW",
				markingPktId));
		message.setDeliveryStatus(1);
		message.setType(10);
		ChatManager.getInstance().sendGroupHistoryRequest(message);
	}

	public static void sendDownloadTimeQueued(long friendId) {
		String markingPktId = ChatManager.getInstance().generatePacketId()
				.getPacketId();
		ChatMessage message = new ChatMessage();
		message.setDeliveryStatus(2);
		message.setMessageId(friendId);
		message.setThumbnail(AppPreferences.getString(friendId
				+ "READTIME_DOWN_NEW", markingPktId));
		message.setType(20);
		ChatManager.getInstance().sendGroupHistoryRequest(message);
	}

	public static void sendSeenPackets(ChatMessage seenRootMessage) {
		// With no network nothing is sent or logged, and the caller gets no sign of it.
		if (NetworkUtils.isNetworkAvailable(App.getContext())) {
			ArrayList<SeenPacketDTO> listSeenPacketDTOs = new ArrayList<SeenPacketDTO>();
			ArrayList<String> packetIdList = new ArrayList<String>();

			// Each reply's thumbnail is used as its packet id. All replies get the same synced
			// time and status 3 and go out in one sendSeenPacket call for the root's timestamp.
			for (ChatMessage chatMessage : seenRootMessage.getReplies()) {
				SeenPacketDTO seenPacketDTO = new SeenPacketDTO();
				String seenPkidddd = chatMessage.getThumbnail();
				seenPacketDTO.setPacketId(seenPkidddd);
				packetIdList.add(seenPkidddd);
				seenPacketDTO.setMessageDate(ChatManager.getInstance()
						.getServerSyncedTime());
				seenPacketDTO.setMessageStatus(3);
				listSeenPacketDTOs.add(seenPacketDTO);
				Logger.debug("ChatRequestHandler",
						"sendMultipleSeenPacket : friendId = "
								+ seenRootMessage.getTimestamp() + ", pktId = "
								+ seenPkidddd);
			}
			ChatManager
					.getInstance()
					.sendSeenPacket(seenRootMessage.getTimestamp(),
							listSeenPacketDTOs, packetIdList);
		}
	}

	public static void sendViewedPacket(ChatMessage model) {
		// Single-message form of sendSeenPackets with status 4, also skipped entirely when the
		// network is down.
		if (NetworkUtils.isNetworkAvailable(App.getContext())) {
			ArrayList<SeenPacketDTO> listSeenPacketDTOs = new ArrayList<SeenPacketDTO>();
			ArrayList<String> packetIdList = new ArrayList<String>();
			SeenPacketDTO seenPacketDTO = new SeenPacketDTO();
			String viewedPkidddd = model.getThumbnail();
			seenPacketDTO.setPacketId(viewedPkidddd);
			packetIdList.add(viewedPkidddd);
			seenPacketDTO.setMessageDate(ChatManager.getInstance()
					.getServerSyncedTime());
			seenPacketDTO.setMessageStatus(4);
			listSeenPacketDTOs.add(seenPacketDTO);
			Logger.debug("ChatRequestHandler", "sendViewdPacket : friendId = "
					+ model.getTimestamp() + ", pktId = " + viewedPkidddd);
			ChatManager.getInstance().sendSeenPacket(model.getServerTime(),
					listSeenPacketDTOs, packetIdList);
		}
	}

	public static void sendGroupCreated(Context context,
			ArrayList<MemberDTO> members, long groupIdentity) {
		ChatMessage message = new ChatMessage();
		message.setServerTime(UserSession.getInstance((context)).getUserId());
		message.setMembers(members);
		String membersName = "";
		int memberNumber = 0;
		// Full names are joined with ", ", so members A and B give "A, B". An empty list leaves
		// the names empty, and the text then has two spaces between its phrases.
		for (MemberDTO dto : members) {
			if (memberNumber > 0) {
				membersName += ", ";
			}
			membersName += dto.getFullName();
			memberNumber++;
		}
		message.setJsonData(context.getResources().getString(
				R.string.group_chat_you_made)
				+ " "
				+ membersName
				+ " "
				+ context.getResources().getString(R.string.group_chat_as_admin));

		message.setMessageId(groupIdentity);
		ChatManager.getInstance().changeGroupMemberStatus(message);

	}

	public static void sendLeftGroup(long groupIdentity) {
		String msg = App.getContext().getResources()
				.getString(R.string.group_chat_you_capital)
				+ " "
				+ App.getContext().getResources()
						.getString(R.string.group_chat_left_conversation);

		ChatMessage message = new ChatMessage();
		message.setServerTime(UserSession.getInstance((App.getContext())).getUserId());
		message.setJsonData(msg);
		message.setMessageId(groupIdentity);
		// The leave status code travels in the width field.
		message.setWidth(MemberStatus.LEAVE.getCode());
		ChatManager.getInstance().leaveGroup(message);
	}

	/**
	 * A pushed message arrived while the service runs: ask the auth server for the friend's chat
	 * server (175), whose reply registers the chat so the message is fetched.
	 */
	public static void prepareFriendChat(long friendId) {
		// Failures are logged and swallowed, so the caller never sees an exception.
		try {
			AuthServerRequests.sendFriendChatAuthRequest(friendId, "ChatMessageSender>>prepareFriendChat");
		} catch (Exception e) {
			Logger.log("ChatMessageSender", "prepareFriendChat " + e);
		}
	}

	/** The same for a group (134, or the cached group server). */
	public static void prepareGroupChat(long groupId) {
		try {
			AuthServerRequests.sendGroupMembersRequest(groupId);
		} catch (Exception e) {
			Logger.log("ChatMessageSender", "prepareGroupChat " + e);
		}
	}
}
