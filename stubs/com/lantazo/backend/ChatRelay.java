/*
 * Stands in for the chat servers of the chat SDK (the offline server, the friend chat servers and the
 * group chat servers the auth replies hand out): the server side of the replacement client
 * stubs/com/lantazo/imsdk/Chat.java, whose comment documents the wire. One UDP socket on 127.0.0.1
 * serves every role. Each client packet is answered with an ack carrying the server time; packets
 * for other users are relayed to the address each user last sent from, and kept for a user who has
 * none (signed out, or not yet seen) until that user sends "offline". Friend and group chats are
 * kept as history, with their delivery/seen statuses; groups keep their name, photo, members and
 * who has seen which message.
 */
package com.lantazo.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatRelay {

	/** Member statuses as the app counts them (groupchat/model/MemberStatus): 4 and above are gone. */
	static final int REMOVED = 4, LEAVE = 5;

	/** Message statuses: kept by the server, delivered to the friend, seen, viewed. */
	static final int SENT = 1, DELIVERED = 2;

	private static final int ANSWERS_KEPT = 5000;

	private final DatagramSocket socket;
	private final Thread receiver;

	/** Where each user last sent from; none while signed out. */
	private final Map<Long, SocketAddress> addresses = new HashMap<Long, SocketAddress>();
	/** Packets for users without an address, replayed on their "offline". */
	private final Map<Long, List<Kept>> kept = new HashMap<Long, List<Kept>>();
	/** Chat history by conversation ("f:<low id>:<high id>" or "g:<group id>"). */
	private final Map<String, List<Message>> history = new HashMap<String, List<Message>>();
	/** Per user, the time up to which a conversation was deleted from that user's list. */
	private final Map<Long, Map<String, Long>> cleared = new HashMap<Long, Map<String, Long>>();
	private final Map<Long, Group> groups = new HashMap<Long, Group>();
	/** Acks already sent, by sender and packet id, so a resent packet is answered, not redone. */
	private final Map<String, JSONObject> answers = new LinkedHashMap<String, JSONObject>() {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, JSONObject> eldest) {
			return size() > ANSWERS_KEPT;
		}
	};

	private static class Kept {
		JSONObject packet;
		long time;
	}

	private static class Message {
		JSONObject json;
		long time;
	}

	static class Group {
		String name = "";
		String url = "";
		final Map<Long, JSONObject> members = new LinkedHashMap<Long, JSONObject>();
		/** Per message packet id, who has seen it and when. */
		final Map<String, Map<Long, Long>> seen = new HashMap<String, Map<Long, Long>>();
	}

	public ChatRelay(String host, int port) throws IOException {
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(host), port));
		receiver = new Thread(new Runnable() {
			@Override
			public void run() {
				receiveLoop();
			}
		}, "chat-relay");
		receiver.setDaemon(true);
		receiver.start();
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public void close() {
		socket.close();
	}

	/** The ids of a group's present members (the chat servers keep the groups), or null for none. */
	public synchronized List<Long> groupMembers(long groupId) {
		Group group = groups.get(groupId);
		if (group == null) {
			return null;
		}
		List<Long> members = new ArrayList<Long>();
		for (long member : group.members.keySet()) {
			if (isMember(group, member)) {
				members.add(member);
			}
		}
		return members;
	}

	private void receiveLoop() {
		byte[] buffer = new byte[65535];
		while (!socket.isClosed()) {
			try {
				DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
				socket.receive(datagram);
				JSONObject packet = new JSONObject(new String(datagram.getData(), 0, datagram.getLength(), StandardCharsets.UTF_8));
				handle(packet, datagram.getSocketAddress());
			}
			catch (Exception e) {
				if (!socket.isClosed()) {
					System.err.println("chat relay: " + e);
				}
			}
		}
	}

	synchronized void handle(JSONObject packet, SocketAddress from) throws IOException, JSONException {
		String type = packet.optString("type");
		String packetId = packet.optString("pid");
		long sender = packet.optLong("from");
		if (type.equals("logout")) {
			addresses.remove(sender);
		}
		else {
			addresses.put(sender, from);
		}
		if (type.equals("typing") || type.equals("group_typing")) {
			typing(packet, sender);
			return;
		}
		// an edit keeps its message's packet id: it is told apart by its date
		String key = sender + "/" + packetId + (packet.optBoolean("edited") ? ":" + packet.optLong("date") : "");
		JSONObject reply = answers.get(key);
		if (reply == null) {
			reply = new JSONObject();
			reply.put("type", "ack");
			reply.put("pid", packetId);
			reply.put("ok", serve(type, packet, sender, reply));
			answers.put(key, reply);
		}
		reply.put("time", System.currentTimeMillis());
		write(reply, from);
	}

	/** Does what the packet asks; fills the reply's extra fields and says whether it went well. */
	private boolean serve(String type, JSONObject packet, long sender, JSONObject reply) throws IOException, JSONException {
		long friend = packet.optLong("to");
		long groupId = packet.optLong("group");
		Group group = groups.get(groupId);
		if (type.equals("register") || type.equals("logout")) {
			return true;
		}
		if (type.equals("unregister") || type.equals("block") || type.equals("unblock")) {
			relay(packet, friend);
			return true;
		}
		if (type.equals("chat")) {
			String conversation = friendKey(sender, friend);
			if (packet.optBoolean("edited")) {
				Message stored = find(conversation, packet.optString("pid"));
				if (stored == null) {
					return false;
				}
				stored.json.put("msg", packet.optString("msg"));
				stored.json.put("mtype", packet.optLong("mtype"));
				stored.json.put("edited", true);
			}
			else if (find(conversation, packet.optString("pid")) == null) {
				keep(conversation, message(packet, sender, friend, 0));
			}
			relay(packet, friend);
			return true;
		}
		if (type.equals("delivered")) {
			Message stored = find(friendKey(sender, friend), packet.optString("ref"));
			if (stored != null && stored.json.optInt("status") < DELIVERED) {
				stored.json.put("status", DELIVERED);
			}
			relay(packet, friend);
			return true;
		}
		if (type.equals("seen")) {
			String conversation = friendKey(sender, friend);
			JSONArray packets = array(packet, "packets");
			for (int i = 0; i < packets.length(); i++) {
				Message stored = find(conversation, packets.getJSONObject(i).optString("pid"));
				int status = packets.getJSONObject(i).optInt("status");
				if (stored != null && stored.json.optInt("status") < status) {
					stored.json.put("status", status);
				}
			}
			relay(packet, friend);
			return true;
		}
		if (type.equals("delete")) {
			drop(friendKey(sender, friend), array(packet, "pids"));
			relay(packet, friend);
			return true;
		}
		if (type.equals("history")) {
			boolean ofGroup = packet.has("group");
			if (ofGroup && (group == null || !isMember(group, sender))) {
				return false;
			}
			String conversation = ofGroup ? groupKey(groupId) : friendKey(sender, friend);
			reply.put("messages", page(conversation, sender, timeOf(conversation, packet.optString("ref")), (int) packet.optLong("direction"), (int) packet.optLong("limit")));
			return true;
		}
		if (type.equals("status")) {
			JSONArray statuses = new JSONArray();
			String conversation = friendKey(sender, friend);
			JSONArray pids = array(packet, "pids");
			for (int i = 0; i < pids.length(); i++) {
				Message stored = find(conversation, pids.getString(i));
				if (stored != null) {
					JSONObject item = new JSONObject();
					item.put("pid", pids.getString(i));
					item.put("date", stored.json.optLong("date"));
					item.put("status", stored.json.optLong("status"));
					statuses.put(item);
				}
			}
			reply.put("statuses", statuses);
			return true;
		}
		if (type.equals("offline")) {
			replay(sender, packet.optLong("chatTime"), packet.optLong("blockTime"));
			JSONArray mine = new JSONArray();
			for (Map.Entry<Long, Group> entry : groups.entrySet()) {
				if (isMember(entry.getValue(), sender)) {
					mine.put(entry.getKey());
				}
			}
			reply.put("groups", mine);
			return true;
		}
		if (type.equals("conversations")) {
			conversations(sender, (int) packet.optLong("start"), (int) packet.optLong("limit"), reply);
			return true;
		}
		if (type.equals("conversation_delete")) {
			Map<String, Long> mine = cleared.get(sender);
			if (mine == null) {
				mine = new HashMap<String, Long>();
				cleared.put(sender, mine);
			}
			JSONArray list = array(packet, "list");
			for (int i = 0; i < list.length(); i++) {
				long groupOf = list.getJSONObject(i).optLong("group");
				mine.put(groupOf != 0 ? groupKey(groupOf) : friendKey(sender, list.getJSONObject(i).optLong("friend")), System.currentTimeMillis());
			}
			return true;
		}
		if (type.equals("group_create")) {
			if (group != null) {
				return false;
			}
			group = new Group();
			group.name = packet.optString("name");
			group.url = packet.optString("url");
			JSONArray members = array(packet, "members");
			for (int i = 0; i < members.length(); i++) {
				group.members.put(members.getJSONObject(i).optLong("id"), members.getJSONObject(i));
			}
			groups.put(groupId, group);
			relayToGroup(packet, group, sender);
			return true;
		}
		// The rest are for an existing group that the sender belongs to.
		if (group == null || !isMember(group, sender)) {
			return false;
		}
		if (type.equals("group_register")) {
			return true;
		}
		if (type.equals("group_info")) {
			reply.put("name", group.name);
			reply.put("url", group.url);
			reply.put("members", members(group, null));
			return true;
		}
		if (type.equals("group_chat")) {
			String conversation = groupKey(groupId);
			if (packet.optBoolean("edited")) {
				Message stored = find(conversation, packet.optString("pid"));
				if (stored == null) {
					return false;
				}
				stored.json.put("msg", packet.optString("msg"));
				stored.json.put("mtype", packet.optLong("mtype"));
				stored.json.put("edited", true);
			}
			else if (find(conversation, packet.optString("pid")) == null) {
				keep(conversation, message(packet, sender, 0, groupId));
			}
			relayToGroup(packet, group, sender);
			return true;
		}
		if (type.equals("group_seen")) {
			JSONArray pids = array(packet, "pids");
			for (int i = 0; i < pids.length(); i++) {
				Map<Long, Long> seenBy = group.seen.get(pids.getString(i));
				if (seenBy == null) {
					seenBy = new LinkedHashMap<Long, Long>();
					group.seen.put(pids.getString(i), seenBy);
				}
				if (!seenBy.containsKey(sender)) {
					seenBy.put(sender, System.currentTimeMillis());
				}
			}
			relayToGroup(packet, group, sender);
			return true;
		}
		if (type.equals("seen_list")) {
			Map<Long, Long> seenBy = group.seen.get(packet.optString("ref"));
			reply.put("members", members(group, seenBy == null ? new HashMap<Long, Long>() : seenBy));
			return true;
		}
		if (type.equals("group_delete")) {
			drop(groupKey(groupId), array(packet, "pids"));
			relayToGroup(packet, group, sender);
			return true;
		}
		if (type.equals("group_add") || type.equals("group_status")) {
			JSONArray members = array(packet, "members");
			for (int i = 0; i < members.length(); i++) {
				JSONObject item = members.getJSONObject(i);
				if (type.equals("group_add") && !item.has("addedBy")) {
					item.put("addedBy", sender);
				}
				// a status change names only the member and the new status
				JSONObject known = group.members.get(item.optLong("id"));
				if (type.equals("group_status") && known != null) {
					known.put("status", item.optLong("status"));
					continue;
				}
				group.members.put(item.optLong("id"), item);
			}
			relayToGroup(packet, group, sender);
			return true;
		}
		if (type.equals("group_remove")) {
			// The removed hear of it too, before they are gone.
			relayToGroup(packet, group, sender);
			JSONArray ids = array(packet, "ids");
			for (int i = 0; i < ids.length(); i++) {
				JSONObject member = group.members.get(ids.getLong(i));
				if (member != null) {
					member.put("status", ids.getLong(i) == sender ? LEAVE : REMOVED);
				}
			}
			return true;
		}
		if (type.equals("group_name") || type.equals("group_url")) {
			if (type.equals("group_name")) {
				group.name = packet.optString("value");
			}
			else {
				group.url = packet.optString("value");
			}
			relayToGroup(packet, group, sender);
			return true;
		}
		return false;
	}

	/** Typing goes only to those online now; it is neither answered nor kept. */
	private void typing(JSONObject packet, long sender) throws IOException, JSONException {
		List<Long> to = new ArrayList<Long>();
		if (packet.has("group")) {
			Group group = groups.get(packet.optLong("group"));
			if (group == null || !isMember(group, sender)) {
				return;
			}
			for (long member : group.members.keySet()) {
				if (member != sender && isMember(group, member)) {
					to.add(member);
				}
			}
		}
		else {
			to.add(packet.optLong("to"));
		}
		packet.remove("sid");
		for (long user : to) {
			SocketAddress address = addresses.get(user);
			if (address != null) {
				write(packet, address);
			}
		}
	}

	private void relayToGroup(JSONObject packet, Group group, long sender) throws IOException, JSONException {
		for (long member : new ArrayList<Long>(group.members.keySet())) {
			if (member != sender && isMember(group, member)) {
				relay(packet, member);
			}
		}
	}

	/** Sends another user's packet on, without the sender's session id, or keeps it for later. */
	private void relay(JSONObject packet, long user) throws IOException, JSONException {
		JSONObject copy = new JSONObject(packet.toString());
		copy.remove("sid");
		SocketAddress address = addresses.get(user);
		if (address != null) {
			write(copy, address);
			return;
		}
		Kept item = new Kept();
		item.packet = copy;
		item.time = System.currentTimeMillis();
		List<Kept> list = kept.get(user);
		if (list == null) {
			list = new ArrayList<Kept>();
			kept.put(user, list);
		}
		list.add(item);
	}

	/** Sends what was kept for the user: block changes dated after blockTime, the rest kept after chatTime. */
	private void replay(long user, long chatTime, long blockTime) throws IOException, JSONException {
		List<Kept> list = kept.remove(user);
		SocketAddress address = addresses.get(user);
		if (list == null || address == null) {
			return;
		}
		for (Kept item : list) {
			String type = item.packet.optString("type");
			boolean blockChange = type.equals("block") || type.equals("unblock");
			if (blockChange ? item.packet.optLong("date") > blockTime : item.time > chatTime) {
				write(item.packet, address);
			}
		}
	}

	private void keep(String conversation, Message message) {
		List<Message> list = history.get(conversation);
		if (list == null) {
			list = new ArrayList<Message>();
			history.put(conversation, list);
		}
		list.add(message);
	}

	private Message find(String conversation, String packetId) {
		List<Message> list = history.get(conversation);
		if (list != null) {
			for (Message message : list) {
				if (message.json.optString("pid").equals(packetId)) {
					return message;
				}
			}
		}
		return null;
	}

	private void drop(String conversation, JSONArray packetIds) throws JSONException {
		List<Message> list = history.get(conversation);
		if (list == null) {
			return;
		}
		for (int i = 0; i < packetIds.length(); i++) {
			Message message = find(conversation, packetIds.getString(i));
			if (message != null) {
				list.remove(message);
			}
		}
	}

	/** The message record of the wire, built from a chat or group_chat packet. */
	private static Message message(JSONObject packet, long sender, long friend, long groupId) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("pid", packet.optString("pid"));
		json.put("from", sender);
		json.put("to", friend);
		json.put("group", groupId);
		json.put("mtype", packet.optLong("mtype"));
		json.put("msg", packet.optString("msg"));
		json.put("date", packet.optLong("date"));
		json.put("status", SENT);
		json.put("timeout", packet.optLong("timeout"));
		json.put("edited", packet.optBoolean("edited"));
		json.put("secret", packet.optBoolean("secret"));
		Message message = new Message();
		message.json = json;
		message.time = System.currentTimeMillis();
		return message;
	}

	/**
	 * Up to limit messages before (direction 1) or after (direction 2) the given time, oldest first,
	 * leaving out what the user deleted from the conversation list.
	 */
	private JSONArray page(String conversation, long user, long time, int direction, int limit) throws JSONException {
		List<Message> matching = new ArrayList<Message>();
		List<Message> list = history.get(conversation);
		long from = clearedTime(user, conversation);
		for (int i = 0; list != null && i < list.size(); i++) {
			Message message = list.get(i);
			long date = message.json.optLong("date");
			if (message.time > from && (direction == 2 ? date > time : date < time)) {
				matching.add(message);
			}
		}
		Collections.sort(matching, byDate());
		if (limit > 0 && matching.size() > limit) {
			matching = direction == 2 ? matching.subList(0, limit) : matching.subList(matching.size() - limit, matching.size());
		}
		JSONArray messages = new JSONArray();
		for (Message message : matching) {
			messages.put(message.json);
		}
		return messages;
	}

	/** A reference packet id's time: "<time1970>-<id>-<sequence>", or the stored message's date. */
	private long timeOf(String conversation, String packetId) {
		Message stored = find(conversation, packetId);
		if (stored != null) {
			return stored.json.optLong("date");
		}
		int end = packetId.indexOf('-');
		try {
			return Long.parseLong(end < 0 ? packetId : packetId.substring(0, end));
		}
		catch (NumberFormatException e) {
			return System.currentTimeMillis();
		}
	}

	/** The latest message of each of the user's conversations, newest conversation first. */
	private void conversations(long user, int start, int limit, JSONObject reply) throws JSONException {
		List<Message> friends = new ArrayList<Message>();
		List<Message> ofGroups = new ArrayList<Message>();
		for (Map.Entry<String, List<Message>> entry : history.entrySet()) {
			String conversation = entry.getKey();
			boolean group = conversation.startsWith("g:");
			if (group ? !isMember(groups.get(Long.parseLong(conversation.substring(2))), user) : !isPartOf(conversation, user)) {
				continue;
			}
			Message latest = null;
			for (Message message : entry.getValue()) {
				if (message.time > clearedTime(user, conversation) && (latest == null || message.json.optLong("date") >= latest.json.optLong("date"))) {
					latest = message;
				}
			}
			if (latest != null) {
				(group ? ofGroups : friends).add(latest);
			}
		}
		reply.put("friends", newestPage(friends, start, limit));
		reply.put("groups", newestPage(ofGroups, start, limit));
	}

	private static JSONArray newestPage(List<Message> list, int start, int limit) throws JSONException {
		Collections.sort(list, Collections.reverseOrder(byDate()));
		JSONArray page = new JSONArray();
		for (int i = Math.max(start, 0); i < list.size() && (limit <= 0 || i < start + limit); i++) {
			page.put(list.get(i).json);
		}
		return page;
	}

	private static Comparator<Message> byDate() {
		return new Comparator<Message>() {
			@Override
			public int compare(Message a, Message b) {
				return Long.compare(a.json.optLong("date"), b.json.optLong("date"));
			}
		};
	}

	private long clearedTime(long user, String conversation) {
		Map<String, Long> mine = cleared.get(user);
		Long time = mine == null ? null : mine.get(conversation);
		return time == null ? 0 : time;
	}

	/** The members with their seen time; with a seen map, only those who have seen. */
	private static JSONArray members(Group group, Map<Long, Long> seenBy) throws JSONException {
		JSONArray list = new JSONArray();
		for (Map.Entry<Long, JSONObject> entry : group.members.entrySet()) {
			if (seenBy != null && !seenBy.containsKey(entry.getKey())) {
				continue;
			}
			JSONObject member = new JSONObject(entry.getValue().toString());
			if (seenBy != null) {
				member.put("seen", seenBy.get(entry.getKey()));
			}
			list.put(member);
		}
		return list;
	}

	static boolean isMember(Group group, long user) {
		JSONObject member = group == null ? null : group.members.get(user);
		return member != null && member.optLong("status") < REMOVED;
	}

	private static String friendKey(long one, long other) {
		return "f:" + Math.min(one, other) + ":" + Math.max(one, other);
	}

	private static boolean isPartOf(String friendConversation, long user) {
		String[] ids = friendConversation.split(":");
		return ids[1].equals(String.valueOf(user)) || ids[2].equals(String.valueOf(user));
	}

	private static String groupKey(long groupId) {
		return "g:" + groupId;
	}

	private void write(JSONObject packet, SocketAddress to) throws IOException {
		byte[] data = packet.toString().getBytes(StandardCharsets.UTF_8);
		socket.send(new DatagramPacket(data, data.length, to));
	}

	private static JSONArray array(JSONObject object, String key) {
		JSONArray value = object.optJSONArray(key);
		return value == null ? new JSONArray() : value;
	}
}
