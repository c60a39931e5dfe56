package com.lantazo.testing;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Another user's device for tests: talks to the backend replacement's auth server in the app's
 * framing from its own socket (JSON requests, confirmations of server packets), so a test can
 * play the other side of a friend request, a chat or a call while the app is signed in.
 */
public class Peer implements AutoCloseable {

	private final DatagramSocket socket;
	private final InetSocketAddress server;
	private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<JSONObject>();
	private final Map<Long, Map<Integer, byte[]>> parts = new java.util.concurrent.ConcurrentHashMap<Long, Map<Integer, byte[]>>();
	private int packetIds;
	public String sessionId;

	/** Signs in with ringID and password from a device of its own; fails if the sign-in does. */
	public Peer(int authPort, String ringId, String password) throws Exception {
		socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
		server = new InetSocketAddress("127.0.0.1", authPort);
		Thread receiver = new Thread(this::receive, "peer");
		receiver.setDaemon(true);
		receiver.start();
		JSONObject reply = request(20, new JSONObject().put("rid", ringId).put("usrPw", password).put("lt", 1)
				.put("did", "peer-" + ringId));
		if (!reply.getBoolean("sucs")) {
			throw new AssertionError("peer sign-in failed: " + reply);
		}
		sessionId = reply.getString("sId");
	}

	/** Sends a request with the session and returns its reply. */
	public JSONObject request(int action, JSONObject body) throws Exception {
		String pckId = "peer" + socket.getLocalPort() + "-" + (++packetIds);
		body.put("actn", action).put("pckId", pckId);
		if (sessionId != null) {
			body.put("sId", sessionId);
		}
		byte[] json = body.toString().getBytes(StandardCharsets.UTF_8);
		byte[] datagram = new byte[json.length + 2];
		datagram[0] = 5;
		System.arraycopy(json, 0, datagram, 2, json.length);
		socket.send(new DatagramPacket(datagram, datagram.length, server));
		return next(action, pckId);
	}

	/** The next packet of that action the server sent (a push or a reply); fails after 10 s. */
	public JSONObject next(int action) throws Exception {
		return next(action, null);
	}

	private JSONObject next(int action, String pckId) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (JSONObject each : received) {
				if (each.optInt("actn") == action && (pckId == null || pckId.equals(each.optString("pckId")))) {
					received.remove(each);
					return each;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no packet " + action + " for the peer");
	}

	private void receive() {
		byte[] buffer = new byte[4096];
		while (!socket.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				byte[] data = new byte[packet.getLength()];
				System.arraycopy(buffer, 0, data, 0, data.length);
				if (data[0] == 0) {
					packet(data, 1);
				} else if (data[0] == 1) {
					part(data);
				}
			} catch (Exception e) {
				// closed
			}
		}
	}

	/** A whole packet: 2-byte tags 1 action, 2 id (confirmed), 10 pckId, then the JSON. */
	private void packet(byte[] data, int index) throws Exception {
		int action = 0;
		while (data[index] != '{') {
			int tag = (data[index] & 0xff) << 8 | data[index + 1] & 0xff;
			int length = data[index + 2] & 0xff;
			long value = number(data, index + 3, length);
			if (tag == 1) {
				action = (int) value;
			} else if (tag == 2) {
				confirm(action, value);
			}
			index += 3 + length;
		}
		JSONObject json = new JSONObject(new String(data, index, data.length - index, StandardCharsets.UTF_8));
		received.add(json.has("actn") ? json : json.put("actn", action));
	}

	/** One part: 1-byte tags 1 action, 2 id (confirmed), 4 total, 5 index, 6 key, 127 data. */
	private void part(byte[] data) throws Exception {
		int action = 0, total = 0, index = 0, i = 1;
		long key = 0;
		byte[] body = null;
		while (i + 1 < data.length) {
			int tag = data[i] & 0xff;
			int length = data[i + 1] & 0xff;
			if (tag == 127) {
				length = length << 8 | data[i + 2] & 0xff;
				body = new byte[length];
				System.arraycopy(data, i + 3, body, 0, length);
				i += 3 + length;
				continue;
			}
			long value = number(data, i + 2, length);
			if (tag == 1) {
				action = (int) value;
			} else if (tag == 2) {
				confirm(action, value);
			} else if (tag == 4) {
				total = (int) value;
			} else if (tag == 5) {
				index = (int) value;
			} else if (tag == 6) {
				key = value;
			}
			i += 2 + length;
		}
		Map<Integer, byte[]> kept = parts.computeIfAbsent(key, k -> new TreeMap<Integer, byte[]>());
		kept.put(index, body);
		if (kept.size() == total) {
			ByteArrayOutputStream whole = new ByteArrayOutputStream();
			for (byte[] each : kept.values()) {
				whole.write(each);
			}
			packet(whole.toByteArray(), 0);
		}
	}

	private void confirm(int action, long id) throws Exception {
		byte[] session = sessionId == null ? new byte[0] : sessionId.getBytes(StandardCharsets.UTF_8);
		byte[] datagram = new byte[12 + session.length];
		datagram[0] = 2;
		datagram[2] = (byte) (action >> 8);
		datagram[3] = (byte) action;
		for (int i = 0; i < 8; i++) {
			datagram[4 + i] = (byte) (id >> (8 * (7 - i)));
		}
		System.arraycopy(session, 0, datagram, 12, session.length);
		socket.send(new DatagramPacket(datagram, datagram.length, server));
	}

	private static long number(byte[] data, int index, int length) {
		long value = 0;
		for (int i = 0; i < length && i < 8; i++) {
			value = value << 8 | data[index + i] & 0xff;
		}
		return value;
	}

	@Override
	public void close() {
		socket.close();
	}
}
