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

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
	private final Map<String, JsonObject> answers = new LinkedHashMap<String, JsonObject>() {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, JsonObject> eldest) {
			return size() > ANSWERS_KEPT;
		}
	};

	private static class Kept {
		JsonObject packet;
		long time;
	}

	private static class Message {
		JsonObject json;
		long time;
	}

	static class Group {
		String name = "";
		String url = "";
		final Map<Long, JsonObject> members = new LinkedHashMap<Long, JsonObject>();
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

	private void receiveLoop() {
		byte[] buffer = new byte[65535];
		while (!socket.isClosed()) {
			try {
				DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
				socket.receive(datagram);
				JsonObject packet = JsonParser.parseString(new String(datagram.getData(), 0, datagram.getLength(), StandardCharsets.UTF_8)).getAsJsonObject();
				handle(packet, datagram.getSocketAddress());
			}
			catch (Exception e) {
				if (!socket.isClosed()) {
					System.err.println("chat relay: " + e);
				}
			}
		}
	}

	synchronized void handle(JsonObject packet, SocketAddress from) throws IOException {
		String type = string(packet, "type");
		String packetId = string(packet, "pid");
		long sender = number(packet, "from");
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
		String key = sender + "/" + packetId;
		JsonObject reply = answers.get(key);
		if (reply == null) {
			reply = new JsonObject();
			reply.addProperty("type", "ack");
			reply.addProperty("pid", packetId);
			reply.addProperty("ok", serve(type, packet, sender, reply));
			answers.put(key, reply);
		}
		reply.addProperty("time", System.currentTimeMillis());
		write(reply, from);
	}

	/** Does what the packet asks; fills the reply's extra fields and says whether it went well. */
	private boolean serve(String type, JsonObject packet, long sender, JsonObject reply) throws IOException {
		long friend = number(packet, "to");
		long groupId = number(packet, "group");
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
			if (bool(packet, "edited")) {
				Message stored = find(conversation, string(packet, "pid"));
				if (stored == null) {
					return false;
				}
				stored.json.addProperty("msg", string(packet, "msg"));
				stored.json.addProperty("mtype", number(packet, "mtype"));
				stored.json.addProperty("edited", true);
			}
			else if (find(conversation, string(packet, "pid")) == null) {
				keep(conversation, message(packet, sender, friend, 0));
			}
			relay(packet, friend);
			return true;
		}
		if (type.equals("delivered")) {
			Message stored = find(friendKey(sender, friend), string(packet, "ref"));
			if (stored != null && stored.json.get("status").getAsInt() < DELIVERED) {
				stored.json.addProperty("status", DELIVERED);
			}
			relay(packet, friend);
			return true;
		}
		if (type.equals("seen")) {
			String conversation = friendKey(sender, friend);
			for (JsonElement item : array(packet, "packets")) {
				Message stored = find(conversation, string(item.getAsJsonObject(), "pid"));
				int status = (int) number(item.getAsJsonObject(), "status");
				if (stored != null && stored.json.get("status").getAsInt() < status) {
					stored.json.addProperty("status", status);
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
			reply.add("messages", page(conversation, sender, timeOf(conversation, string(packet, "ref")), (int) number(packet, "direction"), (int) number(packet, "limit")));
			return true;
		}
		if (type.equals("status")) {
			JsonArray statuses = new JsonArray();
			String conversation = friendKey(sender, friend);
			for (JsonElement pid : array(packet, "pids")) {
				Message stored = find(conversation, pid.getAsString());
				if (stored != null) {
					JsonObject item = new JsonObject();
					item.addProperty("pid", pid.getAsString());
					item.addProperty("date", number(stored.json, "date"));
					item.addProperty("status", number(stored.json, "status"));
					statuses.add(item);
				}
			}
			reply.add("statuses", statuses);
			return true;
		}
		if (type.equals("offline")) {
			replay(sender, number(packet, "chatTime"), number(packet, "blockTime"));
			JsonArray mine = new JsonArray();
			for (Map.Entry<Long, Group> entry : groups.entrySet()) {
				if (isMember(entry.getValue(), sender)) {
					mine.add(entry.getKey());
				}
			}
			reply.add("groups", mine);
			return true;
		}
		if (type.equals("conversations")) {
			conversations(sender, (int) number(packet, "start"), (int) number(packet, "limit"), reply);
			return true;
		}
		if (type.equals("conversation_delete")) {
			Map<String, Long> mine = cleared.get(sender);
			if (mine == null) {
				mine = new HashMap<String, Long>();
				cleared.put(sender, mine);
			}
			for (JsonElement item : array(packet, "list")) {
				long groupOf = number(item.getAsJsonObject(), "group");
				mine.put(groupOf != 0 ? groupKey(groupOf) : friendKey(sender, number(item.getAsJsonObject(), "friend")), System.currentTimeMillis());
			}
			return true;
		}
		if (type.equals("group_create")) {
			if (group != null) {
				return false;
			}
			group = new Group();
			group.name = string(packet, "name");
			group.url = string(packet, "url");
			for (JsonElement member : array(packet, "members")) {
				group.members.put(number(member.getAsJsonObject(), "id"), member.getAsJsonObject());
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
			reply.addProperty("name", group.name);
			reply.addProperty("url", group.url);
			reply.add("members", members(group, null));
			return true;
		}
		if (type.equals("group_chat")) {
			String conversation = groupKey(groupId);
			if (bool(packet, "edited")) {
				Message stored = find(conversation, string(packet, "pid"));
				if (stored == null) {
					return false;
				}
				stored.json.addProperty("msg", string(packet, "msg"));
				stored.json.addProperty("mtype", number(packet, "mtype"));
				stored.json.addProperty("edited", true);
			}
			else if (find(conversation, string(packet, "pid")) == null) {
				keep(conversation, message(packet, sender, 0, groupId));
			}
			relayToGroup(packet, group, sender);
			return true;
		}
		if (type.equals("group_seen")) {
			for (JsonElement pid : array(packet, "pids")) {
				Map<Long, Long> seenBy = group.seen.get(pid.getAsString());
				if (seenBy == null) {
					seenBy = new LinkedHashMap<Long, Long>();
					group.seen.put(pid.getAsString(), seenBy);
				}
				if (!seenBy.containsKey(sender)) {
					seenBy.put(sender, System.currentTimeMillis());
				}
			}
			relayToGroup(packet, group, sender);
			return true;
		}
		if (type.equals("seen_list")) {
			Map<Long, Long> seenBy = group.seen.get(string(packet, "ref"));
			reply.add("members", members(group, seenBy == null ? new HashMap<Long, Long>() : seenBy));
			return true;
		}
		if (type.equals("group_delete")) {
			drop(groupKey(groupId), array(packet, "pids"));
			relayToGroup(packet, group, sender);
			return true;
		}
		if (type.equals("group_add") || type.equals("group_status")) {
			for (JsonElement member : array(packet, "members")) {
				JsonObject item = member.getAsJsonObject();
				if (type.equals("group_add") && !item.has("addedBy")) {
					item.addProperty("addedBy", sender);
				}
				group.members.put(number(item, "id"), item);
			}
			relayToGroup(packet, group, sender);
			return true;
		}
		if (type.equals("group_remove")) {
			// The removed hear of it too, before they are gone.
			relayToGroup(packet, group, sender);
			for (JsonElement id : array(packet, "ids")) {
				JsonObject member = group.members.get(id.getAsLong());
				if (member != null) {
					member.addProperty("status", id.getAsLong() == sender ? LEAVE : REMOVED);
				}
			}
			return true;
		}
		if (type.equals("group_name") || type.equals("group_url")) {
			if (type.equals("group_name")) {
				group.name = string(packet, "value");
			}
			else {
				group.url = string(packet, "value");
			}
			relayToGroup(packet, group, sender);
			return true;
		}
		return false;
	}

	/** Typing goes only to those online now; it is neither answered nor kept. */
	private void typing(JsonObject packet, long sender) throws IOException {
		List<Long> to = new ArrayList<Long>();
		if (packet.has("group")) {
			Group group = groups.get(number(packet, "group"));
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
			to.add(number(packet, "to"));
		}
		packet.remove("sid");
		for (long user : to) {
			SocketAddress address = addresses.get(user);
			if (address != null) {
				write(packet, address);
			}
		}
	}

	private void relayToGroup(JsonObject packet, Group group, long sender) throws IOException {
		for (long member : new ArrayList<Long>(group.members.keySet())) {
			if (member != sender && isMember(group, member)) {
				relay(packet, member);
			}
		}
	}

	/** Sends another user's packet on, without the sender's session id, or keeps it for later. */
	private void relay(JsonObject packet, long user) throws IOException {
		JsonObject copy = packet.deepCopy();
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
	private void replay(long user, long chatTime, long blockTime) throws IOException {
		List<Kept> list = kept.remove(user);
		SocketAddress address = addresses.get(user);
		if (list == null || address == null) {
			return;
		}
		for (Kept item : list) {
			String type = string(item.packet, "type");
			boolean blockChange = type.equals("block") || type.equals("unblock");
			if (blockChange ? number(item.packet, "date") > blockTime : item.time > chatTime) {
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
				if (string(message.json, "pid").equals(packetId)) {
					return message;
				}
			}
		}
		return null;
	}

	private void drop(String conversation, JsonArray packetIds) {
		List<Message> list = history.get(conversation);
		if (list == null) {
			return;
		}
		for (JsonElement pid : packetIds) {
			Message message = find(conversation, pid.getAsString());
			if (message != null) {
				list.remove(message);
			}
		}
	}

	/** The message record of the wire, built from a chat or group_chat packet. */
	private static Message message(JsonObject packet, long sender, long friend, long groupId) {
		JsonObject json = new JsonObject();
		json.addProperty("pid", string(packet, "pid"));
		json.addProperty("from", sender);
		json.addProperty("to", friend);
		json.addProperty("group", groupId);
		json.addProperty("mtype", number(packet, "mtype"));
		json.addProperty("msg", string(packet, "msg"));
		json.addProperty("date", number(packet, "date"));
		json.addProperty("status", SENT);
		json.addProperty("timeout", number(packet, "timeout"));
		json.addProperty("edited", bool(packet, "edited"));
		json.addProperty("secret", bool(packet, "secret"));
		Message message = new Message();
		message.json = json;
		message.time = System.currentTimeMillis();
		return message;
	}

	/**
	 * Up to limit messages before (direction 1) or after (direction 2) the given time, oldest first,
	 * leaving out what the user deleted from the conversation list.
	 */
	private JsonArray page(String conversation, long user, long time, int direction, int limit) {
		List<Message> matching = new ArrayList<Message>();
		List<Message> list = history.get(conversation);
		long from = clearedTime(user, conversation);
		for (int i = 0; list != null && i < list.size(); i++) {
			Message message = list.get(i);
			long date = number(message.json, "date");
			if (message.time > from && (direction == 2 ? date > time : date < time)) {
				matching.add(message);
			}
		}
		Collections.sort(matching, byDate());
		if (limit > 0 && matching.size() > limit) {
			matching = direction == 2 ? matching.subList(0, limit) : matching.subList(matching.size() - limit, matching.size());
		}
		JsonArray messages = new JsonArray();
		for (Message message : matching) {
			messages.add(message.json);
		}
		return messages;
	}

	/** A reference packet id's time: "<time1970>-<id>-<sequence>", or the stored message's date. */
	private long timeOf(String conversation, String packetId) {
		Message stored = find(conversation, packetId);
		if (stored != null) {
			return number(stored.json, "date");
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
	private void conversations(long user, int start, int limit, JsonObject reply) {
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
				if (message.time > clearedTime(user, conversation) && (latest == null || number(message.json, "date") >= number(latest.json, "date"))) {
					latest = message;
				}
			}
			if (latest != null) {
				(group ? ofGroups : friends).add(latest);
			}
		}
		reply.add("friends", newestPage(friends, start, limit));
		reply.add("groups", newestPage(ofGroups, start, limit));
	}

	private static JsonArray newestPage(List<Message> list, int start, int limit) {
		Collections.sort(list, Collections.reverseOrder(byDate()));
		JsonArray page = new JsonArray();
		for (int i = Math.max(start, 0); i < list.size() && (limit <= 0 || i < start + limit); i++) {
			page.add(list.get(i).json);
		}
		return page;
	}

	private static Comparator<Message> byDate() {
		return new Comparator<Message>() {
			@Override
			public int compare(Message a, Message b) {
				return Long.compare(number(a.json, "date"), number(b.json, "date"));
			}
		};
	}

	private long clearedTime(long user, String conversation) {
		Map<String, Long> mine = cleared.get(user);
		Long time = mine == null ? null : mine.get(conversation);
		return time == null ? 0 : time;
	}

	/** The members with their seen time; with a seen map, only those who have seen. */
	private static JsonArray members(Group group, Map<Long, Long> seenBy) {
		JsonArray list = new JsonArray();
		for (Map.Entry<Long, JsonObject> entry : group.members.entrySet()) {
			if (seenBy != null && !seenBy.containsKey(entry.getKey())) {
				continue;
			}
			JsonObject member = entry.getValue().deepCopy();
			if (seenBy != null) {
				member.addProperty("seen", seenBy.get(entry.getKey()));
			}
			list.add(member);
		}
		return list;
	}

	static boolean isMember(Group group, long user) {
		JsonObject member = group == null ? null : group.members.get(user);
		return member != null && number(member, "status") < REMOVED;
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

	private void write(JsonObject packet, SocketAddress to) throws IOException {
		byte[] data = packet.toString().getBytes(StandardCharsets.UTF_8);
		socket.send(new DatagramPacket(data, data.length, to));
	}

	private static String string(JsonObject object, String key) {
		JsonElement value = object.get(key);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	private static long number(JsonObject object, String key) {
		JsonElement value = object.get(key);
		return value == null || value.isJsonNull() ? 0 : value.getAsLong();
	}

	private static boolean bool(JsonObject object, String key) {
		JsonElement value = object.get(key);
		return value != null && !value.isJsonNull() && value.getAsBoolean();
	}

	private static JsonArray array(JsonObject object, String key) {
		JsonElement value = object.get(key);
		return value == null || !value.isJsonArray() ? new JsonArray() : value.getAsJsonArray();
	}
}
