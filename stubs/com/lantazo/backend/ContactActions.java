/*
 * Part of the backend replacement (see Backend): the contacts side of the auth server, on the
 * Store's contacts between users: the synced phone book (284), the friend list as id pages (29) and
 * binary contact records (23, 24), friend requests sent, accepted and removed (127, 129, 128) with
 * their pushes to the other user (327, 329, 328), people you may know (31, 32), people search (34),
 * block and unblock (243), per-contact access (82), presence (199) and user details (204).
 * The official account is in every user's list as a friend of contact type 3.
 */
package com.lantazo.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class ContactActions {

	/** Id records in one page of the friend list (29): 11 bytes each. */
	static final int PAGE = 100;

	static void register(Backend backend) {
		Store store = backend.store;
		AuthServer auth = backend.auth;

		// the phone book: numbers (type 2) are kept; the users among them become suggestions (31)
		auth.onSession(284, request -> {
			JSONArray list = request.json.optJSONArray("cnLst");
			Set<String> book = store.phoneBook(request.session.user);
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject entry = list.getJSONObject(i);
				for (String value : entry.optString("val").split(",")) {
					if (value.trim().length() > 0) {
						book.add(value.trim().replace("-", "").replace(" ", ""));
					}
				}
			}
			return new JSONObject().put("sucs", true);
		});

		// the friend list as pages of id records changed after the client's cursor (ut)
		auth.onSession(29, request -> {
			Store.User user = request.session.user;
			follow(store, user, backend.official);
			long since = request.json.optLong("ut", 0);
			List<Store.Contact> changed = new ArrayList<Store.Contact>();
			for (Store.Contact contact : store.contactsOf(user)) {
				if (contact.updateTime > since) {
					changed.add(contact);
				}
			}
			int pages = Math.max(1, (changed.size() + PAGE - 1) / PAGE);
			byte[] last = null;
			for (int page = 0; page < pages; page++) {
				ByteArrayOutputStream records = new ByteArrayOutputStream();
				for (Store.Contact contact : changed.subList(page * PAGE, Math.min(changed.size(), (page + 1) * PAGE))) {
					records.write(AuthServer.longBytes(contact.utId, 8));
					records.write(new byte[] { 0, 0, (byte) contact.status });
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				AuthServer.attribute(out, 20, new byte[] { 1 });
				AuthServer.attribute(out, 4, AuthServer.intBytes(pages, 2));
				AuthServer.attribute(out, 5, AuthServer.intBytes(page, 2));
				longAttribute(out, 19, records.toByteArray());
				if (page < pages - 1) {
					auth.send(request.from, 29, out.toByteArray(), null);
				} else {
					last = out.toByteArray();
				}
			}
			return last;
		});

		// the details of the contacts whose ids the request packs as 8 signed bytes each
		auth.onSession(23, request -> {
			Store.User user = request.session.user;
			JSONArray bytes = request.json.optJSONArray("utIDs");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			AuthServer.attribute(out, 20, new byte[] { 1 });
			for (int i = 0; bytes != null && i + 8 <= bytes.length(); i += 8) {
				long utId = 0;
				for (int b = 0; b < 8; b++) {
					utId = (utId << 8) | (bytes.getInt(i + b) & 0xff);
				}
				Store.User other = store.user(utId);
				if (other != null) {
					longAttribute(out, 101, record(backend, user, other));
				}
			}
			return out.toByteArray();
		});

		// one contact's record again, after a request that found the contact changed
		auth.onSession(24, request -> {
			Store.User other = store.user(request.json.optLong("utId"));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			AuthServer.attribute(out, 20, new byte[] { (byte) (other != null ? 1 : 0) });
			if (other != null) {
				longAttribute(out, 101, record(backend, request.session.user, other));
			}
			return out.toByteArray();
		});

		// a friend request; to someone who asked first it makes friends at once
		auth.onSession(127, request -> {
			Store.User user = request.session.user;
			Store.User other = store.user(request.json.optLong("utId"));
			if (other == null || other == user) {
				return failure("No such user", 0).put("utId", request.json.optLong("utId"));
			}
			if (store.contact(other, user.utId).blocked) {
				return failure("You can't add " + other.name + " as a friend", 0).put("utId", other.utId);
			}
			int status = store.contact(user, other.utId).status;
			if (status == 1 || status == 3) {
				return failure(status == 1 ? "Already friends" : "Friend request already sent", 35).put("utId", other.utId);
			}
			if (status == 2) {
				return befriend(backend, user, other);
			}
			store.setStatus(user, other.utId, 3);
			store.setStatus(other, user.utId, 2);
			auth.push(other, 327, profile(backend, other, user).put("sucs", true));
			return profile(backend, user, other).put("sucs", true);
		});

		// accepting a request received
		auth.onSession(129, request -> {
			Store.User user = request.session.user;
			Store.User other = store.user(request.json.optLong("utId"));
			if (other == null || store.contact(user, other.utId).status != 2) {
				return failure("The friend request is no longer there", 36).put("utId", request.json.optLong("utId"));
			}
			return befriend(backend, user, other);
		});

		// removing a friend, cancelling a request sent or rejecting one received
		auth.onSession(128, request -> {
			Store.User user = request.session.user;
			Store.User other = store.user(request.json.optLong("utId"));
			if (other == null || store.contact(user, other.utId).status == 0) {
				return failure("Not in your contacts", 0).put("utId", request.json.optLong("utId"));
			}
			store.setStatus(user, other.utId, 0);
			store.setStatus(other, user.utId, 0);
			auth.push(other, 328, new JSONObject().put("sucs", true).put("utId", user.utId));
			return new JSONObject().put("sucs", true).put("utId", other.utId);
		});

		// people you may know: users in the phone book and friends of friends, not yet contacts
		auth.onSession(31, request -> {
			Store.User user = request.session.user;
			Set<Long> ids = new LinkedHashSet<Long>();
			Set<String> book = store.phoneBook(user);
			for (Store.User each : store.users()) {
				if (each.mobile.length() > 0 && (book.contains(each.mobile) || book.contains(each.dialingCode + each.mobile))) {
					ids.add(each.utId);
				}
			}
			for (Store.Contact friend : store.contactsOf(user)) {
				Store.User other = store.user(friend.utId);
				if (friend.status == 1 && other != backend.official) {
					for (Store.Contact second : store.contactsOf(other)) {
						if (second.status == 1) {
							ids.add(second.utId);
						}
					}
				}
			}
			JSONArray list = new JSONArray();
			for (Long id : ids) {
				if (id != user.utId && id != backend.official.utId && store.contact(user, id).status == 0
						&& !store.contact(user, id).blocked) {
					list.put(id);
				}
			}
			return new JSONObject().put("sucs", true).put("uIds", list);
		});

		// the details of suggested users
		auth.onSession(32, request -> {
			Store.User user = request.session.user;
			JSONArray ids = request.json.optJSONArray("idList");
			JSONArray contacts = new JSONArray();
			for (int i = 0; ids != null && i < ids.length(); i++) {
				Store.User other = store.user(ids.getLong(i));
				if (other != null) {
					contacts.put(profile(backend, user, other));
				}
			}
			return new JSONObject().put("sucs", contacts.length() > 0).put("contacts", contacts)
					.put("re", "0-" + Math.max(0, contacts.length() - 1));
		});

		// people search: ringID (with or without its 21), name or mobile number
		auth.onSession(34, request -> {
			Store.User user = request.session.user;
			String query = request.json.optString("schPm").trim();
			String lower = query.toLowerCase();
			JSONArray found = new JSONArray();
			for (Store.User each : store.users()) {
				if (each == user || each.password == null || lower.length() == 0) {
					continue;
				}
				if (each.ringId.equals(query) || each.ringId.equals("21" + query) || each.name.toLowerCase().contains(lower)
						|| (each.mobile.length() > 0 && (each.mobile.contains(query) || (each.dialingCode + each.mobile).contains(query)))) {
					found.put(new JSONObject().put("uId", each.ringId).put("nm", each.name).put("el", each.email).put("cnty", "")
							.put("utId", each.utId).put("prIm", each.profileImage).put("nmf", mutual(store, user, each)));
				}
			}
			if (found.length() == 0) {
				return failure("No one found for " + query, 0).put("schPm", query);
			}
			return new JSONObject().put("sucs", true).put("schPm", query).put("searchedcontaclist", found);
		});

		// block (bv 0) or unblock (bv 1): a blocked user can't send a request, see the presence or
		// reach the blocker by chat, call or feed; the reply carries the access restored by an unblock
		auth.onSession(243, request -> {
			Store.User user = request.session.user;
			JSONArray ids = request.json.optJSONArray("idList");
			boolean block = request.json.optInt("bv") == 0;
			Store.Contact last = null;
			for (int i = 0; ids != null && i < ids.length(); i++) {
				if (store.user(ids.getLong(i)) != null) {
					last = store.contact(user, ids.getLong(i));
					last.blocked = block;
					store.touch(last);
				}
			}
			if (last == null) {
				return failure("No such user", 0);
			}
			return new JSONObject().put("sucs", true).put("idList", ids).put("bv", request.json.optInt("bv"))
					.put("chta", block ? 0 : last.chatAccess).put("cla", block ? 0 : last.callAccess)
					.put("fda", block ? 0 : last.feedAccess);
		});

		// what a contact may do: sn 6 call, 7 chat, 8 feed; sv 1 allowed, 0 not
		auth.onSession(82, request -> {
			Store.User user = request.session.user;
			long utId = request.json.optLong("utId");
			int sn = request.json.optInt("sn");
			int sv = request.json.optInt("sv");
			if (store.user(utId) == null || store.contact(user, utId).status == 0 || sn < 6 || sn > 8) {
				return failure("Not in your contacts", 0).put("utId", utId);
			}
			Store.Contact contact = store.contact(user, utId);
			if (sn == 6) {
				contact.callAccess = sv;
			} else if (sn == 7) {
				contact.chatAccess = sv;
			} else {
				contact.feedAccess = sv;
			}
			store.touch(contact);
			return new JSONObject().put("sucs", true).put("sn", sn).put("sv", sv).put("utId", utId);
		});

		// presence (psnc 2 online, 1 offline) while signed in; hidden from users the person blocked
		auth.onSession(199, request -> {
			Store.User other = store.user(request.json.optLong("futId"));
			if (other == null) {
				return failure("No such user", 0).put("futId", request.json.optLong("futId"));
			}
			JSONObject reply = new JSONObject().put("sucs", true).put("futId", other.utId).put("mood", other.mood);
			if (!store.contact(other, request.session.user.utId).blocked) {
				reply.put("psnc", store.sessionsOf(other).isEmpty() ? 1 : 2).put("lot", other.lastOnline).put("dvc", 2);
			}
			return reply;
		});

		// a user's details (the own ones without utId)
		auth.onSession(204, request -> {
			Store.User user = request.session.user;
			Store.User other = request.json.has("utId") ? store.user(request.json.optLong("utId")) : user;
			if (other == null) {
				return failure("No such user", 0);
			}
			// the chat screen reads the name under nm, the other screens under fn
			return new JSONObject().put("sucs", true).put("utId", other.utId)
					.put("userDetails", profile(backend, user, other).put("nm", other.name));
		});
	}

	/** The official account is in every user's list, a friend from the first list request on. */
	private static void follow(Store store, Store.User user, Store.User official) {
		if (user != official && store.contact(user, official.utId).updateTime == 0) {
			store.setStatus(user, official.utId, 1);
		}
	}

	private static JSONObject befriend(Backend backend, Store.User user, Store.User other) throws Exception {
		backend.store.setStatus(user, other.utId, 1);
		backend.store.setStatus(other, user.utId, 1);
		backend.auth.push(other, 329, profile(backend, other, user).put("sucs", true));
		return profile(backend, user, other).put("sucs", true);
	}

	private static JSONObject failure(String message, int rc) throws Exception {
		JSONObject reply = new JSONObject().put("sucs", false).put("mg", message);
		return rc != 0 ? reply.put("rc", rc) : reply;
	}

	/** The other user's profile as the viewer's contact: friendship status, contact type, access. */
	static JSONObject profile(Backend backend, Store.User viewer, Store.User other) throws Exception {
		Store.Contact contact = backend.store.contact(viewer, other.utId);
		return other.toJson().put("frnS", contact.status).put("ct", other == backend.official ? 3 : 1)
				.put("nmf", mutual(backend.store, viewer, other)).put("ut", contact.updateTime)
				.put("cla", contact.blocked ? 0 : contact.callAccess).put("chta", contact.blocked ? 0 : contact.chatAccess)
				.put("fda", contact.blocked ? 0 : contact.feedAccess);
	}

	/** The number of friends two users have in common. */
	static int mutual(Store store, Store.User a, Store.User b) {
		Set<Long> friends = new LinkedHashSet<Long>();
		for (Store.Contact each : store.contactsOf(a)) {
			if (each.status == 1) {
				friends.add(each.utId);
			}
		}
		int count = 0;
		for (Store.Contact each : store.contactsOf(b)) {
			if (each.status == 1 && friends.contains(each.utId)) {
				count++;
			}
		}
		return count;
	}

	/** One binary contact record (tags of BasicByteParser.parseAttributes); status 0 is deleted. */
	static byte[] record(Backend backend, Store.User viewer, Store.User other) throws IOException {
		Store.Contact contact = backend.store.contact(viewer, other.utId);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		AuthServer.attribute(out, 7, AuthServer.longBytes(other.utId, 8));
		AuthServer.attribute(out, 16, other.ringId.getBytes(StandardCharsets.UTF_8));
		AuthServer.attribute(out, 17, other.name.getBytes(StandardCharsets.UTF_8));
		if (other.profileImage.length() > 0) {
			AuthServer.attribute(out, 151, other.profileImage.getBytes(StandardCharsets.UTF_8));
		}
		AuthServer.attribute(out, 152, AuthServer.longBytes(other.profileImageId, 8));
		AuthServer.attribute(out, 102, new byte[] { (byte) (other == backend.official ? 3 : 1) });
		AuthServer.attribute(out, 104, new byte[] { (byte) contact.status });
		AuthServer.attribute(out, 105, new byte[] { (byte) (contact.blocked ? 1 : 0) });
		AuthServer.attribute(out, 110, new byte[] { (byte) (contact.blocked ? 0 : contact.callAccess) });
		AuthServer.attribute(out, 111, new byte[] { (byte) (contact.blocked ? 0 : contact.chatAccess) });
		AuthServer.attribute(out, 112, new byte[] { (byte) (contact.blocked ? 0 : contact.feedAccess) });
		AuthServer.attribute(out, 108, new byte[] { (byte) mutual(backend.store, viewer, other) });
		AuthServer.attribute(out, 160, AuthServer.longBytes(contact.updateTime, 8));
		AuthServer.attribute(out, 107, AuthServer.longBytes(contact.updateTime, 8));
		AuthServer.attribute(out, 168, AuthServer.longBytes(contact.addedTime, 8));
		if (contact.status == 0) {
			AuthServer.attribute(out, 24, new byte[] { 1 });
		}
		return out.toByteArray();
	}

	/** A record with a 2-byte length (tags 19 and 101). */
	static void longAttribute(ByteArrayOutputStream out, int tag, byte[] value) throws IOException {
		out.write(tag >> 8);
		out.write(tag);
		out.write(value.length >> 8);
		out.write(value.length);
		out.write(value);
	}
}
