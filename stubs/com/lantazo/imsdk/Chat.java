/*
 * Replacement for the chat SDK's Chat class (com.lantazo.imsdk, the maker's SDK, not served): a
 * small working client with only the members the app's ChatManager calls. It talks JSON over UDP
 * to the backend replacement, at the offline server given by initChat/setOfflineServer, the friend
 * servers given by registerFriendChat and the group servers given by registerGroupChat, and calls
 * back the registered IChatEventHandler when replies and relayed packets arrive.
 *
 * Wire format: one JSON object (UTF-8) per datagram, in both directions.
 *   Every packet has  "type" (string), "pid" (packet id, string) and "from" (sender's user id).
 *   Friend packets add "to" (friend's user id), group packets add "group" (group id); the rest of
 *   the fields are the payload of the type. Every client packet also has "sid" (session id).
 *   Packet ids made by generatePacketId are "<time1970>-<userId>-<sequence>".
 *
 * Client to server, each answered by {"type":"ack","pid":<its pid>,"ok":true|false,"time":<server
 * ms>, ...reply fields} sent back to the client's address; an unanswered packet is sent again every
 * 3 s, 5 times at most, then counts as failed (ok false). "Relay" means the server forwards the
 * packet (same type, "from" kept) to the addresses the other users last registered from, and keeps
 * it for those offline until they send "offline".
 *   register        to, name, image, deviceType, deviceToken, appType, status, mood, protocol, auth
 *   unregister      to, status, mood                               relay
 *   group_register  group, auth
 *   chat            to, mtype, timeout, msg, date, secret, edited  relay; keep in history
 *   delivered       to, ref (the chat's pid), edited               relay
 *   seen            to, packets [{pid, date, status}]              relay; server updates statuses
 *   typing          to                                             relay, no ack needed
 *   delete          to, pids                                       relay; drop from history
 *   block, unblock  to, date                                       relay
 *   history         to | group, ref, direction (1 up, 2 down), limit
 *                   ack adds "messages" [message]  (the stored chats of that friend or group)
 *   status          to, pids       ack adds "statuses" [{pid, date, status}]
 *   offline         chatTime, blockTime
 *                   server relays again what it kept for this user after chatTime/blockTime;
 *                   ack adds "groups" [group ids of this user]
 *   group_create    group, name, url, members [member]            relay to the members
 *   group_info      group          ack adds "name", "url", "members" [member]
 *   group_chat      group, mtype, msg, date, edited               relay to the members; history
 *   group_seen      group, pids                                   relay to the members
 *   group_typing    group                                         relay, no ack needed
 *   group_delete    group, pids                                   relay
 *   group_add       group, members [member]                       relay
 *   group_remove    group, ids (a leave removes the sender)       relay
 *   group_status    group, members [member]                       relay
 *   group_name      group, value                                  relay
 *   group_url       group, value                                  relay
 *   seen_list       group, ref     ack adds "members" [member with "seen" time]
 *   conversations   start, limit   ack adds "friends" [message], "groups" [message] (latest each)
 *   conversation_delete  list [{ctype, friend, group}]
 *   logout          mood
 * message = {pid, from, to, group, mtype, msg, date, status, timeout, edited, secret}
 * member  = {id, name, ringId, status, addedBy, seen}
 */
package com.lantazo.imsdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Chat {

	private static final long RESEND_INTERVAL = 3000;

	private static final int MAX_SENDS = 6;

	private static Chat instance;

	private final long userId;
	private final String sessionId;
	private volatile String offlineIp;
	private volatile int offlinePort;

	private IChatEventHandler handler;
	private boolean logEnabled;
	private volatile long timeOffset;

	private final AtomicLong sequence = new AtomicLong();
	private long bytesSent, bytesReceived;

	private final Map<Long, FriendInformation> friends = new ConcurrentHashMap<Long, FriendInformation>();
	private final Map<Long, GroupInformation> groups = new ConcurrentHashMap<Long, GroupInformation>();
	/** Packets sent and not yet acknowledged, by packet id. */
	private final Map<String, Outgoing> unanswered = new ConcurrentHashMap<String, Outgoing>();
	/** Packets waiting for a server address of their friend, group or the offline server. */
	private final ArrayList<JSONObject> waiting = new ArrayList<JSONObject>();
	private final Set<String> received = Collections.synchronizedSet(new HashSet<String>());

	private DatagramSocket socket;
	private Timer timer;

	private static class Outgoing {
		JSONObject packet;
		InetAddress address;
		int port;
		int sends;
		long lastSent;
	}

	private Chat(long userId, String offlineIp, int offlinePort, String sessionId) {
		this.userId = userId;
		this.offlineIp = offlineIp;
		this.offlinePort = offlinePort;
		this.sessionId = sessionId;
	}

	public static synchronized void initChat(long userId, Object utId, String offlineImIp, int offlineImPort, String authServerIp, int appType, int platform, String sessionId, int version, long lastUpdated, String dataDirectory) {
		if (instance != null) {
			instance.close();
		}
		instance = new Chat(userId, offlineImIp, offlineImPort, sessionId);
		instance.open();
	}

	/**
	 * A client of its own beside the app's instance (initChat keeps one and closes the one before):
	 * another user on the same chat servers, as a second device would be. cleanUp closes it.
	 */
	public static Chat newClient(long userId, String offlineImIp, int offlineImPort, String sessionId) {
		Chat client = new Chat(userId, offlineImIp, offlineImPort, sessionId);
		client.open();
		return client;
	}

	public static synchronized Chat getInstance() {
		return instance;
	}

	public void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public void registerEventHandler(IChatEventHandler eventHandler) {
		handler = eventHandler;
	}

	public long getCurrentServerSyncedTime() {
		return System.currentTimeMillis() + timeOffset;
	}

	public PacketTimeId generatePacketId() {
		long time = getCurrentServerSyncedTime();
		return new PacketTimeId(time + "-" + userId + "-" + sequence.incrementAndGet(), time);
	}

	public PacketTimeId generatePacketId(long time, long id) {
		return new PacketTimeId(time + "-" + id + "-" + sequence.incrementAndGet(), time);
	}

	// ---- registration -------------------------------------------------------------------

	public void registerFriendChat(long friendId, String fullName, String profileImage, String serverIp, int serverPort, int deviceType, String deviceToken, int appType, int onlineStatus, int mood, int receiverProtocol, long authSessionId) {
		friends.put(friendId, new FriendInformation(serverIp, serverPort, deviceType, onlineStatus));
		JSONObject packet = packet("register", generatePacketId().getPacketId());
		put(packet, "to", friendId);
		put(packet, "name", fullName);
		put(packet, "image", profileImage);
		put(packet, "deviceType", deviceType);
		put(packet, "deviceToken", deviceToken);
		put(packet, "appType", appType);
		put(packet, "status", onlineStatus);
		put(packet, "mood", mood);
		put(packet, "protocol", receiverProtocol);
		put(packet, "auth", authSessionId);
		send(packet);
		flushWaiting();
	}

	public void unregisterFriendChat(long friendId, int status, int mood) {
		JSONObject packet = packet("unregister", generatePacketId().getPacketId());
		put(packet, "to", friendId);
		put(packet, "status", status);
		put(packet, "mood", mood);
		send(packet);
		friends.remove(friendId);
	}

	public void registerGroupChat(long groupId, String serverIp, int serverPort, long authSessionId) {
		groups.put(groupId, new GroupInformation(groupId, serverIp, serverPort, socket.getLocalPort(), System.currentTimeMillis()));
		JSONObject packet = packet("group_register", generatePacketId().getPacketId());
		put(packet, "group", groupId);
		put(packet, "auth", authSessionId);
		send(packet);
		flushWaiting();
	}

	public void setOfflineServer(String ip, int port) {
		offlineIp = ip;
		offlinePort = port;
		flushWaiting();
	}

	public FriendInformation getFriendInformation(long friendId) {
		return friends.get(friendId);
	}

	public boolean isExistsFriendConnection(long friendId) {
		return friends.containsKey(friendId);
	}

	public ArrayList<Long> getRegisteredFriendsList() {
		return new ArrayList<Long>(friends.keySet());
	}

	public GroupInformation getGroupInformation(long groupId) {
		return groups.get(groupId);
	}

	public boolean isExistsGroupConnection(long groupId) {
		return groups.containsKey(groupId);
	}

	public ArrayList<GroupInformation> getRegisteredGroupList() {
		return new ArrayList<GroupInformation>(groups.values());
	}

	// ---- friend chat ----------------------------------------------------------------------

	public void sendFriendChat(String packetId, long friendId, int messageType, int timeout, String message, long date, boolean secretVisible) {
		send(chatPacket(packetId, friendId, messageType, timeout, message, date, secretVisible, false));
	}

	public void editFriendChat(String packetId, long friendId, int messageType, int timeout, String message, long date, boolean secretVisible) {
		send(chatPacket(packetId, friendId, messageType, timeout, message, date, secretVisible, true));
	}

	/** A call-busy reply travels as a chat message of type 26 (call quick reply). */
	public void sendFriendCallBusyMessage(long friendId, String friendName, long date, String message) {
		sendFriendChat(generatePacketId().getPacketId(), friendId, 26, 0, message, date, false);
	}

	private JSONObject chatPacket(String packetId, long friendId, int messageType, int timeout, String message, long date, boolean secretVisible, boolean edited) {
		JSONObject packet = packet("chat", packetId);
		put(packet, "to", friendId);
		put(packet, "mtype", messageType);
		put(packet, "timeout", timeout);
		put(packet, "msg", message);
		put(packet, "date", date);
		put(packet, "secret", secretVisible);
		put(packet, "edited", edited);
		return packet;
	}

	/** Drops the chat messages still waiting or unanswered for this friend; each counts as failed. */
	public void dontSendPendingMessages(long friendId) {
		ArrayList<String> dropped = new ArrayList<String>();
		synchronized (waiting) {
			for (Iterator<JSONObject> it = waiting.iterator(); it.hasNext();) {
				JSONObject packet = it.next();
				if ("chat".equals(packet.optString("type")) && packet.optLong("to") == friendId) {
					it.remove();
					dropped.add(packet.optString("pid"));
				}
			}
		}
		for (Outgoing out : unanswered.values()) {
			if ("chat".equals(out.packet.optString("type")) && out.packet.optLong("to") == friendId && unanswered.remove(out.packet.optString("pid")) != null) {
				dropped.add(out.packet.optString("pid"));
			}
		}
		for (String packetId : dropped) {
			handler.onFriendChatFailedToSend(friendId, packetId, false);
		}
	}

	public ArrayList<String> getPendingFriendMessages() {
		ArrayList<String> packetIds = new ArrayList<String>();
		synchronized (waiting) {
			for (JSONObject packet : waiting) {
				if ("chat".equals(packet.optString("type"))) {
					packetIds.add(packet.optString("pid"));
				}
			}
		}
		for (Outgoing out : unanswered.values()) {
			if ("chat".equals(out.packet.optString("type"))) {
				packetIds.add(out.packet.optString("pid"));
			}
		}
		return packetIds;
	}

	public void requestFriendChatHistory(long friendId, String packetId, int direction, int limit) {
		JSONObject packet = packet("history", generatePacketId().getPacketId());
		put(packet, "to", friendId);
		put(packet, "ref", packetId);
		put(packet, "direction", direction);
		put(packet, "limit", limit);
		send(packet);
	}

	public void requestGroupChatHistory(long groupId, String packetId, int direction, int limit) {
		JSONObject packet = packet("history", generatePacketId().getPacketId());
		put(packet, "group", groupId);
		put(packet, "ref", packetId);
		put(packet, "direction", direction);
		put(packet, "limit", limit);
		send(packet);
	}

	public void seenFriendChat(long friendId, ArrayList<SeenPacketDTO> seenPackets) {
		JSONObject packet = packet("seen", generatePacketId().getPacketId());
		put(packet, "to", friendId);
		JSONArray list = new JSONArray();
		for (SeenPacketDTO seen : seenPackets) {
			JSONObject item = new JSONObject();
			put(item, "pid", seen.getPacketId());
			put(item, "date", seen.getMessageDate());
			put(item, "status", seen.getMessageStatus());
			list.put(item);
		}
		put(packet, "packets", list);
		send(packet);
	}

	public void typingFriendChat(long friendId) {
		JSONObject packet = packet("typing", generatePacketId().getPacketId());
		put(packet, "to", friendId);
		send(packet);
	}

	public PacketTimeId deleteFriendChatMessage(long friendId, ArrayList<String> packetIds) {
		PacketTimeId id = generatePacketId();
		JSONObject packet = packet("delete", id.getPacketId());
		put(packet, "to", friendId);
		put(packet, "pids", new JSONArray(packetIds));
		send(packet);
		return id;
	}

	public void blockFriend(String packetId, long friendId, long date, boolean addToBlock) {
		JSONObject packet = packet("block", packetId);
		put(packet, "to", friendId);
		put(packet, "date", date);
		put(packet, "add", addToBlock);
		send(packet);
	}

	public void unblockFriend(String packetId, long friendId, long date) {
		JSONObject packet = packet("unblock", packetId);
		put(packet, "to", friendId);
		put(packet, "date", date);
		send(packet);
	}

	public void getFriendMessageStatus(long friendId, ArrayList<String> packetIds) {
		JSONObject packet = packet("status", generatePacketId().getPacketId());
		put(packet, "to", friendId);
		put(packet, "pids", new JSONArray(packetIds));
		send(packet);
	}

	public void requestForOffline(long chatUpdateTime, long blockUpdateTime) {
		JSONObject packet = packet("offline", generatePacketId().getPacketId());
		put(packet, "chatTime", chatUpdateTime);
		put(packet, "blockTime", blockUpdateTime);
		send(packet);
	}

	// ---- group chat -----------------------------------------------------------------------

	public void createGroup(long groupId, String name, String imageUrl, ArrayList<MemberDTO> members) {
		JSONObject packet = packet("group_create", generatePacketId().getPacketId());
		put(packet, "group", groupId);
		put(packet, "name", name);
		put(packet, "url", imageUrl);
		put(packet, "members", members(members));
		send(packet);
	}

	public void getGroupInformationWithMembers(long groupId) {
		send(groupPacket("group_info", groupId));
	}

	public void sendGroupChat(String packetId, long groupId, int messageType, String message, long date) {
		send(groupChatPacket(packetId, groupId, messageType, message, date, false));
	}

	public void editGroupChat(String packetId, long groupId, int messageType, String message, long date) {
		send(groupChatPacket(packetId, groupId, messageType, message, date, true));
	}

	private JSONObject groupChatPacket(String packetId, long groupId, int messageType, String message, long date, boolean edited) {
		JSONObject packet = packet("group_chat", packetId);
		put(packet, "group", groupId);
		put(packet, "mtype", messageType);
		put(packet, "msg", message);
		put(packet, "date", date);
		put(packet, "edited", edited);
		return packet;
	}

	public void seenGroupChat(long groupId, ArrayList<String> packetIds) {
		JSONObject packet = groupPacket("group_seen", groupId);
		put(packet, "pids", new JSONArray(packetIds));
		send(packet);
	}

	public void typingGroupChat(long groupId) {
		send(groupPacket("group_typing", groupId));
	}

	public PacketTimeId deleteGroupChatMessage(long groupId, ArrayList<String> packetIds) {
		JSONObject packet = groupPacket("group_delete", groupId);
		put(packet, "pids", new JSONArray(packetIds));
		return sendGroupRequest(packet);
	}

	public PacketTimeId addGroupMembers(long groupId, ArrayList<MemberDTO> members) {
		JSONObject packet = groupPacket("group_add", groupId);
		put(packet, "members", members(members));
		return sendGroupRequest(packet);
	}

	public PacketTimeId changeGroupMemberStatus(long groupId, ArrayList<MemberDTO> members) {
		JSONObject packet = groupPacket("group_status", groupId);
		put(packet, "members", members(members));
		return sendGroupRequest(packet);
	}

	public PacketTimeId removeGroupMembers(long groupId, ArrayList<Long> memberIds) {
		JSONObject packet = groupPacket("group_remove", groupId);
		put(packet, "ids", new JSONArray(memberIds));
		return sendGroupRequest(packet);
	}

	public PacketTimeId leaveGroup(long groupId) {
		ArrayList<Long> self = new ArrayList<Long>();
		self.add(userId);
		return removeGroupMembers(groupId, self);
	}

	public PacketTimeId changeGroupName(long groupId, String name) {
		JSONObject packet = groupPacket("group_name", groupId);
		put(packet, "value", name);
		return sendGroupRequest(packet);
	}

	public PacketTimeId changeGroupUrl(long groupId, String url) {
		JSONObject packet = groupPacket("group_url", groupId);
		put(packet, "value", url);
		return sendGroupRequest(packet);
	}

	public void getGroupMessageSeenList(long groupId, String packetId) {
		JSONObject packet = groupPacket("seen_list", groupId);
		put(packet, "ref", packetId);
		send(packet);
	}

	private JSONObject groupPacket(String type, long groupId) {
		JSONObject packet = packet(type, generatePacketId().getPacketId());
		put(packet, "group", groupId);
		return packet;
	}

	private PacketTimeId sendGroupRequest(JSONObject packet) {
		send(packet);
		return new PacketTimeId(packet.optString("pid"), getCurrentServerSyncedTime());
	}

	// ---- conversations and session --------------------------------------------------------

	public void getConversationList(int conversationType, int start, int limit, long time) {
		JSONObject packet = packet("conversations", generatePacketId().getPacketId());
		put(packet, "ctype", conversationType);
		put(packet, "start", start);
		put(packet, "limit", limit);
		put(packet, "time", time);
		send(packet);
	}

	public void deleteConversation(ArrayList<ConversationDTO> conversations) {
		JSONObject packet = packet("conversation_delete", generatePacketId().getPacketId());
		JSONArray list = new JSONArray();
		for (ConversationDTO conversation : conversations) {
			JSONObject item = new JSONObject();
			put(item, "ctype", conversation.getConversationType());
			put(item, "friend", conversation.getFriendId());
			put(item, "group", conversation.getGroupId());
			list.put(item);
		}
		put(packet, "list", list);
		send(packet);
	}

	/** Says goodbye to the servers, reports the traffic counted and closes the socket. */
	public void cleanUp(int mood) {
		JSONObject packet = packet("logout", generatePacketId().getPacketId());
		put(packet, "mood", mood);
		if (offlineIp != null && offlineIp.length() > 0 && offlinePort > 0) {
			transmit(packet, offlineIp, offlinePort);
		}
		reportDataCount();
		synchronized (Chat.class) {
			close();
			if (instance == this) {
				instance = null;
			}
		}
	}

	// ---- transport ------------------------------------------------------------------------

	private void open() {
		try {
			socket = new DatagramSocket();
		}
		catch (SocketException e) {
			throw new IllegalStateException("chat socket", e);
		}
		Thread receiver = new Thread(new Runnable() {
			@Override
			public void run() {
				receiveLoop();
			}
		}, "imsdk-receiver");
		receiver.setDaemon(true);
		receiver.start();
		timer = new Timer("imsdk-resender", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				resend();
			}
		}, RESEND_INTERVAL, RESEND_INTERVAL);
	}

	private void close() {
		timer.cancel();
		socket.close();
	}

	private JSONObject packet(String type, String packetId) {
		JSONObject packet = new JSONObject();
		put(packet, "type", type);
		put(packet, "pid", packetId);
		put(packet, "from", userId);
		put(packet, "sid", sessionId);
		return packet;
	}

	private static void put(JSONObject object, String key, Object value) {
		try {
			object.put(key, value);
		}
		catch (JSONException e) {
			throw new IllegalArgumentException(key, e);
		}
	}

	private static JSONArray members(ArrayList<MemberDTO> members) {
		JSONArray list = new JSONArray();
		for (MemberDTO member : members) {
			JSONObject item = new JSONObject();
			put(item, "id", member.getMemberIdentity());
			put(item, "name", member.getFullName());
			put(item, "ringId", member.getRingId());
			put(item, "status", member.getStatus());
			put(item, "addedBy", member.getAddedBy());
			list.put(item);
		}
		return list;
	}

	/**
	 * Sends to the server of the packet's friend or group, else to the offline server. A chat
	 * message for a friend or group without a registered server waits, and the app is asked for
	 * the address (as is done when the offline server is unknown).
	 */
	private void send(JSONObject packet) {
		send(packet, true);
	}

	private void send(JSONObject packet, boolean ask) {
		String type = packet.optString("type");
		String ip = offlineIp;
		int port = offlinePort;
		if (packet.has("group")) {
			GroupInformation group = groups.get(packet.optLong("group"));
			if (group != null) {
				group.setLastActivityTime(System.currentTimeMillis());
				ip = group.getRegisterServerIp();
				port = group.getRegisterServerPort();
			}
			else if (type.equals("group_chat")) {
				hold(packet);
				if (ask) {
					handler.shouldCheckServerAddressForGroup(packet.optLong("group"));
				}
				return;
			}
		}
		else if (packet.has("to")) {
			FriendInformation friend = friends.get(packet.optLong("to"));
			if (friend != null && friend.serverIp != null && friend.serverIp.length() > 0 && friend.serverPort > 0) {
				ip = friend.serverIp;
				port = friend.serverPort;
			}
			else if (friend == null && type.equals("chat")) {
				hold(packet);
				if (ask) {
					handler.shouldCheckServerAddressForFriend(packet.optLong("to"), false);
				}
				return;
			}
		}
		if (ip == null || ip.length() == 0 || port <= 0) {
			hold(packet);
			if (ask) {
				handler.shouldCheckOfflineServerAddress();
			}
			return;
		}
		Outgoing out = transmit(packet, ip, port);
		if (out != null && !type.equals("typing") && !type.equals("group_typing")) {
			unanswered.put(packet.optString("pid"), out);
		}
	}

	private void hold(JSONObject packet) {
		synchronized (waiting) {
			waiting.add(packet);
		}
	}

	/** Sends again what waited for an address, now that one more is known. */
	private void flushWaiting() {
		ArrayList<JSONObject> held;
		synchronized (waiting) {
			held = new ArrayList<JSONObject>(waiting);
			waiting.clear();
		}
		for (JSONObject packet : held) {
			send(packet, false);
		}
	}

	private Outgoing transmit(JSONObject packet, String ip, int port) {
		try {
			Outgoing out = new Outgoing();
			out.packet = packet;
			out.address = InetAddress.getByName(ip);
			out.port = port;
			write(out);
			return out;
		}
		catch (Exception e) {
			log("send failed: " + e);
			return null;
		}
	}

	private void write(Outgoing out) throws java.io.IOException {
		byte[] data = out.packet.toString().getBytes(StandardCharsets.UTF_8);
		socket.send(new DatagramPacket(data, data.length, out.address, out.port));
		out.sends++;
		out.lastSent = System.currentTimeMillis();
		synchronized (this) {
			bytesSent += data.length;
		}
	}

	private void resend() {
		long now = System.currentTimeMillis();
		for (Outgoing out : unanswered.values()) {
			if (now - out.lastSent < RESEND_INTERVAL) {
				continue;
			}
			if (out.sends >= MAX_SENDS) {
				try {
					if (unanswered.remove(out.packet.optString("pid")) != null) {
						answered(out.packet, failure());
					}
				}
				catch (JSONException e) {
					log("failure report: " + e);
				}
				continue;
			}
			try {
				write(out);
			}
			catch (Exception e) {
				log("resend failed: " + e);
			}
		}
	}

	private static JSONObject failure() {
		JSONObject reply = new JSONObject();
		put(reply, "ok", false);
		return reply;
	}

	private void receiveLoop() {
		byte[] buffer = new byte[65535];
		while (!socket.isClosed()) {
			try {
				DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
				socket.receive(datagram);
				synchronized (this) {
					bytesReceived += datagram.getLength();
				}
				JSONObject packet = new JSONObject(new String(datagram.getData(), 0, datagram.getLength(), StandardCharsets.UTF_8));
				if (packet.has("time")) {
					syncTime(packet.getLong("time"));
				}
				if (handler == null) {
					continue;
				}
				if ("ack".equals(packet.optString("type"))) {
					Outgoing out = unanswered.remove(packet.optString("pid"));
					if (out != null) {
						answered(out.packet, packet);
					}
				}
				else {
					relayed(packet);
				}
			}
			catch (Exception e) {
				if (!socket.isClosed()) {
					log("receive failed: " + e);
				}
			}
		}
	}

	private void syncTime(long serverTime) {
		boolean first = timeOffset == 0;
		timeOffset = serverTime - System.currentTimeMillis();
		if (first && handler != null) {
			handler.onServerTimeSynced(serverTime);
		}
	}

	private void reportDataCount() {
		if (handler == null) {
			return;
		}
		long sent, receivedCount;
		synchronized (this) {
			sent = bytesSent;
			receivedCount = bytesReceived;
			bytesSent = 0;
			bytesReceived = 0;
		}
		handler.onNetworkDataCounted(new DataCounter(sent, receivedCount));
	}

	// ---- replies --------------------------------------------------------------------------

	/** The server's answer (or a failure after the last resend) to one of this client's packets. */
	private void answered(JSONObject request, JSONObject reply) throws JSONException {
		String type = request.optString("type");
		String packetId = request.optString("pid");
		boolean ok = reply.optBoolean("ok");
		long friendId = request.optLong("to");
		long groupId = request.optLong("group");
		if (type.equals("register")) {
			if (ok) {
				handler.onFriendChatRegisterSuccess(friendId, getCurrentServerSyncedTime(), packetId, false);
			}
			else {
				friends.remove(friendId);
				handler.onFriendChatRegisterFailure(friendId, reply.optString("reason"), false);
			}
		}
		else if (type.equals("group_register")) {
			if (ok) {
				handler.onGroupChatRegisterSuccess(groupId, getCurrentServerSyncedTime(), packetId);
			}
			else {
				groups.remove(groupId);
				handler.onGroupChatRegisterFailure(groupId, reply.optString("reason"));
			}
		}
		else if (type.equals("chat")) {
			if (ok) {
				handler.onFriendChatSent(friendId, packetId, false);
			}
			else {
				handler.onFriendChatFailedToSend(friendId, packetId, false);
			}
		}
		else if (type.equals("seen") && ok) {
			handler.onFriendChatSeenConfirmed(friendId, seenPackets(request.getJSONArray("packets")), false);
		}
		else if (type.equals("delete") && ok) {
			handler.onFriendChatDeleteConfirmed(friendId, packetId, false);
		}
		else if (type.equals("block") || type.equals("unblock")) {
			handler.onBlockUnblockRequestStatus(friendId, packetId, request.optLong("date"), ok, type.equals("block"));
		}
		else if (type.equals("history") && request.has("group")) {
			handler.onGroupHistoryMessageRequestStatus(groupId, packetId, ok);
			if (ok) {
				handler.onGroupHistoryMessageReceived(groupId, messages(reply.optJSONArray("messages")));
			}
			handler.onGroupHistoryCompleted(groupId, ok ? 1 : 0);
		}
		else if (type.equals("history")) {
			handler.onFriendHistoryMessageRequestStatus(friendId, packetId, ok);
			if (ok) {
				handler.onFriendHistoryMessageReceived(friendId, messages(reply.optJSONArray("messages")));
			}
			handler.onFriendHistoryCompleted(friendId, ok ? 1 : 0);
		}
		else if (type.equals("status") && ok) {
			ArrayList<FriendMessageStatusDTO> statuses = new ArrayList<FriendMessageStatusDTO>();
			JSONArray list = reply.optJSONArray("statuses");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				statuses.add(new FriendMessageStatusDTO(item.optString("pid"), item.optLong("date"), item.optInt("status")));
			}
			handler.onFriendMessagesStatusReceived(friendId, statuses);
		}
		else if (type.equals("offline") && ok) {
			ArrayList<GroupDTO> myGroups = new ArrayList<GroupDTO>();
			JSONArray list = reply.optJSONArray("groups");
			for (int i = 0; list != null && i < list.length(); i++) {
				myGroups.add(new GroupDTO(list.getLong(i)));
			}
			handler.onMyGroupListReceived(myGroups);
		}
		else if (type.equals("group_create")) {
			handler.onGroupCreated(groupId, packetId, ok);
		}
		else if (type.equals("group_info")) {
			if (ok) {
				handler.onGroupInformationWithMembersReceived(groupId, reply.optString("name"), reply.optString("url"), members(reply.optJSONArray("members")));
			}
			handler.onGroupInformationWithMembersRequestStatus(groupId, packetId, ok);
		}
		else if (type.equals("group_chat")) {
			if (ok) {
				handler.onGroupChatSent(groupId, packetId, false);
			}
			else {
				handler.onGroupChatFailedToSend(groupId, packetId);
			}
		}
		else if (type.equals("group_seen")) {
			handler.onGroupChatSeenRequestStatus(groupId, strings(request.getJSONArray("pids")), ok);
		}
		else if (type.equals("group_delete")) {
			handler.onGroupChatDeleteRequestStatus(groupId, packetId, ok);
		}
		else if (type.equals("group_add")) {
			handler.onGroupMemberAddRequestStatus(groupId, packetId, ok);
		}
		else if (type.equals("group_remove")) {
			handler.onGroupMemberRemoveLeaveRequestStatus(groupId, packetId, ok);
		}
		else if (type.equals("group_status")) {
			handler.onGroupMemberStatusChangeRequestStatus(groupId, packetId, ok);
		}
		else if (type.equals("group_name") || type.equals("group_url")) {
			handler.onGroupInformationChangeRequestStatus(groupId, packetId, ok);
		}
		else if (type.equals("seen_list") && ok) {
			handler.onGroupChatMessageSeenListReceived(groupId, request.optString("ref"), members(reply.optJSONArray("members")));
		}
		else if (type.equals("conversations") && ok) {
			handler.onFriendChatConversationListReceived(messages(reply.optJSONArray("friends")));
			handler.onGroupChatConversationListReceived(messages(reply.optJSONArray("groups")));
			handler.onChatConversationListCompleted();
		}
		else if (type.equals("conversation_delete")) {
			handler.onConversationListDeleteRequestStatus(packetId, ok);
		}
	}

	/** A packet another user sent, relayed (or kept and replayed) by the server. */
	private void relayed(JSONObject packet) throws JSONException {
		String type = packet.optString("type");
		String packetId = packet.optString("pid");
		long from = packet.optLong("from");
		long groupId = packet.optLong("group");
		if (type.equals("chat")) {
			boolean edited = packet.optBoolean("edited");
			if (!received.add(packetId + (edited ? ":" + packet.optLong("date") : ""))) {
				return;
			}
			if (edited) {
				handler.onFriendChatEdited(from, packet.optLong("to"), packetId, packet.optInt("mtype"), packet.optInt("timeout"), packet.optString("msg"), packet.optLong("date"), packet.optBoolean("secret"), false, false);
			}
			else {
				handler.onFriendChatReceived(from, packet.optLong("to"), packetId, packet.optInt("mtype"), packet.optInt("timeout"), packet.optString("msg"), packet.optLong("date"), packet.optBoolean("secret"), false, false);
			}
			if (from != userId) {
				JSONObject delivered = packet("delivered", generatePacketId().getPacketId());
				put(delivered, "to", from);
				put(delivered, "ref", packetId);
				put(delivered, "edited", edited);
				send(delivered);
			}
		}
		else if (type.equals("delivered")) {
			handler.onFriendChatDelivered(from, packet.optString("ref"), false, packet.optBoolean("edited"));
		}
		else if (type.equals("seen")) {
			handler.onFriendChatSeen(from, seenPackets(packet.getJSONArray("packets")), false);
		}
		else if (type.equals("typing")) {
			handler.onFriendChatTyping(from, false);
		}
		else if (type.equals("delete")) {
			handler.onFriendChatDeleted(from, from, strings(packet.getJSONArray("pids")), false);
		}
		else if (type.equals("block")) {
			handler.onBlocked(from, packet.optLong("to"), packet.optLong("date"), false);
		}
		else if (type.equals("unblock")) {
			handler.onUnblocked(from, packet.optLong("to"), packet.optLong("date"));
		}
		else if (type.equals("unregister")) {
			handler.onFriendUnregistered(from, 0, packet.optInt("status"), false);
		}
		else if (type.equals("group_create")) {
			handler.onGroupInformationWithMembersReceived(groupId, packet.optString("name"), packet.optString("url"), members(packet.optJSONArray("members")));
		}
		else if (type.equals("group_chat")) {
			boolean edited = packet.optBoolean("edited");
			if (!received.add(packetId + (edited ? ":" + packet.optLong("date") : ""))) {
				return;
			}
			if (edited) {
				handler.onGroupChatEdited(from, groupId, packetId, packet.optInt("mtype"), packet.optString("msg"), packet.optLong("date"), false);
			}
			else {
				handler.onGroupChatReceived(from, groupId, packetId, packet.optInt("mtype"), packet.optString("msg"), packet.optLong("date"), false);
			}
		}
		else if (type.equals("group_seen")) {
			handler.onGroupChatSeen(groupId, strings(packet.getJSONArray("pids")));
		}
		else if (type.equals("group_typing")) {
			handler.onGroupChatTyping(from, groupId);
		}
		else if (type.equals("group_delete")) {
			handler.onGroupChatDeleted(from, groupId, strings(packet.getJSONArray("pids")));
		}
		else if (type.equals("group_add")) {
			handler.onGroupMemberAdded(from, groupId, members(packet.optJSONArray("members")), packetId);
		}
		else if (type.equals("group_remove")) {
			ArrayList<Long> ids = new ArrayList<Long>();
			JSONArray list = packet.getJSONArray("ids");
			for (int i = 0; i < list.length(); i++) {
				ids.add(list.getLong(i));
			}
			handler.onGroupMemberRemovedOrLeft(from, groupId, ids, packetId);
		}
		else if (type.equals("group_status")) {
			handler.onGroupMemberStatusChanged(from, groupId, members(packet.optJSONArray("members")), packetId);
		}
		else if (type.equals("group_name")) {
			handler.onGroupNameChanged(from, groupId, packet.optString("value"));
		}
		else if (type.equals("group_url")) {
			handler.onGroupUrlChanged(from, groupId, packet.optString("value"));
		}
	}

	private static ArrayList<String> strings(JSONArray list) throws JSONException {
		ArrayList<String> values = new ArrayList<String>();
		for (int i = 0; list != null && i < list.length(); i++) {
			values.add(list.getString(i));
		}
		return values;
	}

	private static ArrayList<SeenPacketDTO> seenPackets(JSONArray list) throws JSONException {
		ArrayList<SeenPacketDTO> seen = new ArrayList<SeenPacketDTO>();
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			SeenPacketDTO dto = new SeenPacketDTO();
			dto.setPacketId(item.optString("pid"));
			dto.setMessageDate(item.optLong("date"));
			dto.setMessageStatus(item.optInt("status"));
			seen.add(dto);
		}
		return seen;
	}

	private static ArrayList<MemberDTO> members(JSONArray list) throws JSONException {
		ArrayList<MemberDTO> members = new ArrayList<MemberDTO>();
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			MemberDTO member = new MemberDTO();
			member.setMemberIdentity(item.optLong("id"));
			member.setFullName(item.optString("name"));
			member.setRingId(item.optLong("ringId"));
			member.setStatus(item.optInt("status"));
			member.setAddedBy(item.optLong("addedBy"));
			member.setSeenTime(item.optLong("seen"));
			members.add(member);
		}
		return members;
	}

	private static ArrayList<SDKMessageDTO> messages(JSONArray list) throws JSONException {
		ArrayList<SDKMessageDTO> messages = new ArrayList<SDKMessageDTO>();
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			messages.add(new SDKMessageDTO(item.optString("pid"), item.optLong("from"), item.optLong("to"), item.optLong("group"), item.optInt("mtype"), item.optString("msg"), item.optLong("date"), item.optInt("status"), item.optInt("timeout"), item.optBoolean("edited"), item.optBoolean("secret")));
		}
		return messages;
	}

	private void log(String text) {
		if (logEnabled) {
			System.out.println("imsdk: " + text);
		}
	}
}
