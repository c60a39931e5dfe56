/*
 * Part of the backend replacement (see Backend): the chat side of the auth server, on the Store and
 * the chat relay that stands in for the chat servers: where the offline server is (83), a friend's
 * chat server (175, and 375 to the friend), a group's chat server (134, and 334 to the other
 * members), members added to a group (135, and 335 to them), the presence of a group's members
 * (136, answered with a 336 for each).
 */
package com.lantazo.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

class ChatActions {

	/** Presence as the app counts it (LastSeenFormatter): 2 online, 1 away. */
	private static final int ONLINE = 2, AWAY = 1;

	static void register(Backend backend) {
		Store store = backend.store;
		AuthServer auth = backend.auth;

		auth.onSession(83, request -> new JSONObject().put("sucs", true).put("oIP", Backend.HOST)
				.put("oPrt", backend.chatPort()));

		// a friend's chat server; the friend hears who opened a chat (375); an unknown user is rc 1,
		// which stops the messages waiting for that chat
		auth.onSession(175, request -> {
			long friendId = request.json.optLong("futId");
			Store.User friend = store.user(friendId);
			if (friend == null) {
				return new JSONObject().put("sucs", false).put("futId", friendId).put("rc", 1);
			}
			Store.User self = request.session.user;
			auth.push(friend, 375, chatServer(backend, self).put("futId", self.utId));
			return chatServer(backend, friend).put("futId", friendId);
		});

		// a group's chat server, for a member of the group the chat servers keep; the other members
		// are told to register too (334)
		auth.onSession(134, request -> {
			long groupId = Long.parseLong(request.json.optString("grpId", "0"));
			List<Long> members = backend.chat.groupMembers(groupId);
			long self = request.session.user.utId;
			if (members == null || !members.contains(self)) {
				return new JSONObject().put("sucs", false).put("grpId", groupId).put("mg", "Not a member of this group");
			}
			for (long member : members) {
				if (member != self && store.user(member) != null) {
					auth.push(store.user(member), 334, groupServer(backend, groupId));
				}
			}
			return groupServer(backend, groupId);
		});

		// members added to a group: each new member hears of the group's chat server (335)
		auth.onSession(135, request -> {
			long groupId = request.json.optLong("grpId");
			List<Long> members = backend.chat.groupMembers(groupId);
			if (members == null || !members.contains(request.session.user.utId)) {
				return new JSONObject().put("sucs", false).put("mg", "Not a member of this group");
			}
			JSONArray added = request.json.optJSONArray("mIds");
			for (int i = 0; added != null && i < added.length(); i++) {
				Store.User member = store.user(added.optLong(i));
				if (member != null) {
					auth.push(member, 335, groupServer(backend, groupId));
				}
			}
			return new JSONObject().put("sucs", true);
		});

		// the presence of each member named, one 336 each
		auth.onSession(136, request -> {
			JSONArray ids = request.json.optJSONArray("mIds");
			for (int i = 0; ids != null && i < ids.length(); i++) {
				Store.User member = store.user(ids.optLong(i));
				if (member != null) {
					auth.push(request.session, 336, new JSONObject().put("futId", member.utId).put("nm", member.name)
							.put("psnc", presence(store, member)).put("mood", member.mood).put("dvc", 2));
				}
			}
			return new JSONObject().put("sucs", true).put("grpId", request.json.optLong("grpId"));
		});
	}

	/** The 175/375 reply: the chat server and what the chat screen shows of the user. */
	private static JSONObject chatServer(Backend backend, Store.User user) throws Exception {
		return new JSONObject().put("sucs", true).put("chIp", Backend.HOST).put("chRp", backend.chatPort())
				.put("psnc", presence(backend.store, user)).put("mood", user.mood).put("dvc", 2).put("apt", 2)
				.put("fn", user.name).put("prIm", user.profileImage).put("lot", user.lastOnline);
	}

	private static JSONObject groupServer(Backend backend, long groupId) throws Exception {
		return new JSONObject().put("sucs", true).put("grpId", groupId).put("chIp", Backend.HOST)
				.put("chRp", backend.chatPort());
	}

	private static int presence(Store store, Store.User user) {
		return store.sessionsOf(user).isEmpty() ? AWAY : ONLINE;
	}
}
