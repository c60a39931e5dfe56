/*
 * Part of the backend replacement (see Backend): a user's short details for a signed-in user (204),
 * by which the chat list names senders it has no profile of: the stored user's id, name and photo.
 */
package com.lantazo.backend;

import org.json.JSONObject;

class UserDetailsActions {

	static void register(Backend backend) {
		backend.auth.onSession(204, request -> {
			long utId = request.json.optLong("utId");
			Store.User user = backend.store.user(utId);
			if (user == null) {
				return new JSONObject().put("sucs", false).put("utId", utId).put("rc", 1);
			}
			JSONObject details = new JSONObject().put("utId", user.utId).put("fn", user.name)
					.put("prIm", user.profileImage == null ? "" : user.profileImage);
			return new JSONObject().put("sucs", true).put("utId", user.utId).put("userDetails", details);
		});
	}
}
