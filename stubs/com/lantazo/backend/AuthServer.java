/*
 * Part of the backend replacement (see Backend): the auth server's UDP side, as the app's
 * CommunicationProvider, PacketSplitter and DataPacketQueueProcessor frame it.
 *
 * From the app: byte 0 is the packet's class (1 keep-alive with the session id as body,
 * 2 confirmation of a server packet, 3-7 requests), byte 1 is 0 and the rest is the JSON request;
 * or byte 1 is 1 and the datagram is one chunk of a split request (1-byte tags: 1 action,
 * 10 chunk id, 4 total, 5 index, 6 id shared by the chunks, 127 with a 2-byte length the data).
 * Every chunk is answered by a packet of action 200 carrying its chunk id, which stops its resend.
 *
 * To the app: byte 0 is 0 (JSON) or 2 (binary), then 2-byte tags with a 1-byte length: 1 action,
 * 2 this packet's id, 10 the request's pckId (stops the app's resends), then the payload. A packet
 * longer than a datagram goes out in parts: byte 0 is 1 (JSON) or 3 (binary), then 1-byte tags:
 * 1 action, 2 the part's id, 4 total, 5 index, 6 the key shared by the parts, 127 the data.
 * Every packet and part is sent again until the app confirms its id, 5 times at most. A request
 * is handled once per pckId: a repeat gets the reply again only while it is unconfirmed.
 */
package com.lantazo.backend;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class AuthServer {

	/** What one action does; it returns the reply (a JSONObject or binary bytes) or null for none. */
	public interface Action {
		Object handle(Request request) throws Exception;
	}

	public static class Request {
		public final int action;
		public final JSONObject json;
		public final InetSocketAddress from;
		/** The session named by the request's sId, or null. */
		public final Store.Session session;

		Request(int action, JSONObject json, InetSocketAddress from, Store.Session session) {
			this.action = action;
			this.json = json;
			this.from = from;
			this.session = session;
		}
	}

	/** Stays under the app's 2048-byte receive buffer. */
	static final int MAX_DATAGRAM = 2000;
	static final int PART_SIZE = 1000;
	private static final long RESEND_AFTER = 2000;
	private static final int MAX_SENDS = 6;
	/** Ids of server packets, unique across backends in one process (the app drops repeats). */
	private static final AtomicLong nextPacketId = new AtomicLong(System.currentTimeMillis() * 1000);

	private static class Pending {
		final DatagramPacket packet;
		long sentAt = System.currentTimeMillis();
		int sends = 1;

		Pending(DatagramPacket packet) {
			this.packet = packet;
		}
	}

	private final Store store;
	private final DatagramSocket socket;
	private final Map<Integer, Action> actions = new ConcurrentHashMap<Integer, Action>();
	private final Map<Integer, Action> sessionActions = new ConcurrentHashMap<Integer, Action>();
	private final Map<Long, Pending> pending = new ConcurrentHashMap<Long, Pending>();
	private final Map<String, List<Long>> answered = new ConcurrentHashMap<String, List<Long>>();
	private final Map<String, Map<Integer, byte[]>> chunks = new ConcurrentHashMap<String, Map<Integer, byte[]>>();
	private volatile boolean running = true;

	public AuthServer(Store store, String host, int port) throws IOException {
		this.store = store;
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(host), port));
		Thread receiver = new Thread(this::receive, "backend-auth");
		receiver.setDaemon(true);
		receiver.start();
		Thread resender = new Thread(this::resend, "backend-auth-resend");
		resender.setDaemon(true);
		resender.start();
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	/** Registers what an action does. */
	public void on(int action, Action handler) {
		actions.put(action, handler);
	}

	/** Same, for an action that needs a session: without a valid sId the app gets 19. */
	public void onSession(int action, Action handler) {
		sessionActions.put(action, handler);
	}

	/** How many sent packets and parts the app has not confirmed yet. */
	public int unconfirmed() {
		return pending.size();
	}

	public void close() {
		running = false;
		socket.close();
	}

	private void receive() {
		byte[] buffer = new byte[65535];
		while (running) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				byte[] data = new byte[packet.getLength()];
				System.arraycopy(packet.getData(), packet.getOffset(), data, 0, data.length);
				handle(data, (InetSocketAddress) packet.getSocketAddress());
			} catch (Exception e) {
				if (running) {
					System.out.println("[backend] auth: " + e);
				}
			}
		}
	}

	private void handle(byte[] data, InetSocketAddress from) throws Exception {
		if (data.length < 2) {
			return;
		}
		int type = data[0] & 0xff;
		if (type == 1) {
			Store.Session session = store.session(new String(data, 2, data.length - 2, StandardCharsets.UTF_8));
			if (session == null) {
				send(from, 19, new JSONObject().put("sucs", false), null);
			} else {
				session.address = from;
				session.lastSeen = System.currentTimeMillis();
			}
		} else if (type == 2) {
			if (data.length >= 12) {
				pending.remove(readLong(data, 4, 8));
			}
		} else if (data[1] == 1) {
			chunk(data, from);
		} else {
			request(new String(data, 2, data.length - 2, StandardCharsets.UTF_8), from);
		}
	}

	/** One part of a split request: acknowledged, kept, and handled once all parts are in. */
	private void chunk(byte[] data, InetSocketAddress from) throws Exception {
		String chunkId = null;
		String shared = null;
		int total = 0;
		int index = 0;
		byte[] body = null;
		int i = 2;
		while (i + 1 < data.length) {
			int tag = data[i++] & 0xff;
			int length = data[i++] & 0xff;
			if (tag == 127) {
				length = (length << 8) | (data[i++] & 0xff);
				body = new byte[length];
				System.arraycopy(data, i, body, 0, length);
			} else if (tag == 10) {
				chunkId = new String(data, i, length, StandardCharsets.UTF_8);
			} else if (tag == 6) {
				shared = new String(data, i, length, StandardCharsets.UTF_8);
			} else if (tag == 4) {
				total = (int) readLong(data, i, length);
			} else if (tag == 5) {
				index = (int) readLong(data, i, length);
			}
			i += length;
		}
		if (chunkId == null || shared == null || body == null) {
			return;
		}
		send(from, 200, new JSONObject().put("sucs", true), chunkId);
		String key = from + "/" + shared;
		Map<Integer, byte[]> parts = chunks.computeIfAbsent(key, k -> new ConcurrentHashMap<Integer, byte[]>());
		parts.put(index, body);
		if (parts.size() == total) {
			chunks.remove(key);
			ByteArrayOutputStream whole = new ByteArrayOutputStream();
			for (int n = 0; n < total; n++) {
				whole.write(parts.get(n));
			}
			request(new String(whole.toByteArray(), StandardCharsets.UTF_8), from);
		}
	}

	private void request(String text, InetSocketAddress from) throws Exception {
		JSONObject json = new JSONObject(text);
		int action = json.optInt("actn", -1);
		String pckId = json.optString("pckId", "");
		// packet ids are the sender's own: a repeat is the same id from the same address
		String key = from + "/" + pckId;
		if (pckId.length() > 0) {
			List<Long> ids = answered.get(key);
			if (ids != null) {
				for (Long id : ids) {
					Pending again = pending.get(id);
					if (again != null) {
						socket.send(again.packet);
					}
				}
				return;
			}
			answered.put(key, new ArrayList<Long>());
		}
		Store.Session session = store.session(json.optString("sId", null));
		if (session != null) {
			session.address = from;
			session.lastSeen = System.currentTimeMillis();
		}
		Action handler = actions.get(action);
		if (handler == null) {
			handler = sessionActions.get(action);
			if (handler != null && session == null) {
				send(from, 19, new JSONObject().put("sucs", false), pckId);
				return;
			}
		}
		if (handler == null) {
			System.out.println("[backend] auth: no action " + action);
			return;
		}
		Object reply = handler.handle(new Request(action, json, from, session));
		if (reply != null) {
			if (reply instanceof JSONObject) {
				((JSONObject) reply).put("actn", action);
				if (pckId.length() > 0) {
					((JSONObject) reply).put("pckId", pckId);
				}
			}
			answered.put(key, send(from, action, reply, pckId));
		}
	}

	/** Sends a server packet (to each of the user's sessions) that the app confirms. */
	public void push(Store.User user, int action, Object body) throws IOException {
		for (Store.Session session : store.sessionsOf(user)) {
			push(session, action, body);
		}
	}

	public void push(Store.Session session, int action, Object body) throws IOException {
		if (session.address != null) {
			send(session.address, action, body, null);
		}
	}

	/**
	 * Sends a JSONObject as JSON or bytes as binary, in parts if it is longer than a datagram,
	 * and keeps each datagram for resending until it is confirmed. Returns the datagrams' ids.
	 */
	public List<Long> send(InetSocketAddress to, int action, Object body, String pckId) throws IOException {
		boolean binary = body instanceof byte[];
		ByteArrayOutputStream whole = new ByteArrayOutputStream();
		long packetId = nextPacketId.incrementAndGet();
		record(whole, 1, intBytes(action, 4));
		record(whole, 2, longBytes(packetId, 8));
		if (pckId != null && pckId.length() > 0) {
			record(whole, 10, pckId.getBytes(StandardCharsets.UTF_8));
		}
		whole.write(binary ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8));
		byte[] bytes = whole.toByteArray();
		List<Long> ids = new ArrayList<Long>();
		if (bytes.length + 1 <= MAX_DATAGRAM) {
			byte[] datagram = new byte[bytes.length + 1];
			datagram[0] = (byte) (binary ? 2 : 0);
			System.arraycopy(bytes, 0, datagram, 1, bytes.length);
			ids.add(sendKept(to, packetId, datagram));
			return ids;
		}
		int total = (bytes.length + PART_SIZE - 1) / PART_SIZE;
		int width = total < 128 ? 1 : 2;
		for (int index = 0; index < total; index++) {
			int offset = index * PART_SIZE;
			int length = Math.min(PART_SIZE, bytes.length - offset);
			long partId = nextPacketId.incrementAndGet();
			ByteArrayOutputStream part = new ByteArrayOutputStream();
			part.write(binary ? 3 : 1);
			part.write(new byte[] { 1, 2 });
			part.write(intBytes(action, 2));
			part.write(new byte[] { 2, 8 });
			part.write(longBytes(partId, 8));
			part.write(new byte[] { 4, (byte) width });
			part.write(intBytes(total, width));
			part.write(new byte[] { 5, (byte) width });
			part.write(intBytes(index, width));
			part.write(new byte[] { 6, 8 });
			part.write(longBytes(packetId, 8));
			part.write(new byte[] { 127, (byte) (length >> 8), (byte) length });
			part.write(bytes, offset, length);
			ids.add(sendKept(to, partId, part.toByteArray()));
		}
		return ids;
	}

	private long sendKept(InetSocketAddress to, long id, byte[] datagram) throws IOException {
		DatagramPacket packet = new DatagramPacket(datagram, datagram.length, to);
		pending.put(id, new Pending(packet));
		socket.send(packet);
		return id;
	}

	private void resend() {
		while (running) {
			try {
				Thread.sleep(500);
				long now = System.currentTimeMillis();
				for (Iterator<Pending> it = pending.values().iterator(); it.hasNext();) {
					Pending each = it.next();
					if (each.sends >= MAX_SENDS) {
						it.remove();
					} else if (now - each.sentAt > RESEND_AFTER) {
						each.sentAt = now;
						each.sends++;
						socket.send(each.packet);
					}
				}
			} catch (Exception e) {
				if (running) {
					System.out.println("[backend] auth resend: " + e);
				}
			}
		}
	}

	/** A 2-byte tag, a 1-byte length and the value, as the app's parseInfo reads them. */
	private static void record(ByteArrayOutputStream out, int tag, byte[] value) throws IOException {
		out.write(tag >> 8);
		out.write(tag);
		out.write(value.length);
		out.write(value);
	}

	/** A binary attribute record (2-byte tag, 1-byte length), as BasicByteParser.parseAttributes reads it. */
	public static void attribute(ByteArrayOutputStream out, int tag, byte[] value) throws IOException {
		record(out, tag, value);
	}

	public static byte[] intBytes(long value, int width) {
		return longBytes(value, width);
	}

	public static byte[] longBytes(long value, int width) {
		byte[] bytes = new byte[width];
		for (int i = 0; i < width; i++) {
			bytes[i] = (byte) (value >> (8 * (width - 1 - i)));
		}
		return bytes;
	}

	private static long readLong(byte[] data, int offset, int length) {
		long value = 0;
		for (int i = 0; i < length; i++) {
			value = (value << 8) | (data[offset + i] & 0xff);
		}
		return value;
	}
}
