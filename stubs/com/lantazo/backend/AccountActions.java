/*
 * Part of the backend replacement (see Backend): the account side of the auth server and its HTTP
 * API, on the Store: server constants, the auth server's address, new ringIDs, sign-in, sign-up with
 * its verification codes, recovery, the session checks, own info and the ringIDs used on a device
 * with an account's recovery options.
 */
package com.lantazo.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

class AccountActions {

	static void register(Backend backend) {
		Store store = backend.store;
		AuthServer auth = backend.auth;

		backend.http.on("/cnstnts", exchange -> {
			String base = backend.baseUrl();
			HttpApi.json(exchange, new JSONObject().put("sucs", true).put("ac", base).put("ims", base)
					.put("imsres", base).put("stmapi", base).put("stmres", base).put("vodapi", base)
					.put("vodres", base).put("utId", backend.official.utId));
		});

		// lt 1 ringID, 2 mblDc and mbl, 3 the email under "el" in the query
		backend.http.on("/comports", exchange -> {
			Map<String, String> params = HttpApi.params(exchange);
			String lt = params.get("lt");
			Store.User user = "2".equals(lt) ? store.findByMobile(params.get("mblDc"), params.get("mbl"))
					: "3".equals(lt) ? store.findByEmail(params.get("el")) : store.findByRingId(params.get("ringID"));
			JSONObject reply = new JSONObject().put("success", user != null);
			if (user != null) {
				reply.put("ringID", user.ringId).put("authServerIP", Backend.HOST).put("comPort", auth.getPort());
			} else {
				reply.put("rc", 1).put("mg", "No account found");
			}
			HttpApi.json(exchange, reply);
		});

		backend.http.on("/ringid", exchange -> {
			HttpApi.params(exchange);
			HttpApi.json(exchange, new JSONObject().put("success", true).put("ringID", store.newRingId())
					.put("authServerIP", Backend.HOST).put("comPort", auth.getPort()));
		});

		// sign-in: lt 1 ringID, 2 mobile, 3 email; the stored password decides. A session of the
		// same account on another device expires (75).
		auth.on(20, request -> {
			JSONObject json = request.json;
			int lt = json.optInt("lt", 1);
			Store.User user = lt == 2 ? store.findByMobile(json.optString("mblDc"), json.optString("mbl"))
					: lt == 3 ? store.findByEmail(json.optString("el")) : store.findByRingId(json.optString("rid"));
			if (user == null) {
				return new JSONObject().put("sucs", false).put("mg", "No account found");
			}
			// the token of a password reset (219) signs in once in place of the password, as the
			// recovery screen hands it to the sign-in
			if ((user.password == null || !user.password.equals(json.optString("usrPw", null)))
					&& !store.checkCode("token:" + user.ringId, json.optString("usrPw", null))) {
				return new JSONObject().put("sucs", false).put("mg", "Wrong password");
			}
			String device = json.optString("did", "");
			for (Store.Session other : store.sessionsOf(user)) {
				if (!other.device.equals(device)) {
					auth.push(other, 75, sessionExpired(other.id));
					store.closeSession(other);
				}
			}
			Store.Session session = store.openSession(user, device, request.from);
			return user.toJson().put("sucs", true).put("sId", session.id).put("oIP", Backend.HOST)
					.put("oPrt", backend.chatPort()).put("imnv", user.mobileVerified ? 1 : 0)
					.put("usrPw", user.password).put("pstd", true);
		});

		// session check: rc 21 while the session is valid, so the app signs in again only without one
		auth.on(76, request -> {
			Store.User user = request.session != null ? request.session.user : store.user(request.json.optLong("utId"));
			JSONObject reply = new JSONObject().put("sucs", request.session != null);
			if (user != null) {
				reply.put("rid", user.ringId);
			}
			if (request.session != null) {
				reply.put("rc", 21);
			}
			return reply;
		});

		auth.onSession(28, request -> {
			Store.User user = request.session.user;
			JSONObject reply = new JSONObject().put("sucs", true);
			for (Map.Entry<String, Integer> setting : user.settings.entrySet()) {
				reply.put(setting.getKey(), setting.getValue());
			}
			// a number or an email is reported only when the account has one (the app shows any
			// reported one as added)
			reply.put("iev", user.emailVerified ? 1 : 0).put("imnv", user.mobileVerified ? 1 : 0);
			if (user.mobile.length() > 0) {
				reply.put("mblDc", user.dialingCode).put("mbl", user.mobile);
			}
			return user.email.length() > 0 ? reply.put("el", user.email) : reply;
		});

		// the ringIDs used on this device, then the recovery options of the account named (rb): its
		// email and its number as "+<code>-<number>"
		auth.on(222, request -> {
			List<String> ringIds = store.ringIdsOfDevice(request.json.optString("did", ""));
			Store.User user = store.findAccount(request.json.optString("rb", null));
			if (user != null && user.email.length() > 0) {
				ringIds.add(user.email);
			}
			if (user != null && user.mobile.length() > 0) {
				ringIds.add(user.dialingCode + "-" + user.mobile);
			}
			if (ringIds.isEmpty()) {
				return new JSONObject().put("sucs", false).put("mg", "No ringID was used on this device");
			}
			return new JSONObject().put("sucs", true).put("sgtns", new JSONArray(ringIds));
		});

		// verification codes for sign-up: 100 a mobile number (vc), 220 an email (evc); without a code
		// one is made, kept and printed, as the text message or mail would carry it
		auth.on(100, request -> verify(store, request.json, "mobile:" + request.json.optString("mblDc")
				+ request.json.optString("mbl"), "vc"));
		auth.on(220, request -> verify(store, request.json, "mail:" + request.json.optString("el"), "evc"));

		// sign-up under a ringID from /ringid; the number counts as confirmed as the phone check
		// (Digits) reported it, an email once its code was checked
		auth.on(126, request -> {
			JSONObject json = request.json;
			String ringId = json.optString("rid");
			String name = json.optString("nm").trim();
			if (!store.isReserved(ringId) || store.findByRingId(ringId) != null) {
				return new JSONObject().put("sucs", false).put("mg", "This ringID is not available");
			}
			if (name.length() == 0 || json.optString("usrPw").length() == 0) {
				return new JSONObject().put("sucs", false).put("mg", "Name and password are required");
			}
			Store.User user = store.addUser(ringId, name, json.optString("usrPw"));
			if (json.optString("mbl").length() > 0) {
				user.mobile = json.optString("mbl");
				user.dialingCode = json.optString("mblDc");
				user.mobileVerified = json.optInt("ispc") == 1;
			}
			if (json.optString("el").length() > 0) {
				user.email = json.optString("el");
				user.emailVerified = json.optInt("isepc") == 1 && store.isConfirmed("mail:" + user.email);
			}
			store.rememberDevice(json.optString("did", ""), ringId);
			return user.toJson().put("sucs", true).put("rid", ringId).put("mg", "Welcome " + name);
		});

		// recovery: 217 sends a code to the account, 218 checks it, 219 sets the new password and
		// hands a token that signs in once
		auth.on(217, request -> {
			Store.User user = store.findAccount(request.json.optString("rb"));
			if (user == null) {
				return new JSONObject().put("sucs", false).put("mg", "No account found");
			}
			store.newCode("recover:" + user.ringId);
			return new JSONObject().put("sucs", true).put("rid", user.ringId).put("mg", "A verification code was sent");
		});
		auth.on(218, request -> {
			Store.User user = store.findAccount(request.json.optString("rid"));
			if (user == null || !store.checkCode("recover:" + user.ringId, request.json.optString("vc"))) {
				return new JSONObject().put("sucs", false).put("mg", "Wrong verification code");
			}
			store.newCode("reset:" + user.ringId);
			return new JSONObject().put("sucs", true).put("mg", "Code verified");
		});
		auth.on(219, request -> {
			Store.User user = store.findAccount(request.json.optString("rid"));
			String password = request.json.optString("nPw");
			if (user == null || store.code("reset:" + user.ringId) == null || password.length() == 0) {
				return new JSONObject().put("sucs", false).put("mg", "Verify the code first");
			}
			store.checkCode("reset:" + user.ringId, store.code("reset:" + user.ringId));
			user.password = password;
			return new JSONObject().put("sucs", true).put("rcvrT", store.newCode("token:" + user.ringId))
					.put("mg", "Password reset completed.");
		});

		// going offline (lsts 3): the last online time; no reply
		auth.onSession(190, request -> {
			request.session.user.lastOnline = System.currentTimeMillis();
			return null;
		});
	}

	private static JSONObject verify(Store store, JSONObject json, String key, String codeKey) {
		try {
			if (!json.has(codeKey)) {
				store.newCode(key);
				return new JSONObject().put("sucs", true).put("mg", "A verification code was sent");
			}
			if (!store.checkCode(key, json.optString(codeKey))) {
				return new JSONObject().put("sucs", false).put("mg", "Wrong verification code");
			}
			store.confirm(key);
			return new JSONObject().put("sucs", true).put(codeKey, json.optString(codeKey)).put("mg", "Verified");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A session expiry notice (75) as the app's processor reads it: success and the session id. */
	static byte[] sessionExpired(String sessionId) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		AuthServer.attribute(out, 20, new byte[] { 1 });
		AuthServer.attribute(out, 3, sessionId.getBytes(StandardCharsets.UTF_8));
		return out.toByteArray();
	}
}
