/*
 * Part of the backend replacement (see Backend): the chat media upload server. The chat image,
 * video and voice message uploads (HTTP ChatImageHandler, Mp4Handler, Mp3Handler) keep the file of
 * a signed-in user and answer its path, which the app puts in the chat message; the file is served
 * back under the image resource base like the profile uploads (ProfileActions).
 */
package com.lantazo.backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

class MediaActions {

	static void register(Backend backend) {
		Store store = backend.store;
		backend.http.on("/ringmarket/ChatImageHandler", exchange -> upload(store, exchange, "i", ".jpg"));
		backend.http.on("/ringmarket/Mp4Handler", exchange -> upload(store, exchange, "v", ".mp4"));
		backend.http.on("/ringmarket/Mp3Handler", exchange -> upload(store, exchange, "a", ".mp3"));
	}

	/** Keeps the file (multipart: sId, file) under uploads/<utId>/ and answers its path (iurl). */
	private static void upload(Store store, HttpExchange exchange, String kind, String extension) throws Exception {
		Map<String, byte[]> parts = ProfileActions.multipart(exchange);
		byte[] id = parts.get("sId");
		Store.Session session = id == null ? null : store.session(new String(id, StandardCharsets.UTF_8));
		byte[] file = parts.get("file");
		if (session == null || file == null || file.length == 0) {
			HttpApi.json(exchange, new JSONObject().put("sucs", false).put("mg", session == null ? "Invalid session" : "No file"));
			return;
		}
		String path = ProfileActions.UPLOADS + session.user.utId + "/" + kind + store.nextId() + extension;
		store.putFile(path, file);
		HttpApi.json(exchange, new JSONObject().put("sucs", true).put("iurl", path));
	}
}
