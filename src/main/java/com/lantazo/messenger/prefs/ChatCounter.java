package com.lantazo.messenger.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.ringlite.App;
import com.lantazo.util.Logger;

public class ChatCounter {

	/*
	 * key : sender userTableId
	 * value : counter
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	private static ChatCounter instance;

	private ChatCounter(Context context) {
		this.prefs = context.getSharedPreferences("chat_counter_" + UserSession.getInstance(context).getUserId(), Context.MODE_PRIVATE);
		this.editor = this.prefs.edit();
	}

	public static ChatCounter getInstance() {
		if (instance == null) {
			instance = new ChatCounter(App.getAppContext());
		}
		return instance;
	}

	public void putCount(long senderName, int count) {
		Logger.debug("ChatCounter", "chat counter put senderName:" + senderName);
		if (senderName != UserSession.getInstance(App.getAppContext()).getUserTableId()) {
			getInstance().editor.putInt("" + senderName, count).commit();
		}
	}

	public int getCount(long senderName) {
		return getInstance().prefs.getInt("" + senderName, 0);
	}

	public void removeCount(long senderName) {
		getInstance().editor.remove("" + senderName).commit();
	}

	public void clearCounts() {
		getInstance().editor.clear().commit();
	}

	public boolean hasCount(long senderName) {
		return getInstance().prefs.contains("" + senderName);
	}

	public int size() {
		return getInstance().prefs.getAll().size();
	}

	public void removeStaleEntries() {
		for (String senderName : getInstance().prefs.getAll().keySet()) {
			if (!ChatSmsDatabase.getInstance().hasChatLogForFriend(Long.parseLong(senderName))) {
				removeCount(Long.parseLong(senderName));
			}
		}
	}

}
