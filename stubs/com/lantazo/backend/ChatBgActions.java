/*
 * Part of the backend replacement (see Backend): the chat background service of the sticker market
 * server. ChatBgHandler lists a small catalogue of backgrounds (id and file name); the files are
 * served under chatbg/<folder>/<name> of the sticker market resource base, each a plain image of
 * one colour, the thumbnail under the same name with "thumb" in front.
 */
package com.lantazo.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

class ChatBgActions {

	/** id, file name, colour */
	static final Object[][] CATALOGUE = {
			{ 2, "bg_01.jpg", 0xFFB3D9C2 },
			{ 3, "bg_02.jpg", 0xFFF2D6A2 },
			{ 4, "bg_03.jpg", 0xFFAFC6E9 },
	};

	static void register(Backend backend) {
		backend.http.on("/ringmarket/ChatBgHandler", exchange -> {
			HttpApi.body(exchange);
			JSONArray list = new JSONArray();
			for (Object[] background : CATALOGUE) {
				list.put(new JSONObject().put("id", background[0]).put("name", background[1]));
			}
			HttpApi.json(exchange, new JSONObject().put("sucs", true).put("chatBgImageList", list));
		});

		backend.http.on("/chatbg/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			boolean thumb = name.startsWith("thumb");
			for (Object[] background : CATALOGUE) {
				if (background[1].equals(thumb ? name.substring(5) : name)) {
					HttpApi.reply(exchange, 200, "image/png", image((Integer) background[2], thumb ? 60 : 360));
					return;
				}
			}
			HttpApi.reply(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		});
	}

	private static byte[] image(int colour, int width) throws java.io.IOException {
		BufferedImage image = new BufferedImage(width, width * 16 / 9, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, colour);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
