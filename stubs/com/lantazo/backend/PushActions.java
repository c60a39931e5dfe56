/*
 * Part of the backend replacement (see Backend): push registration. The app hands its push
 * token (205: dt, tknT) over its session; it is kept with that session, where a push to the
 * device would be addressed.
 */
package com.lantazo.backend;

import org.json.JSONObject;

class PushActions {

	static void register(Backend backend) {
		backend.auth.onSession(205, request -> {
			String token = request.json.optString("dt", "");
			if (token.length() == 0) {
				return new JSONObject().put("sucs", false).put("mg", "No token");
			}
			request.session.pushToken = token;
			request.session.pushTokenType = request.json.optInt("tknT");
			return new JSONObject().put("sucs", true);
		});
	}
}
