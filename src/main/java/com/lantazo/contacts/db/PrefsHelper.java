/*
 * Wraps one private SharedPreferences file behind a process-wide instance: reads take a default,
 * and each put goes through one shared editor, commits at once and returns the helper so calls can
 * be chained.
 */
package com.lantazo.contacts.db;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
	
	private static PrefsHelper instance;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	
	private PrefsHelper(Context context) {
		prefs = context.getSharedPreferences("ringID_prefs", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public static PrefsHelper getInstance(Context context) {
		// Only the first call's context opens the file; later contexts are ignored.
		return instance == null ? instance = new PrefsHelper(context) : instance;
	}

	public String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}
	
	public PrefsHelper putString(String key, String value) {
		editor.putString(key, value);
		// commit writes synchronously, so each put blocks its caller until the value is stored.
		editor.commit();
		return this;
	}

	public int getInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	public PrefsHelper putInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
		return this;
	}
	
	public boolean getBoolean(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	public PrefsHelper putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
		return this;
	}

	public PrefsHelper putLong(String key, long value){
		editor.putLong(key, value);
		editor.commit();
		return this;		
	}
	
	public long getLong(String key, long defaultValue){
		return prefs.getLong(key, defaultValue);
	}

	protected void clearAll() {
		// Removes every key in this preferences file.
		editor.clear();
		editor.commit();
	}
	
}
