package com.lantazo.messenger.common;

import com.lantazo.messenger.prefs.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat SDK listener's helpers: ChatUtils plus the sync times it keeps.
 */
public class ChatHelper extends ChatUtils {

	/**
	 * A received media message keeps its remote payload in fileUrl; its shown JSON gets an empty
	 * "u" until the file is downloaded.
	 */
	public static String rewriteUserField(String json) {
		try {
			JSONObject object = new JSONObject(json.trim());
			object.put("u", "");
			return object.toString();
		} catch (JSONException e) {
			return json;
		}
	}

	/** Keeps the newest block/unblock time; false for an older one, which is then ignored. */
	public static synchronized boolean saveBlockUnblockUpdateTime(long time, String from) {
		if (time < getBlockUnblockUpdateTime()) {
			return false;
		}
		AppPreferences.putLong("blockUnblockUpdateTime", time);
		return true;
	}

	public static synchronized void saveUpdateTime(long time) {
		if (time > getUpdateTime()) {
			AppPreferences.putLong("chatUpdateTime", time);
		}
	}
}
