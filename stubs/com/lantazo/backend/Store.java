/*
 * Part of the backend replacement (see Backend): the in-memory store that stands in for the
 * servers' databases: users, sessions, the ringIDs used on each device and the verification codes
 * that a text message or a mail would carry, the contacts between users (friendships, requests,
 * blocks, access) and the phone numbers each user synced. Everything lives while the backend runs.
 */
package com.lantazo.backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

	/** A stored account. The settings are the ones own info (28) reports, by their wire names. */
	public static class User {
		public final long utId;
		public final String ringId;
		public String password;
		public String name;
		public String email = "";
		public String mobile = "";
		public String dialingCode = "";
		public boolean emailVerified;
		public boolean mobileVerified;
		public String profileImage = "";
		public String coverImage = "";
		public long profileImageId;
		public long coverImageId;
		public int mood = 1;
		public long lastOnline;
		public final Map<String, Integer> settings = new LinkedHashMap<String, Integer>();

		User(long utId, String ringId, String name, String password) {
			this.utId = utId;
			this.ringId = ringId;
			this.name = name;
			this.password = password;
			for (String key : new String[] { "ple", "wle" }) {
				settings.put(key, 0);
			}
			for (String key : new String[] { "cfs", "pns", "cls", "cla", "chta", "fda", "anc", "ancht" }) {
				settings.put(key, 1);
			}
		}

		/** The profile fields that the sign-in reply and the profile parsers read. */
		public JSONObject toJson() throws JSONException {
			JSONObject json = new JSONObject();
			json.put("utId", utId);
			json.put("uId", ringId);
			json.put("fn", name);
			json.put("el", email);
			json.put("mbl", mobile);
			json.put("mblDc", dialingCode);
			json.put("prIm", profileImage);
			json.put("cIm", coverImage);
			json.put("prImId", profileImageId);
			json.put("cImId", coverImageId);
			json.put("mood", mood);
			json.put("lot", lastOnline);
			return json;
		}
	}

	/** A signed-in device: where its datagrams come from, so replies and pushes reach it. */
	public static class Session {
		public final String id;
		public final User user;
		public final String device;
		public volatile InetSocketAddress address;
		public volatile long lastSeen;
		/** The device's push token (205) and its type, for pushes while the app is not connected. */
		public volatile String pushToken;
		public volatile int pushTokenType;

		Session(String id, User user, String device, InetSocketAddress address) {
			this.id = id;
			this.user = user;
			this.device = device;
			this.address = address;
			this.lastSeen = System.currentTimeMillis();
		}
	}

	/**
	 * One user's side of a contact with another: status 1 friends, 2 a request received, 3 a request
	 * sent, 0 none any more (kept as deleted, so a list refresh learns of it). The access values
	 * (1 allowed) say what this user lets the other do: call, chat, see the feed.
	 */
	public static class Contact {
		public final long utId;
		public int status;
		public boolean blocked;
		public int callAccess = 1;
		public int chatAccess = 1;
		public int feedAccess = 1;
		public long updateTime;
		public long addedTime;

		Contact(long utId) {
			this.utId = utId;
		}
	}

	private final SecureRandom random = new SecureRandom();
	private final Map<Long, User> users = new LinkedHashMap<Long, User>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final Set<String> reservedRingIds = new LinkedHashSet<String>();
	private final Map<String, Set<String>> deviceRingIds = new HashMap<String, Set<String>>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Set<String> confirmed = new LinkedHashSet<String>();
	private long nextUtId = 1001;
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private long nextId = 1;
	/** Downloads of each sticker set, counted by StickerDownload (StickerActions). */
	public final Map<Integer, Integer> stickerDownloads = new java.util.concurrent.ConcurrentHashMap<Integer, Integer>();
	private final Map<Long, Map<Long, Contact>> contacts = new HashMap<Long, Map<Long, Contact>>();
	private final Map<Long, Set<String>> phoneBooks = new HashMap<Long, Set<String>>();
	private long lastContactTime;


	/** A free ringID: "21" and eight digits, as the sign-in screen builds it. */
	public synchronized String newRingId() {
		String ringId;
		do {
			ringId = "21" + (10000000 + random.nextInt(90000000));
		} while (findByRingId(ringId) != null || reservedRingIds.contains(ringId));
		reservedRingIds.add(ringId);
		return ringId;
	}

	public synchronized boolean isReserved(String ringId) {
		return reservedRingIds.contains(ringId);
	}

	/** Creates an account under a ringID handed out by newRingId, or a new one if null. */
	public synchronized User addUser(String ringId, String name, String password) {
		if (ringId == null) {
			ringId = newRingId();
		}
		reservedRingIds.remove(ringId);
		User user = new User(nextUtId++, ringId, name, password);
		users.put(user.utId, user);
		return user;
	}

	public synchronized User user(long utId) {
		return users.get(utId);
	}

	public synchronized List<User> users() {
		return new ArrayList<User>(users.values());
	}

	public synchronized User findByRingId(String ringId) {
		for (User user : users.values()) {
			if (user.ringId.equals(ringId)) {
				return user;
			}
		}
		return null;
	}

	/** The dialing code is matched as given; a leading 0 of the number is not significant. */
	public synchronized User findByMobile(String dialingCode, String mobile) {
		if (mobile == null || mobile.length() == 0) {
			return null;
		}
		for (User user : users.values()) {
			if (user.dialingCode.equals(dialingCode) && stripZero(user.mobile).equals(stripZero(mobile))) {
				return user;
			}
		}
		return null;
	}

	private static String stripZero(String number) {
		return number.startsWith("0") ? number.substring(1) : number;
	}

	public synchronized User findByEmail(String email) {
		if (email == null || email.length() == 0) {
			return null;
		}
		for (User user : users.values()) {
			if (user.email.equalsIgnoreCase(email)) {
				return user;
			}
		}
		return null;
	}

	/** An account named by ringID, email or mobile number (with or without its dialing code). */
	public synchronized User findAccount(String id) {
		if (id == null) {
			return null;
		}
		User user = findByRingId(id);
		if (user == null) {
			user = findByEmail(id);
		}
		for (User each : users.values()) {
			if (user == null && each.mobile.length() > 0
					&& (id.equals(each.dialingCode + each.mobile) || stripZero(id).equals(stripZero(each.mobile)))) {
				user = each;
			}
		}
		return user;
	}

	/** A new session; an earlier session of the same user on the same device ends. */
	public synchronized Session openSession(User user, String device, InetSocketAddress address) {
		for (Session old : sessionsOf(user)) {
			if (old.device.equals(device)) {
				sessions.remove(old.id);
			}
		}
		Session session = new Session(Long.toHexString(random.nextLong() & Long.MAX_VALUE), user, device, address);
		sessions.put(session.id, session);
		rememberDevice(device, user.ringId);
		return session;
	}

	public synchronized Session session(String id) {
		return id == null ? null : sessions.get(id);
	}

	public synchronized void closeSession(Session session) {
		sessions.remove(session.id);
		session.user.lastOnline = System.currentTimeMillis();
	}

	public synchronized List<Session> sessionsOf(User user) {
		List<Session> list = new ArrayList<Session>();
		for (Session session : sessions.values()) {
			if (session.user == user) {
				list.add(session);
			}
		}
		return list;
	}

	public synchronized void rememberDevice(String device, String ringId) {
		Set<String> ringIds = deviceRingIds.get(device);
		if (ringIds == null) {
			ringIds = new LinkedHashSet<String>();
			deviceRingIds.put(device, ringIds);
		}
		ringIds.add(ringId);
	}

	public synchronized List<String> ringIdsOfDevice(String device) {
		Set<String> ringIds = deviceRingIds.get(device);
		return ringIds == null ? new ArrayList<String>() : new ArrayList<String>(ringIds);
	}

	/**
	 * A new verification code for what the key names (e.g. "mail:a@b.c"), kept until it is
	 * checked and printed, as the text message or the mail it stands in for would carry it.
	 */
	public synchronized String newCode(String key) {
		String code = String.valueOf(1000 + random.nextInt(9000));
		codes.put(key, code);
		System.out.println("[backend] verification code for " + key + ": " + code);
		return code;
	}

	/** Marks what the key names as verified by its code. */
	public synchronized void confirm(String key) {
		confirmed.add(key);
	}

	public synchronized boolean isConfirmed(String key) {
		return confirmed.contains(key);
	}

	/** The code kept for the key, or null. */
	public synchronized String code(String key) {
		return codes.get(key);
	}

	/** True if the code is the one kept for the key; a right code is used up. */
	public synchronized boolean checkCode(String key, String code) {
		if (code != null && code.equals(codes.get(key))) {
			codes.remove(key);
			return true;
		}
		return false;
	}

	/** A new id for a stored item (an image, a file name). */
	public synchronized long nextId() {
		return nextId++;
	}

	/** Keeps an uploaded file under its path below the resource base. */
	public synchronized void putFile(String path, byte[] bytes) {
		files.put(path, bytes);
	}

	/** The file kept under the path, or null. */
	public synchronized byte[] file(String path) {
		return files.get(path);
	}

	/** The owner's side of the contact with the other user, made (status 0) if there is none. */
	public synchronized Contact contact(User owner, long other) {
		Map<Long, Contact> mine = contacts.get(owner.utId);
		if (mine == null) {
			mine = new LinkedHashMap<Long, Contact>();
			contacts.put(owner.utId, mine);
		}
		Contact contact = mine.get(other);
		if (contact == null) {
			contact = new Contact(other);
			mine.put(other, contact);
		}
		return contact;
	}

	/** The owner's contacts, deleted ones included. */
	public synchronized List<Contact> contactsOf(User owner) {
		Map<Long, Contact> mine = contacts.get(owner.utId);
		return mine == null ? new ArrayList<Contact>() : new ArrayList<Contact>(mine.values());
	}

	/** Sets the owner's status for the other user and stamps the change with a rising time. */
	public synchronized void setStatus(User owner, long other, int status) {
		Contact contact = contact(owner, other);
		if (contact.status != 1 && status == 1) {
			contact.addedTime = System.currentTimeMillis();
		}
		contact.status = status;
		touch(contact);
	}

	/** Marks a change of the contact, so the owner's next list refresh brings it. */
	public synchronized void touch(Contact contact) {
		lastContactTime = Math.max(lastContactTime + 1, System.currentTimeMillis());
		contact.updateTime = lastContactTime;
	}

	/** The phone numbers the user synced, without spaces and dashes. */
	public synchronized Set<String> phoneBook(User owner) {
		Set<String> numbers = phoneBooks.get(owner.utId);
		if (numbers == null) {
			numbers = new LinkedHashSet<String>();
			phoneBooks.put(owner.utId, numbers);
		}
		return numbers;
	}
}
