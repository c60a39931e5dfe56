/*
 * Part of the backend replacement (see Backend): the group side of the image upload server. A group
 * photo (HTTP GroupContentHandler, multipart: sId, uId, file) of a signed-in user is kept as it
 * came under uploads/<utId>/g<n>.jpg, served back by ProfileActions' uploads handler; the answer's
 * cIm is that path, which the app then hands to the group's members through the chat servers.
 */
package com.lantazo.backend;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

class GroupActions {

	static void register(Backend backend) {
		Store store = backend.store;
		backend.http.on("/ringmarket/GroupContentHandler", exchange -> {
			Map<String, byte[]> parts = ProfileActions.multipart(exchange);
			byte[] session = parts.get("sId");
			Store.Session owner = session == null ? null : store.session(new String(session, StandardCharsets.UTF_8));
			byte[] file = parts.get("file");
			if (owner == null || file == null || file.length == 0) {
				HttpApi.json(exchange, new JSONObject().put("sucs", false).put("mg", owner == null ? "Invalid session" : "No image"));
				return;
			}
			String path = ProfileActions.UPLOADS + owner.user.utId + "/g" + store.nextId() + ".jpg";
			store.putFile(path, file);
			HttpApi.json(exchange, new JSONObject().put("sucs", true).put("cIm", path));
		});
	}
}
