/*
 * Part of the backend replacement (see Backend): the chat settings' default chat backgrounds
 * (ChatBgHandler: a small catalogue held below, each a plain solid placeholder image in its colour,
 * served as chatbg/d2/<dpi>/<file> and thumb<file>).
 */
package com.lantazo.backend;

import org.json.JSONArray;
import org.json.JSONObject;

class ChatListActions {

	/** The default backgrounds: id, file name, colour (rrggbb). */
	static final String[][] BACKGROUNDS = {
			{ "1", "bg_01.jpg", "cfe8f0" },
			{ "2", "bg_02.jpg", "f0e6cf" },
			{ "3", "bg_03.jpg", "dcefd2" },
			{ "4", "bg_04.jpg", "e8d8f0" },
			{ "5", "bg_05.jpg", "f0d2d2" },
			{ "6", "bg_06.jpg", "d2d8f0" } };

	static void register(Backend backend) {
		backend.http.on("/ringmarket/ChatBgHandler", exchange -> {
			JSONArray list = new JSONArray();
			for (String[] background : BACKGROUNDS) {
				list.put(new JSONObject().put("id", Integer.parseInt(background[0])).put("name", background[1]));
			}
			HttpApi.json(exchange, new JSONObject().put("sucs", true).put("chatBgImageList", list));
		});

		// chatbg/d2/<dpi>/<file> or thumb<file>
		backend.http.on("/chatbg/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String file = path.substring(path.lastIndexOf('/') + 1);
			for (String[] background : BACKGROUNDS) {
				if (file.equals(background[1]) || file.equals("thumb" + background[1])) {
					HttpApi.reply(exchange, 200, "image/jpeg", HttpApi.solidImage(background[2], file.startsWith("thumb") ? 64 : 320, "jpg"));
					return;
				}
			}
			HttpApi.reply(exchange, 404, "text/plain", new byte[0]);
		});
	}
}
