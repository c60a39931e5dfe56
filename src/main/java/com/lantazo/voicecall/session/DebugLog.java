/*
 * Wraps android.util.Log debug and error output behind a static enabled flag and prefixes each
 * message with its tag.
 */
package com.lantazo.voicecall.session;

public class DebugLog {

	private static boolean enabled = true;

	public static void debug(String tag, String content) {
		if (enabled) {
			android.util.Log.d(tag, tag + " ->" + content);
		}

	}

	public static void error(String tag, String content) {
		if (enabled) {
			android.util.Log.e(tag, tag + " ->" + content);
		}

	}

	public static void logException(String tag, Exception e) {
	}
}
