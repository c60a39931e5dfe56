/*
 * Part of the backend replacement (see Backend): calls. The auth server's call actions and the
 * voice server that the app's voice SDK stand-in (stubs/native/voicechatsdk.c) signals a call to.
 *
 * 174 (caller): the callee's sessions get the 374 push (the caller, the voice server's address,
 * the call's session id), and the caller the reply with the same session id as call_id, the voice
 * server's address and rtTms: 2 the callee has a live session, 3 only a session not heard from
 * lately (it still gets the push), 1 none (offline: the caller's screen says so).
 * 176 (caller, a call that never connected): the callee's missed call is kept; 224 answers a
 * user's missed calls kept so far, and forgets them.
 *
 * Voice server (UDP, one text line a datagram): "REG <callId> <utId> <friendId> <media>" answers
 * "EV 0 <174|374> <the other's name>" to the call's caller or callee, "EV 1" to anyone else;
 * "RELAY <callId> <utId> <event>[ <args>]" hands "EV <event>[ <args>]" to the other side, kept
 * until that side registers.
 */
package com.lantazo.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class CallActions {

	/** A session heard from within this time is live. */
	static final long LIVE = 3 * 60 * 1000;

	public static class Call {
		public final long id;
		public final Store.User caller;
		public final Store.User callee;
		public final int media;
		/** The last event each side sent (0 none). */
		public volatile int lastFromCaller, lastFromCallee;
		volatile InetSocketAddress callerAddress, calleeAddress;
		final List<String> toCaller = new ArrayList<String>(), toCallee = new ArrayList<String>();

		Call(long id, Store.User caller, Store.User callee, int media) {
			this.id = id;
			this.caller = caller;
			this.callee = callee;
			this.media = media;
		}

		/** Whether the user's voice device has registered for this call. */
		public boolean registered(Store.User user) {
			return (user == caller ? callerAddress : calleeAddress) != null;
		}
	}

	public static class MissedCall {
		public final String callId;
		public final Store.User caller;
		public final long time;

		MissedCall(String callId, Store.User caller, long time) {
			this.callId = callId;
			this.caller = caller;
			this.time = time;
		}
	}

	private static final AtomicLong nextCallId = new AtomicLong(System.currentTimeMillis());

	private final Backend backend;
	private final DatagramSocket voice;
	public final Map<Long, Call> calls = new ConcurrentHashMap<Long, Call>();
	public final Map<Long, List<MissedCall>> missed = new ConcurrentHashMap<Long, List<MissedCall>>();

	CallActions(Backend backend) throws IOException {
		this.backend = backend;
		voice = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(Backend.HOST), 0));
		Thread receiver = new Thread(this::receive, "backend-voice");
		receiver.setDaemon(true);
		receiver.start();
	}

	static CallActions register(Backend backend) throws IOException {
		CallActions calls = new CallActions(backend);
		Store store = backend.store;

		backend.auth.onSession(174, request -> {
			Store.User callee = store.user(request.json.optLong("futId"));
			if (callee == null || callee == request.session.user) {
				return new JSONObject().put("sucs", false).put("rc", 3);
			}
			Call call = calls.call(request.session.user, callee, request.json.optInt("calT", 1) == 2 ? 2 : 1);
			return new JSONObject().put("sucs", true).put("call_id", String.valueOf(call.id)).put("futId", callee.utId)
					.put("swIp", Backend.HOST).put("swPt", calls.voicePort()).put("nm", callee.name)
					.put("tm", System.currentTimeMillis()).put("rtTms", calls.reach(callee)).put("mood", callee.mood);
		});

		backend.auth.onSession(176, request -> {
			Store.User callee = store.user(request.json.optLong("futId"));
			if (callee != null) {
				calls.missed.computeIfAbsent(callee.utId, k -> new ArrayList<MissedCall>()).add(
						new MissedCall(request.json.optString("callID"), request.session.user, System.currentTimeMillis()));
			}
			return new JSONObject().put("sucs", callee != null);
		});

		backend.auth.onSession(224, request -> {
			List<MissedCall> list = calls.missed.remove(request.session.user.utId);
			JSONArray array = new JSONArray();
			if (list != null) {
				for (MissedCall each : list) {
					array.put(new JSONObject().put("callID", each.callId).put("futId", each.caller.utId)
							.put("nm", each.caller.name).put("tm", each.time));
				}
			}
			return new JSONObject().put("sucs", true).put("mcl", array);
		});
		return calls;
	}

	public int voicePort() {
		return voice.getLocalPort();
	}

	/** 2 the user has a live session, 3 only older ones, 1 none. */
	int reach(Store.User user) {
		int reach = 1;
		for (Store.Session session : backend.store.sessionsOf(user)) {
			if (session.address != null) {
				reach = System.currentTimeMillis() - session.lastSeen < LIVE ? 2 : Math.max(reach, 3);
			}
		}
		return reach;
	}

	/** Opens a call and pushes 374 to the callee's sessions. */
	public Call call(Store.User caller, Store.User callee, int media) throws Exception {
		Call call = new Call(nextCallId.incrementAndGet(), caller, callee, media);
		calls.put(call.id, call);
		backend.auth.push(callee, 374, new JSONObject().put("sucs", true).put("futId", caller.utId).put("dvc", 2)
				.put("swIp", Backend.HOST).put("swPt", voicePort()).put("sesnId", call.id).put("calT", media)
				.put("calD", "0").put("nm", caller.name).put("psnc", 2));
		return call;
	}

	public void close() {
		voice.close();
	}

	private void receive() {
		byte[] buffer = new byte[1500];
		while (!voice.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				voice.receive(packet);
				signal(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8),
						(InetSocketAddress) packet.getSocketAddress());
			} catch (Exception e) {
				if (!voice.isClosed()) {
					System.out.println("[backend] voice: " + e);
				}
			}
		}
	}

	private void signal(String line, InetSocketAddress from) throws IOException {
		String[] part = line.split(" ", 5);
		if (part.length < 4) {
			return;
		}
		Call call = calls.get(parseLong(part[1]));
		long user = parseLong(part[2]);
		boolean caller = call != null && call.caller.utId == user;
		boolean callee = call != null && call.callee.utId == user;
		if (!caller && !callee) {
			send(from, "EV 1");
			return;
		}
		if (part[0].equals("REG")) {
			List<String> kept;
			synchronized (call) {
				if (caller) {
					call.callerAddress = from;
					kept = new ArrayList<String>(call.toCaller);
					call.toCaller.clear();
				} else {
					call.calleeAddress = from;
					kept = new ArrayList<String>(call.toCallee);
					call.toCallee.clear();
				}
			}
			send(from, "EV 0 " + (caller ? 174 : 374) + " " + (caller ? call.callee.name : call.caller.name));
			for (String each : kept) {
				send(from, each);
			}
		} else if (part[0].equals("RELAY")) {
			String event = "EV " + part[3] + (part.length > 4 ? " " + part[4] : "");
			InetSocketAddress to;
			synchronized (call) {
				if (caller) {
					call.lastFromCaller = (int) parseLong(part[3]);
				} else {
					call.lastFromCallee = (int) parseLong(part[3]);
				}
				to = caller ? call.calleeAddress : call.callerAddress;
				if (to == null) {
					(caller ? call.toCallee : call.toCaller).add(event);
				}
			}
			if (to != null) {
				send(to, event);
			}
		}
	}

	private void send(InetSocketAddress to, String line) throws IOException {
		byte[] bytes = line.getBytes(StandardCharsets.UTF_8);
		voice.send(new DatagramPacket(bytes, bytes.length, to));
	}

	private static long parseLong(String text) {
		try {
			return Long.parseLong(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
