/*
 * Part of the backend replacement (see Backend): the profile and settings side of the auth server
 * and the image upload server, on the Store's User: display name (25), password (130), mobile
 * number (212) and email (221) with their verification codes, settings (216), the photo and cover
 * uploads (HTTP ImageUploadHandler / CoverImageUploadHandler, then 63 / 103), their removal
 * (43 / 104), and the uploaded files served back under the image resource base.
 */
package com.lantazo.backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

class ProfileActions {

	/** The path the uploaded files are served under, below the image resource base. */
	static final String UPLOADS = "uploads/";

	/** 216's setting numbers by their names in own info (28). */
	private static final String[] SETTINGS = { null, "wle", "ple", "cfs", "pns", "cls", "cla", "chta", "fda", "anc", "ancht" };

	static void register(Backend backend) {
		Store store = backend.store;
		AuthServer auth = backend.auth;

		auth.onSession(25, request -> {
			String name = request.json.optString("st").trim();
			if (name.length() == 0) {
				return new JSONObject().put("sucs", false).put("mg", "Name can't be empty");
			}
			request.session.user.name = name;
			return new JSONObject().put("sucs", true).put("fn", name);
		});

		auth.onSession(130, request -> {
			Store.User user = request.session.user;
			String password = request.json.optString("nPw");
			if (user.password != null && !user.password.equals(request.json.optString("oPw"))) {
				return new JSONObject().put("sucs", false).put("mg", "Old password is wrong");
			}
			if (password.length() == 0) {
				return new JSONObject().put("sucs", false).put("mg", "New password is required");
			}
			user.password = password;
			return new JSONObject().put("sucs", true).put("mg", "Password changed");
		});

		// a number checked by the phone check (pkd) is verified at once; otherwise a code is made
		// and kept, and the number is verified with it (vc)
		auth.onSession(212, request -> {
			Store.User user = request.session.user;
			String dialingCode = request.json.optString("mblDc");
			String mobile = request.json.optString("mbl");
			if (mobile.length() == 0) {
				return new JSONObject().put("sucs", false).put("mg", "Please give a number");
			}
			Store.User other = store.findByMobile(dialingCode, mobile);
			if (other != null && other != user) {
				return new JSONObject().put("sucs", false).put("mg", "This number is used by another account");
			}
			String key = "mobile:" + dialingCode + mobile;
			if (!request.json.optBoolean("pkd") && !request.json.has("vc")) {
				store.newCode(key);
				return new JSONObject().put("sucs", true).put("mblDc", dialingCode).put("mbl", mobile)
						.put("mg", "A verification code was sent");
			}
			if (!request.json.optBoolean("pkd") && !store.checkCode(key, request.json.optString("vc"))) {
				return new JSONObject().put("sucs", false).put("mg", "Wrong verification code");
			}
			user.dialingCode = dialingCode;
			user.mobile = mobile;
			user.mobileVerified = true;
			return new JSONObject().put("sucs", true).put("mblDc", dialingCode).put("mbl", mobile).put("mg", "Verified");
		});

		// without a code one is made and kept for the address; with the right one (vc) it is the
		// account's verified email
		auth.onSession(221, request -> {
			Store.User user = request.session.user;
			String email = request.json.optString("el");
			if (email.length() == 0) {
				return new JSONObject().put("sucs", false).put("mg", "Email is not valid");
			}
			Store.User other = store.findByEmail(email);
			if (other != null && other != user) {
				return new JSONObject().put("sucs", false).put("mg", "This email is used by another account");
			}
			if (!request.json.has("vc")) {
				store.newCode("mail:" + email);
				return new JSONObject().put("sucs", true).put("el", email).put("mg", "A verification code was sent");
			}
			if (!store.checkCode("mail:" + email, request.json.optString("vc"))) {
				return new JSONObject().put("sucs", false).put("mg", "Wrong verification code");
			}
			user.email = email;
			user.emailVerified = true;
			return new JSONObject().put("sucs", true).put("el", email).put("vc", request.json.optString("vc"))
					.put("mg", "Verified");
		});

		auth.onSession(216, request -> {
			int number = request.json.optInt("sn");
			if (number < 1 || number >= SETTINGS.length) {
				return new JSONObject().put("sucs", false).put("mg", "Unknown setting");
			}
			int value = request.json.optInt("sv");
			request.session.user.settings.put(SETTINGS[number], value);
			return new JSONObject().put("sucs", true).put("sn", number).put("sv", value).put(SETTINGS[number], value);
		});

		// the uploaded image (iurl) becomes the profile photo (63) or the cover (103)
		auth.onSession(63, request -> {
			Store.User user = request.session.user;
			user.profileImage = request.json.optString("iurl");
			user.profileImageId = user.profileImage.length() == 0 ? 0 : store.nextId();
			return new JSONObject().put("sucs", true).put("imgId", user.profileImageId);
		});
		auth.onSession(103, request -> {
			Store.User user = request.session.user;
			user.coverImage = request.json.optString("iurl");
			user.coverImageId = user.coverImage.length() == 0 ? 0 : store.nextId();
			return new JSONObject().put("sucs", true).put("imgId", user.coverImageId);
		});
		auth.onSession(43, request -> {
			request.session.user.profileImage = "";
			request.session.user.profileImageId = 0;
			return new JSONObject().put("sucs", true);
		});
		auth.onSession(104, request -> {
			request.session.user.coverImage = "";
			request.session.user.coverImageId = 0;
			return new JSONObject().put("sucs", true);
		});

		backend.http.on("/ringmarket/ImageUploadHandler", exchange -> upload(store, exchange, "p"));
		backend.http.on("/ringmarket/CoverImageUploadHandler", exchange -> upload(store, exchange, "c"));
		backend.http.on("/" + UPLOADS, exchange -> {
			byte[] file = store.file(exchange.getRequestURI().getPath().substring(1));
			if (file == null) {
				HttpApi.reply(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			} else {
				HttpApi.reply(exchange, 200, "image/jpeg", file);
			}
		});
	}

	/**
	 * Keeps an uploaded image of a signed-in user (multipart: sId, crop x, y, w, h, file) under
	 * uploads/<utId>/<name>, its crop under pcrp<name> and a small copy under pthumb<name>, the
	 * names the app derives from the answered path.
	 */
	private static void upload(Store store, HttpExchange exchange, String kind) throws Exception {
		Map<String, byte[]> parts = multipart(exchange);
		Store.Session session = store.session(text(parts.get("sId")));
		byte[] file = parts.get("file");
		if (session == null || file == null || file.length == 0) {
			HttpApi.json(exchange, new JSONObject().put("sucs", false).put("mg", session == null ? "Invalid session" : "No image"));
			return;
		}
		String dir = UPLOADS + session.user.utId + "/";
		String name = kind + store.nextId() + ".jpg";
		byte[] crop = file;
		byte[] thumb = file;
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(file));
		if (image != null) {
			int x = Math.max(0, Math.min(number(parts.get("x")), image.getWidth() - 1));
			int y = Math.max(0, Math.min(number(parts.get("y")), image.getHeight() - 1));
			int w = number(parts.get("w")) > 0 ? Math.min(number(parts.get("w")), image.getWidth() - x) : image.getWidth() - x;
			int h = number(parts.get("h")) > 0 ? Math.min(number(parts.get("h")), image.getHeight() - y) : image.getHeight() - y;
			BufferedImage cropped = image.getSubimage(x, y, w, h);
			crop = jpeg(cropped);
			int size = Math.max(1, Math.min(150, Math.min(w, h)));
			BufferedImage small = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
			small.getGraphics().drawImage(cropped, 0, 0, size, size, null);
			thumb = jpeg(small);
		}
		store.putFile(dir + name, file);
		store.putFile(dir + "pcrp" + name, crop);
		store.putFile(dir + "pthumb" + name, thumb);
		HttpApi.json(exchange, new JSONObject().put("sucs", true).put("iurl", dir + name));
	}

	private static byte[] jpeg(BufferedImage image) throws Exception {
		BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		rgb.getGraphics().drawImage(image, 0, 0, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(rgb, "jpg", out);
		return out.toByteArray();
	}

	/** The parts of a multipart/form-data body by name. */
	static Map<String, byte[]> multipart(HttpExchange exchange) throws Exception {
		Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (at < 0) {
			return parts;
		}
		// ISO-8859-1 keeps one char per byte, so the parts' bytes come back unchanged
		String body = new String(HttpApi.body(exchange), StandardCharsets.ISO_8859_1);
		String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "");
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			int nameAt = part.indexOf("name=\"");
			if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
				continue;
			}
			String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
			String value = part.substring(headerEnd + 4);
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			parts.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	private static String text(byte[] value) {
		return value == null ? null : new String(value, StandardCharsets.UTF_8);
	}

	private static int number(byte[] value) {
		try {
			return Integer.parseInt(text(value).trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
