/*
 * Keeps the app's chat history in one SQLite database named HISTORY, reached through the single
 * instance returned by getInstance. Friend messages live in friend_history, group messages in
 * group_history keyed by tag_id, and each friend, group or public room has one summary row in
 * chat_log_history that the save and delete methods refresh after writing a message. Every public
 * method takes a handle with openDatabase and returns it with closeDatabase, and nested calls rely
 * on the shared openCount so an inner close never shuts a handle an outer caller still holds.
 * ChatMessage and ChatSettings objects serve as row carriers, with setters such as setThumbnail,
 * setWidth and setHeight holding packet_id, mt and chat_status, so readers and writers must keep
 * that column-to-setter mapping in step.
 */
package com.lantazo.messenger.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.chat2.BlockedUser;
import com.lantazo.messenger.chat2.ChatHelper;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.chatsetting.BackgroundItem;
import com.lantazo.messenger.chatsetting.ChatSettings;
import com.lantazo.messenger.chatlog.ChatLogItem;
import com.lantazo.messenger.chatlog.NetworkUsageCounter;
import com.lantazo.messenger.common.ChatActionCallback;
import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.common.ChatUserVectorCreator;
import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.messenger.events.ActivityRegistry;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.model.MessageCache;
import com.lantazo.messenger.prefs.AppPreferences;
import com.lantazo.messenger.prefs.ChatCounter;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.stickermarket.listener.CategoryResultListener;
import com.lantazo.util.ChatBackgroundPrefs;
import com.lantazo.util.DateUtils2;
import com.lantazo.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Extends SQLiteOpenHelper, so Android calls onCreate, onUpgrade or onDowngrade the first time
 * getWritableDatabase runs against a missing or differently versioned database file.
 */
public class ChatSmsDatabase extends SQLiteOpenHelper {
	
	/**
	 * Declared volatile so a thread that reads it outside the lock in getInstance sees a fully
	 * constructed helper.
	 */
	private static volatile ChatSmsDatabase instance;

	public static String TAG ="ChatSmsDatabase";
	/**
	 * Read once from the isTablet boolean resource in the constructor; only addGroupChatLog and
	 * addFriendChatLog consult it, to decide whether to dispatch event 1027 after writing a log
	 * row.
	 */
	boolean isTablet = false;
	
	/**
	 * friend_name and user_name hold numeric table ids stored as text, and every reader parses
	 * them with Long.parseLong, so a non-numeric value makes that reader stop at the row.
	 * packet_id is the column every save, update and delete matches on; the schema sets no UNIQUE
	 * constraint on it, and saveFriendChat keeps it unique by checking for an existing row before
	 * it inserts.
	 */
	private static final String CREATE_FRIEND_HISTORY_TABLE =  "CREATE TABLE friend_history (" +
			"id INTEGER PRIMARY KEY ," +
			"friend_name TEXT ," +
			"user_name TEXT ," +
			"message TEXT ," +
			"packet_id TEXT ," +
			"chat_status INTEGER ," +
			"firstlongpressed LONG ," +
			"packet_type INTEGER ," +
			"mt INTEGER ," +
			"time LONG ," +
			"file_down_status INTEGER ," +
			"remote_url TEXT ," +
			"chat_file_share_status INTEGER, " +
			"chat_timeout INTEGER, " +
			"secret_status INTEGER)";

	/**
	 * One row per block relation, looked up by utid. Rows with block_by 0 are what isBlockedByMe,
	 * getBlockedUsers and getBlockedUser read, and rows with block_by 1 are what isBlockedByFriend
	 * looks for.
	 */
	public static  String CREATE_FRIEND_BLOCK_TABLE =  "CREATE TABLE friend_block (" +
			"id TEXT PRIMARY KEY ," +
			"friend_name TEXT ," +
			"friend_id TEXT ," +
			"block_by INTEGER ," +
			"utid LONG ," +
			"device_token TEXT ," +
			"img_path TEXT)";
	/**
	 * Summary table: friend_name holds the id of a friend, a group tag or a public room, chattype
	 * holds the 20, 21 or 23 written by the log methods, and is_conversation tells getChatLogs
	 * whether the message column carries the text itself. The time column is declared TEXT but
	 * always receives long values.
	 */
	private static final String CREATE_CHAT_LOG_TABLE =  "CREATE TABLE chat_log_history (" +
			"id INTEGER PRIMARY KEY ," +
			"friend_name TEXT ," +
			"recent_sender_name TEXT ," +
			"message TEXT ," +
			"chattype INTEGER ," +
			"time TEXT ," +
			"mt INTEGER ," +
			"packet_id TEXT," +
			" is_conversation TEXT)";

	public static String CREATE_PUBLIC_ROOM_CAT_TABLE = "CREATE TABLE public_room_cat (" +
			"id TEXT PRIMARY KEY ," +
			"category TEXT ," +
			" message_date LONG )";
	
	/**
	 * tag_id is the group id that the history, count and delete queries filter on, and
	 * message_date orders a group's rows. user_name stores the sender's numeric id as text and is
	 * parsed back with Long.parseLong.
	 */
	public static String CREATE_GROUP_HISTORY_TABLE = "CREATE TABLE group_history (" +
			"id INTEGER PRIMARY KEY ," +
			"packet_type INTEGER ," +
			"mt INTEGER ," +
			"chat_status INTEGER ," +
			"packet_id TEXT ," +
			"user_name TEXT ," +
			"firstlongpressed LONG , " +
			 "TEXT ," +
			"full_name TEXT ," +
			"tag_name TEXT ," +
			"tag_id LONG , " +
			"file_down_status INTEGER ," +
			"remote_url TEXT ," +
			"message TEXT ," +
			"message_date LONG)";

    /**
     * One row per background id, inserted or updated by saveChatBackground.
     */
    public static String CREATE_CHAT_BG_TABLE = "CREATE TABLE chat_bg (" +
			"id INTEGER PRIMARY KEY ," +
			"chat_bg_url TEXT )";

    private static final String CREATE_TAG_TABLE = "CREATE TABLE ring_tag (" +
			"tag_id TEXT PRIMARY KEY, " +
			"tag_name TEXT, " +
			"profile_image TEXT, " +
			"background_image TEXT, " +
			"is_active INTEGER )";

    private static final String CREATE_TAG_MEMBER_TABLE = "CREATE TABLE tag_members (" +
			"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"tag_id TEXT, " +
			"user_name TEXT, " +
			"user_id INTEGER, " +
			"member_type INTEGER, " +
			"added_by_member INTEGER, " +
			"ring_id INTEGER )";

    private static final String NON_PROFILE_FRIEND_TABLE = "CREATE TABLE non_profile_friend (" +
			"user_id TEXT PRIMARY KEY, " +
			"user_name TEXT, " +
			"profile_image TEXT)";
	
	/**
	 * Number of handles handed out by openDatabase and not yet returned through closeDatabase;
	 * both methods are synchronized on this instance, so the count and the close decision change
	 * together. Example: saveGroupChat opens (1), hasGroupMessage opens and closes inside it (2,
	 * then 1), and only saveGroupChat's own close brings the count to 0 and closes the helper.
	 */
	private int openCount=0;
	
	/**
	 * Builds the helper on first use with the application context from App; because the method
	 * itself is synchronized, the inner block and second null check only repeat that guard.
	 */
	public static synchronized ChatSmsDatabase getInstance() {
		if (instance == null) {
			synchronized (ChatSmsDatabase.class) {
				if (instance == null)
					instance = new ChatSmsDatabase();
			}
		}
		return instance;
	}
	
	private ChatSmsDatabase() {
		// Database file HISTORY at schema version 4; raising this number makes Android call
		// onUpgrade on the next open, and for a stored version below 4 that wipes all history.
		super(App.getAppContext(), "HISTORY", null, 4);
		isTablet = App.getAppContext().getResources().getBoolean(R.bool.isTablet);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.debug(TAG, "Oncreate");
		// Creates the base tables, then applies upgrade arrays 2 to 4 so a fresh install ends up
		// with the same schema as one upgraded step by step. All statements share one try, so a
		// failing statement skips every later one and the error is only logged.
		try {
			db.execSQL(CREATE_FRIEND_HISTORY_TABLE);
			db.execSQL(CREATE_GROUP_HISTORY_TABLE);
			db.execSQL(CREATE_CHAT_BG_TABLE);
			db.execSQL(CREATE_CHAT_LOG_TABLE);
			db.execSQL(CREATE_FRIEND_BLOCK_TABLE);
			db.execSQL(CREATE_TAG_TABLE);
			db.execSQL(CREATE_TAG_MEMBER_TABLE);
			db.execSQL(NON_PROFILE_FRIEND_TABLE);
            runUpgradeScripts(db, 1, 4);
		} catch (Exception e) {
			Logger.warn(TAG, "Oncreate" + e.toString());
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.debug(TAG, "upgradeDB oldVersion " + oldVersion + " newVersion " + newVersion);
	try {
            if(oldVersion < 4) {
                dropOldTables(db);
                ChatCounter.getInstance().clearCounts();
                NetworkUsageCounter.removeSharedPref();
                onCreate(db);
            }else
                runUpgradeScripts(db, oldVersion, newVersion);
	} catch (Exception e) {
	}
	}
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		dropOldTables(db);
		onCreate(db);
    }

	/**
	 * Uses DROP TABLE IF EXISTS so it can run against any earlier schema, including tables such as
	 * public_chat_log and custommsg that onCreate does not create.
	 */
	private void dropOldTables(SQLiteDatabase db) {
		try {
			Logger.debug(TAG, "dropAllTableBeforeVersionThree");
			db.execSQL("DROP TABLE IF EXISTS friend_history");
			db.execSQL("DROP TABLE IF EXISTS group_history");
			db.execSQL("DROP TABLE IF EXISTS public_chat_log");
			db.execSQL("DROP TABLE IF EXISTS chat_bg");
			db.execSQL("DROP TABLE IF EXISTS custommsg");
			db.execSQL("DROP TABLE IF EXISTS chat_log_history");
			db.execSQL("DROP TABLE IF EXISTS friend_block");
			db.execSQL("DROP TABLE IF EXISTS ring_tag");
			db.execSQL("DROP TABLE IF EXISTS tag_members");
			db.execSQL("DROP TABLE IF EXISTS non_profile_friend");
		} catch (Exception e) {
		}
	}

	/**
	 * Looks up a string-array resource named chat_sql_upgrade_N for each N from oldVersion + 1 to
	 * newVersion and runs its statements in array order; a version with no such resource
	 * (identifier 0) is skipped. Example: onCreate passes 1 and 4, so arrays 2, 3 and 4 run. A
	 * statement that throws propagates to the caller's try and stops the remaining scripts.
	 */
	private void runUpgradeScripts(SQLiteDatabase db, int oldVersion, int newVersion) {
		//+1 for not to execute old/previously executed queries
			Logger.debug(TAG, "upgradeDB oldVersion " + oldVersion + " newVersion " + newVersion);
		for (int i = ++oldVersion; i <= newVersion; i++) {
			int queryResourceId = App.getAppContext().getResources().getIdentifier("chat_sql_upgrade_" + i, "array", App.getAppContext().getPackageName());
			if(queryResourceId > 0) {
				String[] items = App.getAppContext().getResources().getStringArray(queryResourceId);
				for (int j = 0; j < items.length; j++) {
					Logger.debug(TAG, "upgrade query = " + items[j].trim());
					db.execSQL(items[j].trim());
				}
			}
		}
	}
	
	/**
	 * Empties the listed tables but keeps their schema. The deletes share one try, so a delete
	 * that throws, for example on a table that does not exist, leaves every table after it
	 * untouched.
	 */
	public void clearAllTables() {
		SQLiteDatabase db = null;
		try {
			db = openDatabase();
            db.delete("friend_history", null ,null);
            db.delete("public_chat_log", null ,null);
            db.delete("group_history", null, null);
            db.delete("public_room_cat", null ,null);
            db.delete("chat_bg", null ,null);
            db.delete("chat_log_history", null ,null);
            db.delete("friend_block", null ,null);
            db.delete("ring_tag", null ,null);
            db.delete("tag_members", null ,null);
			db.delete("group_activity_time", null ,null);
			db.delete("non_profile_friend", null ,null);
			db.delete("chat_settings", null ,null);
		} catch (Exception e) {
		}finally{
			if(db != null){
				closeDatabase(db);
			}
		}
	}
	
	/**
	 * Sets firstlongpressed on each friend_history row carrying this packet id; a packet with no
	 * row simply updates nothing.
	 */
	public void updateFriendFirstLongPressed(String packetID, long firstLongPressed) {
		SQLiteDatabase db = openDatabase();
		ContentValues values = new ContentValues();

		values.put("firstlongpressed", firstLongPressed);
		
		try{
			db.update("friend_history", values,
					"packet_id = ?",
					new String[]{String.valueOf(packetID)});
        }catch(Exception e){
        }finally{
			closeDatabase(db);
        }
	}
	
	
	/**
	 * Hands out the helper's writable connection; getWritableDatabase returns the same open object
	 * while the helper is open and reopens it after close(), so concurrent callers share one
	 * connection.
	 */
	public synchronized SQLiteDatabase openDatabase(){
		SQLiteDatabase mDatabase;
		mDatabase = getWritableDatabase();
		openCount++;
		return mDatabase;
	}

	/**
	 * Decrements even when db is null, but closes the helper only when db is non-null and the
	 * count has reached 0 or below. Each openDatabase must be paired with exactly one
	 * closeDatabase; an extra close would bring the count to 0 early and close the connection
	 * under a caller still using it.
	 */
	public synchronized void closeDatabase(SQLiteDatabase db){
	    openCount--;
		if(openCount<=0 && db != null){
			close();
		}
	}
	
	/**
	 * Writes file_down_status for the packet's friend row; used by the reset and resend passes
	 * below with the values 3 and 6.
	 */
	public void updateFriendFileDownStatus(String packetID, int status) {
		SQLiteDatabase db = openDatabase();
		ContentValues values = new ContentValues();
		
		values.put("file_down_status", status);
		
		try{
			db.update("friend_history", values,
					"packet_id = ?",
					new String[]{String.valueOf(packetID)});
        }catch(Exception e){
        }finally{
			closeDatabase(db);
        }
	}
	
	/**
	 * Collects friend rows whose file_down_status is 4 and rewrites each collected packet to 3.
	 * Rows from other senders are always collected; rows the own user sent are collected only when
	 * their chat_status is outside 1 to 4. Example: an own row with chat_status 2 keeps file
	 * status 4, while one with chat_status 102 moves to 3.
	 */
	public void resetFailedFriendDownloads() {
    	ArrayList<ChatMessage> tempMsgList = new ArrayList<>();
    	SQLiteDatabase db = openDatabase();
    	String selectQuery = "SELECT friend_name,user_name,message,chat_status,time,mt,packet_id,file_down_status,remote_url,firstlongpressed,packet_type,secret_status"
				+ " FROM friend_history WHERE file_down_status=4";
		
		Cursor c = db.rawQuery(selectQuery, null);
		try {
			if (c.moveToFirst()) {
				do {

					// friend_name goes into setTimestamp, user_name into setServerTime,
					// chat_status into setHeight, mt into setWidth, packet_id into setThumbnail,
					// file_down_status into setMediaType, time into setReadTime and
					// firstlongpressed into setLastSyncTime; saveFriendChat writes them back
					// through the same getters.
					ChatMessage message = new ChatMessage();
					message.setPacketType(c.getInt(c.getColumnIndex("packet_type")));
					message.setTimestamp(Long.parseLong(c.getString(c.getColumnIndex("friend_name"))));
					message.setServerTime(Long.parseLong(c.getString(c.getColumnIndex("user_name"))));
					message.setJsonData(c.getString(c.getColumnIndex("message")));
					message.setHeight(c.getInt(c.getColumnIndex("chat_status")));
					message.setReadTime(c.getLong(c.getColumnIndex("time")));
					message.setWidth(c.getInt(c.getColumnIndex("mt")));
					message.setThumbnail(c.getString(c.getColumnIndex("packet_id")));
					message.setMediaType(c.getInt(c.getColumnIndex("file_down_status")));
					message.setFileUrl(c.getString(c.getColumnIndex("remote_url")));
					message.setLastSyncTime(c.getLong(c.getColumnIndex("firstlongpressed")));
					message.setRead(c.getInt(c.getColumnIndex("secret_status")) > 0);

					// getServerTime holds the sender id parsed from user_name, so equality with
					// the session's user table id marks a message the own user sent.
					if (message.getServerTime() != UserSession.getInstance(App.getAppContext()).getUserTableId()) {
    					tempMsgList.add(message);
					} else {
    					if (message.getHeight() != 3 
			    				&& message.getHeight() != 2
			    				&& message.getHeight() != 1
			    				&& message.getHeight() != 4) {
    						tempMsgList.add(message);
			    		}
    				}

				} while (c.moveToNext());
			}
	 	} catch (Exception ignored) {
	 	} finally {
			if (c != null) {
				c.close();
			}
			closeDatabase(db);
		}
		
		// The updates run after the cursor and handle are released, and each call opens and closes
		// its own handle.
		for(int i=0; i<tempMsgList.size(); i++){
			updateFriendFileDownStatus(tempMsgList.get(i).getThumbnail(), 3);
		}
		
	}
	
	
	public void updateGroupFileDownStatus(String packetID, int status) {
		SQLiteDatabase db = openDatabase();
		ContentValues values = new ContentValues();
		
		values.put("file_down_status", status);
		
		try{
			db.update("group_history", values,
					"packet_id = ?",
					new String[]{String.valueOf(packetID)});
        }catch(Exception e){
        }finally{
			closeDatabase(db);
        }
	}
	
	/**
	 * Group counterpart of resetFailedFriendDownloads, but it collects only rows sent by others;
	 * own group rows with file_down_status 4 are left as they are.
	 */
	public void resetFailedGroupDownloads() {
    	ArrayList<ChatMessage> tempMsgList = new ArrayList<>();
    	SQLiteDatabase db = openDatabase();
    	
		String selectQuery = "SELECT packet_type,mt,chat_status,packet_id,user_name,full_name,tag_name,message,message_date,"
				+ "file_down_status,remote_url,tag_id,firstlongpressed,packet_type"
				+ " FROM group_history WHERE file_down_status=4";
		
		Cursor c = db.rawQuery(selectQuery, null);
		try {
			if (c.moveToFirst()) {
				do {
					ChatMessage message = new ChatMessage();
					message.setPacketType(c.getInt(c.getColumnIndex("packet_type")));
					message.setWidth(c.getInt(c.getColumnIndex("mt")));
					message.setHeight(c.getInt(c.getColumnIndex("chat_status")));
					message.setThumbnail(c.getString(c.getColumnIndex("packet_id")));
					message.setServerTime(Long.parseLong(c.getString(c.getColumnIndex("user_name"))));
					message.setFullName(c.getString(c.getColumnIndex("full_name")));
					message.setQuoteText(c.getString(c.getColumnIndex("tag_name")));
					message.setJsonData(c.getString(c.getColumnIndex("message")));
					message.setReadTime(c.getLong(c.getColumnIndex("message_date")));
					message.setMediaType(c.getInt(c.getColumnIndex("file_down_status")));
					message.setFileUrl(c.getString(c.getColumnIndex("remote_url")));
					message.setMessageId(c.getLong(c.getColumnIndex("tag_id")));
					message.setLastSyncTime(c.getLong(c.getColumnIndex("firstlongpressed")));
					Logger.debug(TAG, message.getJsonData());

					// Keeps rows whose sender differs from the session's user table id; the log
					// tag in the catch below is shared with other readers.
					if (message.getServerTime() != UserSession.getInstance(App.getAppContext()).getUserTableId()) {
						tempMsgList.add(message);
					}

				} while (c.moveToNext());
			}
		} catch (Exception e) {
			Logger.warn(TAG, "getChatHistoryGroupWIthLimit "+e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
			closeDatabase(db);
		}
		
		for (int i = 0; i < tempMsgList.size(); i++) {
			updateGroupFileDownStatus(tempMsgList.get(i).getThumbnail(), 3);
		}
		
	}
	
	/**
	 * Handles own group rows whose chat_status is 102, reading them first and deciding per row
	 * after the cursor and handle are released.
	 */
	public void resetGroupChatStatus() {
    	ArrayList<ChatMessage> tempMsgList = new ArrayList<>();
    	SQLiteDatabase db = openDatabase();
    	
		String selectQuery = "SELECT packet_type,mt,chat_status,packet_id,user_name,full_name,tag_name,message,message_date,"
				+ "file_down_status,remote_url,tag_id,firstlongpressed,packet_type"
				+ " FROM group_history WHERE chat_status=102";
		
		Cursor c = db.rawQuery(selectQuery, null);
		
		try {
			if (c.moveToFirst()) {
				do {
					ChatMessage message = new ChatMessage();
					message.setPacketType(c.getInt(c.getColumnIndex("packet_type")));
					message.setWidth(c.getInt(c.getColumnIndex("mt")));
					message.setHeight(c.getInt(c.getColumnIndex("chat_status")));
					message.setThumbnail(c.getString(c.getColumnIndex("packet_id")));
					message.setServerTime(Long.parseLong(c.getString(c.getColumnIndex("user_name"))));
					message.setFullName(c.getString(c.getColumnIndex("full_name")));
					message.setQuoteText(c.getString(c.getColumnIndex("tag_name")));
					message.setJsonData(c.getString(c.getColumnIndex("message")));
					message.setReadTime(c.getLong(c.getColumnIndex("message_date")));
					message.setMediaType(c.getInt(c.getColumnIndex("file_down_status")));
					message.setFileUrl(c.getString(c.getColumnIndex("remote_url")));
					message.setMessageId(c.getLong(c.getColumnIndex("tag_id")));
					message.setLastSyncTime(c.getLong(c.getColumnIndex("firstlongpressed")));
					Logger.debug(TAG, message.getJsonData());

					if (message.getServerTime() == UserSession.getInstance(App.getAppContext()).getUserTableId()) {
						tempMsgList.add(message);
					}

				} while (c.moveToNext());
			}
		} catch (Exception e) {
			Logger.warn(TAG, "getChatHistoryGroupWIthLimit "+e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
			closeDatabase(db);
		}
		
		// Rows whose mt is not 7, 8, 9 or 10 get chat_status 100. For mt 7 to 10 the
		// file_down_status decides: 4 becomes file status 3, 7 becomes chat_status 100, 0 or 5
		// becomes file status 6, and any other value is left unchanged. Example: an own mt 9 row
		// with file_down_status 0 ends with file_down_status 6 and chat_status still 102.
		for (int i = 0; i < tempMsgList.size(); i++) {
			if(tempMsgList.get(i).getWidth() != 10 
					&& tempMsgList.get(i).getWidth() != 7 
					&& tempMsgList.get(i).getWidth() != 8
					&& tempMsgList.get(i).getWidth() != 9) {
				
				updateGroupChatStatus(tempMsgList.get(i).getThumbnail(), 100);
				
			} else if (tempMsgList.get(i).getMediaType() != 5
					&& tempMsgList.get(i).getMediaType() != 0) {
				if(tempMsgList.get(i).getMediaType() == 4) {
					updateGroupFileDownStatus(tempMsgList.get(i).getThumbnail(), 3);
				} else if(tempMsgList.get(i).getMediaType() == 7) {
					updateGroupChatStatus(tempMsgList.get(i).getThumbnail(), 100);
				}
			} else {
				updateGroupFileDownStatus(tempMsgList.get(i).getThumbnail(), 6);
			}
		}
	}

	/**
	 * Ignores messages with no tag id (getMessageId at or below 0) or no packet id. Inserts or
	 * updates the row by packet_id, bumps the sent or received counter, rewrites the group's
	 * chat-log row only when the log holds no newer entry for the tag, and finally moves the
	 * group's read-time preferences.
	 */
	public void saveGroupChat(ChatMessage message) {

		if (message.getMessageId() <= 0 || message.getThumbnail() == null){
			return;
		}

		SQLiteDatabase db = openDatabase();
		ContentValues values = new ContentValues();
		values.put("packet_type", message.getPacketType());
		values.put("mt", message.getWidth());
		values.put("chat_status", message.getHeight());
		values.put("packet_id", message.getThumbnail());
		// Stored as text by concatenation; every group reader turns it back into a long with
		// Long.parseLong.
		values.put("user_name",  "" + message.getServerTime());
		values.put("full_name", message.getSenderName());
		values.put("tag_name", message.getQuoteText());
		values.put("tag_id", message.getMessageId());
		values.put("message", message.getJsonData());
		values.put("firstlongpressed", message.getLastSyncTime());
		values.put("message_date", message.getReadTime());
		values.put("file_down_status", message.getMediaType());
		values.put("remote_url", message.getFileUrl());

		try {
			// hasGroupMessage opens its own handle; openCount keeps this method's handle open
			// while it runs.
			if (!hasGroupMessage(message.getThumbnail())) {
				long inserted = db.insert("group_history", null, values);
				Logger.debug(TAG, "group chat inserted>>" + inserted + ", values=" + values);
			} else {
				long updated = db.update("group_history", values,
						"packet_id = ?",
						new String[]{message.getThumbnail()});
				Logger.debug(TAG, "update group history" + updated + ", values=" + values);
			}


			updateUnreadBadge(message);

			// The tag id goes where hasLaterFriendMessage takes a friend id, because group summary
			// rows also keep their id in chat_log_history.friend_name.
			if(hasLaterFriendMessage(message.getMessageId(),message.getReadTime())){
				addGroupChatLog(message,21);
			}
			updateGroupReadTime(message);
		} catch (Exception e) {
			Logger.warn(TAG, e.toString());
		} finally {
			closeDatabase(db);
		}
	}

	/**
	 * Keeps two preferences per tag id, each holding a packet id: tagId + READTIME_DOWN_NEW moves
	 * to a packet whose time, as ChatUtils.getTimeFromPacketId derives it, is at least the stored
	 * one, while tagId + READTIME_NEW moves to one whose time is at most the stored one, or
	 * whenever the stored time is 0. Both reads default to the current packet, so the first
	 * message for a tag writes both keys. Example: with both keys at time 100, a packet at 150
	 * moves only the DOWN key and a packet at 50 moves only READTIME_NEW.
	 */
	public void updateGroupReadTime(ChatMessage message) {
			// The down time part.
			long prevLastUpdateTimeDown = ChatUtils.getTimeFromPacketId(AppPreferences.getString(message.getMessageId() + "READTIME_DOWN_NEW", message.getThumbnail()));
			long latestUpdateTimeDown = ChatUtils.getTimeFromPacketId(message.getThumbnail());
			
				if (latestUpdateTimeDown >= prevLastUpdateTimeDown) {
					AppPreferences.putString(message.getMessageId() + "READTIME_DOWN_NEW",message.getThumbnail());
				}

			
			prevLastUpdateTimeDown = ChatUtils.getTimeFromPacketId(AppPreferences.getString(message.getMessageId() + "READTIME_NEW", message.getThumbnail()));
			latestUpdateTimeDown = ChatUtils.getTimeFromPacketId(message.getThumbnail());
	
		if (prevLastUpdateTimeDown == 0) {
			AppPreferences.putString(message.getMessageId() + "READTIME_NEW",	message.getThumbnail());
		} else {
			if (latestUpdateTimeDown <= prevLastUpdateTimeDown) {
				AppPreferences.putString(message.getMessageId() + "READTIME_NEW", message.getThumbnail());
			}
		}

}
	
	/**
	 * Returns the friend conversation as ChatItems, newest first. SQLite reads LIMIT a , b as skip
	 * a rows and return at most b, so limit is the offset and order the page size: limit 20 and
	 * order 20 give the 21st to 40th rows by ascending time. Each built item is inserted at index
	 * 0, which reverses that ascending page.
	 */
	public Vector<ChatItem> getFriendChatHistory(long friendTableId, int limit, int order, ChatActionCallback obj, CategoryResultListener catObj, boolean imageClickable) {

		long start = System.currentTimeMillis();
		 
		 Vector<ChatItem> chatItemVector = new Vector<>();

		Logger.debug("MessageAddingCheck", "Start    ");

		// friendTableId is matched as a quoted string against both id columns, so messages in
		// either direction are included.
		String selectQuery = "SELECT friend_name,user_name,message,chat_status,time,mt,packet_id,file_down_status,remote_url,firstlongpressed,chat_timeout,packet_type,secret_status"
				+ " FROM friend_history WHERE (friend_name"
				+ " = '" + friendTableId + "'" + " OR user_name = '" + friendTableId + "')"
				+ " ORDER BY time ASC " +" LIMIT "+ limit + " , " + order;
		
		SQLiteDatabase db = openDatabase();

		Cursor c = db.rawQuery(selectQuery, null);
		try {
	 			if (c.moveToFirst()) {
					do {
						ChatMessage message = new ChatMessage();
						message.setPacketType(c.getInt(c.getColumnIndex("packet_type")));
						message.setTimestamp(Long.parseLong(c.getString(c.getColumnIndex("friend_name"))));
						message.setServerTime(Long.parseLong(c.getString(c.getColumnIndex("user_name"))));
						message.setJsonData(c.getString(c.getColumnIndex("message")));
						message.setHeight(c.getInt(c.getColumnIndex("chat_status")));
						message.setReadTime(c.getLong(c.getColumnIndex("time")));
						message.setWidth(c.getInt(c.getColumnIndex("mt")));
						message.setThumbnail(c.getString(c.getColumnIndex("packet_id")));
						message.setMediaType(c.getInt(c.getColumnIndex("file_down_status")));
						message.setFileUrl(c.getString(c.getColumnIndex("remote_url")));
						message.setLastSyncTime(c.getLong(c.getColumnIndex("firstlongpressed")));
						message.setDuration(c.getInt(c.getColumnIndex("chat_timeout")));
						// Only secret_status exactly 1 sets the read flag here, whereas
						// resetFailedFriendDownloads and resendFailedFriendChats accept any value
						// above 0.
						message.setRead(c.getInt(c.getColumnIndex("secret_status"))==1);
						Logger.debug("CHAT_LOG",
								"message:" + message.getJsonData() + ":messageType:" + message.getWidth() + ":uId:" + message.getServerTime() + ":fid:" + message.getTimestamp());
						// Rows with sender id 0, and rows for which makeFriendChatMessage returns
						// null, are left out of the result.
						if (message.getServerTime() != 0) {
							ChatItem chatItem = ChatUserVectorCreator.makeFriendChatMessage(message, obj, catObj, imageClickable);
							if (chatItem != null) {
								chatItemVector.insertElementAt(chatItem,0);
						}
						}
 					} while (c.moveToNext());
				}

 		} catch (Exception e) {
			// A row that throws stops the loop; the items built up to that point are still
			// returned.
			Logger.warn(TAG, "getChatHistoryTest "+e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
			closeDatabase(db);
					}

		long end = System.currentTimeMillis();
		Logger.debug("TimeDifference", " time Diff  "+ (end-start ));
		return chatItemVector;
	}

	/**
	 * Counts each peer's rows on the user_name side and on the friend_name side, leaving out the
	 * own id, then reports the sum for peers present on both sides when it exceeds threshold.
	 * Example: peer 7 with 5 rows as user_name and 4 as friend_name totals 9, which is reported
	 * for threshold 8 but not for threshold 9.
	 */
	public HashMap<Long, Integer> getFriendMessageCounts(int threshold) {
		long uid = UserSession.getInstance(App.getAppContext()).getUserTableId();
		HashMap<Long, Integer> friendList = new HashMap<>();
		HashMap<Long, Integer> tempMap = new HashMap<>();

		SQLiteDatabase db = openDatabase();

		// Get user name as a friend
		String groupSQL = "SELECT user_name"
				+ ", COUNT(user_name) AS COUNT "
				+ " FROM friend_history"
				+ " WHERE user_name <> " + uid
				+ " GROUP BY user_name";

		// The first cursor only fills tempMap; the handle stays open for the second query and is
		// released only in the last finally.
		Cursor c = db.rawQuery(groupSQL, null);

		try{
			if (c != null) {
				if (c.moveToFirst()) {
					do {

						// user_name is stored as text, so it is parsed into the long map key.
						long uId = Long.parseLong(c.getString(0));
						int messageCount = c.getInt(1);
						tempMap.put(uId, messageCount);
					} while (c.moveToNext());
				}
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}

		// Get friend name as a friend
		String selectQuery = "SELECT friend_name"
				+ ", COUNT(friend_name) AS COUNT "
				+ " FROM friend_history"
				+ " WHERE friend_name <> " + uid
				+ " GROUP BY friend_name";

		Cursor c1 = db.rawQuery(selectQuery, null);

		try{
			if (c1 != null) {
				if (c1.moveToFirst()) {
					do {

						long uId = Long.parseLong(c1.getString(0));
						int messageCount = c1.getInt(1);

						// Only users found on both sides of the conversation are counted
						if(tempMap.containsKey(uId)){
							messageCount = tempMap.get(uId) + messageCount;
							if(messageCount > threshold){
								friendList.put(uId, messageCount);
							}
						}
					} while (c1.moveToNext());
				}
			}
		} catch (Exception e) {
		} finally {
			if (c1 != null) {
				c1.close();
			}
			closeDatabase(db);
		}

		return friendList;
	}

	/**
	 * Keeps tags whose row count is strictly greater than threshold; a count equal to threshold is
	 * left out.
	 */
	public HashMap<Long, Integer> getGroupMessageCounts(int threshold) {
		HashMap<Long, Integer> groupList = new HashMap<>();
		SQLiteDatabase db = openDatabase();

		String groupSQL = "SELECT tag_id"
				+ ", COUNT(tag_id) AS COUNT "
				+ " FROM group_history"
				+ " GROUP BY tag_id";

		Cursor c = db.rawQuery(groupSQL, null);

		try{
		if (c != null) {
			if (c.moveToFirst()) {
				do {

					long groupId = c.getLong(0);
					int messageCount = c.getInt(1);

					if(messageCount > threshold){
						groupList.put(groupId, messageCount);
					}

				} while (c.moveToNext());
			}
		}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
			closeDatabase(db);
		}

		return groupList;
	}

	/**
	 * Trims a conversation from its oldest end: the subquery picks the numberOfMessages smallest
	 * time values among this user's rows, and every friend_history row whose time is in that set
	 * is deleted.
	 */
	public void deleteOldFriendMessages(long userId, int numberOfMessages){
		SQLiteDatabase db = null;
		try{

			db = openDatabase();
			db.delete("friend_history",
					"time IN (SELECT time"
					+ " FROM friend_history"
					+ " WHERE user_name = '" + userId + "'" + " OR "
					+ "friend_name = '" + userId + "'"
					+ " ORDER BY time LIMIT " + numberOfMessages
					+ ")", null);

		}catch (Exception ignored){
		} finally {
			closeDatabase(db);
		}

	}

	/**
	 * Group counterpart of deleteOldFriendMessages: the subquery takes the numberOfMessages
	 * smallest message_date values of the tag, and group_history rows with those dates are
	 * removed.
	 */
	public void deleteOldGroupMessages(long tagId, int numberOfMessages){
		SQLiteDatabase db = null;
		try{

			db = openDatabase();
			db.delete("group_history",
					"message_date IN (SELECT message_date"
					+ " FROM group_history"
					+ " WHERE tag_id = " + tagId
					+ " ORDER BY message_date LIMIT " + numberOfMessages
					+ ")", null);

		}catch (Exception ignored){
		} finally {
			closeDatabase(db);
		}

	}

	/**
	 * Uses SQLite's rule that a bare column next to MIN takes its value from the row holding the
	 * minimum, so packet_id belongs to the earliest message. An aggregate without GROUP BY always
	 * yields one row, so with no matching messages the result is null rather than the empty
	 * default; the empty string comes back only when the query throws.
	 */
	public String getFirstFriendPacketId(long userId) {
		String packetId = "";
		SQLiteDatabase db = openDatabase();

		String query = "SELECT packet_id, MIN(time) FROM friend_history WHERE "
				+ "user_name = '" + userId + "'"
				+ " OR friend_name = '" + userId + "'";

		try {
			Cursor cursor = db.rawQuery(query, null);

			if (cursor != null && cursor.moveToFirst()) {
				packetId = cursor.getString(0);
				cursor.close();
			}
		} catch (Exception e) {
		} finally {
			closeDatabase(db);
		}

		return packetId;

	}

	/**
	 * Same as getFirstFriendPacketId for a group, with message_date as the ordering column; no
	 * matching rows likewise yield null.
	 */
	public String getFirstGroupPacketId(long groupTdId) {
		String packetId = "";
		SQLiteDatabase db = openDatabase();

		String query = "SELECT packet_id, MIN(message_date) FROM group_history WHERE "
				+ "tag_id = " + groupTdId;

		try {
			Cursor cursor = db.rawQuery(query, null);

			if (cursor != null && cursor.moveToFirst()) {
				packetId = cursor.getString(0);
				cursor.close();
			}
		} catch (Exception e) {
		} finally {
			closeDatabase(db);
		}

		return packetId;

	}

	/**
	 * Same paging and reversal as getFriendChatHistory, applied to group_history filtered by
	 * tag_id and ordered by message_date; items come from ChatUserVectorCreator.makeChatItem.
	 */
	public Vector<ChatItem> getGroupChatHistory(long tagId, int limit, int order, ChatActionCallback obj, CategoryResultListener catObj, boolean imageClickable) {
		Vector<ChatItem> list = new Vector<>();
		

		String selectQueryGroup = "SELECT packet_type,mt,chat_status,packet_id,user_name,full_name,tag_name,message,message_date,"
				+ "file_down_status,remote_url,tag_id,firstlongpressed"
				+" FROM group_history"
				+" WHERE tag_id"
				+" = "	+ tagId + " order by message_date asc"
				+" LIMIT "+ limit + " , " + order;

		SQLiteDatabase db = openDatabase();
		Cursor c = db.rawQuery(selectQueryGroup, null);
		try {
			if (c.moveToFirst()) {
				do {

					ChatMessage message = new ChatMessage();
					message.setPacketType(c.getInt(c.getColumnIndex("packet_type")));
					message.setWidth(c.getInt(c.getColumnIndex("mt")));
					message.setHeight(c.getInt(c.getColumnIndex("chat_status")));
					message.setThumbnail(c.getString(c.getColumnIndex("packet_id")));
					message.setServerTime(Long.parseLong(c.getString(c.getColumnIndex("user_name"))));
					message.setFullName(c.getString(c.getColumnIndex("full_name")));
					message.setQuoteText(c.getString(c.getColumnIndex("tag_name")));
					message.setJsonData(c.getString(c.getColumnIndex("message")));
					message.setReadTime(c.getLong(c.getColumnIndex("message_date")));
					message.setMediaType(c.getInt(c.getColumnIndex("file_down_status")));
					message.setFileUrl(c.getString(c.getColumnIndex("remote_url")));
					message.setMessageId(c.getLong(c.getColumnIndex("tag_id")));
					message.setLastSyncTime(c.getLong(c.getColumnIndex("firstlongpressed")));

					Logger.debug(TAG, "getChatHistoryGroupWIthLimit>>" + message.getJsonData()
							+ ":" + message.getServerTime());

					if (message.getServerTime() != 0) {
						ChatItem chatItem = ChatUserVectorCreator.makeChatItem(message, obj, catObj, imageClickable);
						if (chatItem != null) {
							Logger.debug(TAG, "insertElementAt>>" + message.getJsonData()
									+ ":" + message.getServerTime());
							list.insertElementAt(chatItem, 0);
						}
					}

 				} while (c.moveToNext());
			}
		} catch (Exception e) {
			Logger.warn(TAG, "getChatHistoryGroupWIthLimit "+e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
			closeDatabase(db);
		}
		return list;
	} 
	
	/**
	 * Lists downloaded media (mt 7, 9 or 10 with file_down_status 2 or 7) newest first for a
	 * friend or, when isGroup, for a group tag; the friend query also requires chat_timeout 0.
	 * Each row becomes a ChatSettings carrier: packet_id in setMainBackground, sender id in
	 * setCountdown, the id MediaHelper reads from the message JSON in setName, remote_url in
	 * setThumbUrl, a dd MMM yyyy day string in setThumbBackground, mt 9 as enabled, and friend
	 * results flagged with setSecret(true).
	 */
	public Vector<ChatSettings> getMediaItems(long userId, boolean isGroup) {
		Vector<ChatSettings> historyList = new Vector<>();
		
		SQLiteDatabase db = openDatabase();
		String CHATS_WITH_LIMIT;
        if(!isGroup){
     	 CHATS_WITH_LIMIT = "SELECT message,time , chat_timeout , mt,packet_id,remote_url,user_name"
                 + " FROM friend_history"
            		 + " WHERE (mt = 10 OR mt = 7 OR mt = 9) AND (friend_name"
                    + " = '"+ userId + "' OR user_name = '"+ userId + "') AND (file_down_status = 2"
                    + " OR file_down_status = 7) AND chat_timeout = 0"
                    + " ORDER BY time DESC ";
        }else{
        	CHATS_WITH_LIMIT = "SELECT message,message_date , mt,packet_id,remote_url,user_name"
                + " FROM group_history"
	   		 + " WHERE (mt = 10 OR mt = 7 OR mt = 9) AND tag_id = "+ userId
               + "  AND (file_down_status = 2 OR file_down_status = 7)"
               + " ORDER BY message_date DESC ";
        }

		
		Logger.debug("MediaHistoryAdapter","Query:"+CHATS_WITH_LIMIT);
		Cursor c = db.rawQuery(CHATS_WITH_LIMIT, null);
		try {
			if (c.moveToFirst()) {
				do {
					
					ChatSettings chatItem = new ChatSettings();
					if(isGroup){
						// Only group items carry the tag id, through setSize.
						chatItem.setSize(userId);
						chatItem.setTimestamp(c.getLong(c.getColumnIndex("message_date")));
					}else
						chatItem.setTimestamp(c.getLong(c.getColumnIndex("time")));
					chatItem.setMainBackground(c.getString(c.getColumnIndex("packet_id")));
					chatItem.setCountdown(Long.parseLong(c.getString(c.getColumnIndex("user_name"))));
					String message = c.getString(c.getColumnIndex("message"));
					chatItem.setName(MediaHelper.getUserIdFromJson(message));
					int msgType = c.getInt(c.getColumnIndex("mt"));
					if(msgType == 9)
						chatItem.setEnabled(true);
					else
						chatItem.setEnabled(false);
					String day = DateUtils2.formatDateWithPattern(chatItem.getTimestamp(),
                            "dd MMM yyyy");
					String remoteUrl =	c.getString(c.getColumnIndex("remote_url"));
					Logger.debug("MediaHistoryAdapter"," Chatsms database getMediaList>>>message:"+message+":local:"+chatItem.getName()+":msgType:"+msgType+":remoteUrl:"+remoteUrl+":day:"+day);
					chatItem.setThumbUrl(remoteUrl);
					chatItem.setThumbBackground(day);
					chatItem.setSecret(!isGroup);
					historyList.add(chatItem);
				} while (c.moveToNext());
			}

		} catch (Exception ignored) {
		} finally {
			if (c != null) {
				c.close();
			}
			closeDatabase(db);
		}
		
		return historyList;
	}

	
	/**
	 * Once a row holds chat_status 3, only another 3 can overwrite it: the write happens when the
	 * new status is 3 or the stored one is not. Example: stored 3 with new 100 is skipped; stored
	 * 100 with new 3 is written. A packet with no row reads as 102, so the update runs and matches
	 * nothing.
	 */
	public void updateGroupChatStatus(String packetID, int status) {
		if(status == 3 || (getGroupChatStatus(packetID) != 3)){
			SQLiteDatabase db = openDatabase();
			ContentValues values = new ContentValues();

			values.put("chat_status", status);

			try {
				db.update("group_history", values,
						"packet_id = ?",
						new String[]{String.valueOf(packetID)});
			} catch(Exception e){
			} finally {
				closeDatabase(db);
			}
		}
	}
	
	/**
	 * Returns 102 when the row is missing or the query fails, which callers cannot tell apart from
	 * a stored 102.
	 */
	public int getGroupChatStatus(String packetID) {
		int status = 102;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = openDatabase();

			c = db.query("group_history",
					new String[] { "chat_status" },
					"packet_id = ?",
					new String[] { packetID },
					null, null, null);

			if (c != null&&c.moveToFirst()) {
				status = c.getInt(0);

			}

		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
			closeDatabase(db);

		}

		return status;
	}
	
	/**
	 * Reads file_down_status for the packet, likewise defaulting to 102 when no row is found or
	 * the query fails.
	 */
	public int getGroupFileDownStatus(String packetID) {
		int status = 102;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = openDatabase();

			c = db.query("group_history",
					new String[] { "file_down_status" },
					"packet_id = ?",
					new String[] { packetID },
					null, null, null);
			if (c != null&&c.moveToFirst()) {
				status = c.getInt(0);

			}

		} catch (Exception e) {

		} finally {
			if (c != null) {
				c.close();
			}
			closeDatabase(db);
		}

		return status;
	}

	/**
	 * Counts the tag's rows; getMessageCount adds this to the friend count for the same id.
	 */
	public int countGroupMessages(long tagId) {
		int numberOfMessages = 0;
		SQLiteDatabase db = openDatabase();

		String countQuery = "SELECT count(id) FROM group_history WHERE tag_id = " + tagId;
		Cursor cursor = db.rawQuery(countQuery, null);
		
		if (cursor.moveToFirst()) {
			numberOfMessages = cursor.getInt(0);
		}

		if(cursor != null){
			cursor.close();
		}
		closeDatabase(db);
		return numberOfMessages;
	}

	/**
	 * Removes the group's messages and its chat-log summary row, whose friend_name holds the tag
	 * id.
	 */
	public void deleteGroupChatsByTag(long tagId) {
		SQLiteDatabase db = null;
		try{
			db = openDatabase();
			db.delete("group_history", "tag_id=?", new String[]{String.valueOf(tagId)});

			db.delete("chat_log_history",
					"friend_name="+tagId, null);
		}catch(Exception e){
		}finally{
			closeDatabase(db);
		}
		
		
	}
	
	
	/**
	 * Returns the packet's mt, or -1 when no row matches; with several matching rows the last one
	 * read wins.
	 */
	public int getFriendMessageType(String packetID) {
		int msgType = -1;
		String selectQuery = "SELECT mt FROM friend_history WHERE packet_id = ?";
		SQLiteDatabase db = openDatabase();
		
		Logger.warn("addFriendHistory", "getting   "+packetID);
		Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(packetID)});

		try {
			if (c.moveToFirst()) {
				do {
					new ChatMessage();
					msgType = c.getInt(c.getColumnIndex("mt"));

				} while (c.moveToNext());
			}
		} catch (Exception e) {
			Logger.warn("addFriendHistory", "Exception   " );
		} finally {
			if (c != null) {
				c.close();
			}
			closeDatabase(db);
		}
		
		Logger.warn("addFriendHistory", "msgType   "+msgType);

		return msgType;
	}
	
	/**
	 * Returns 0 when no row matches; with several matching rows the last one read wins.
	 */
	public long getFriendFirstLongPressed(String packetId) {
		long firstLongPressed = 0;

		String selectQuery = "SELECT firstlongpressed"
				+ " FROM friend_history WHERE packet_id = ?";
		SQLiteDatabase db = openDatabase();
		Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(packetId)});

		try {
			if (c.moveToFirst()) {
				do {
					new ChatMessage();
					firstLongPressed = c.getLong(c.getColumnIndex("firstlongpressed"));

				} while (c.moveToNext());
			}

		} catch (Exception e) {
			Logger.warn(TAG, "getChatHistoryTest "+e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
			closeDatabase(db);
		}

		return firstLongPressed;
	}
	
	
	/**
	 * Deletes the message and, when the chat-log row pointed at this packet, rebuilds that row
	 * from the newest message still stored for tagID, so the summary stops showing the deleted
	 * message. Summary rows of other chats are not touched.
	 */
	public void deleteGroupChat(String packetID, long tagID) {
		SQLiteDatabase db = null;
		try {
			db = openDatabase();
			Logger.debug(TAG, "deleteGroupChat>>>>"+packetID);
			db.delete("group_history", "packet_id=?", new String[]{packetID});

            // A positive count means a summary row referenced this very packet;
            // getLatestGroupMessage and addGroupChatLog each open their own handle while db is
            // still held.
            if(db.delete("chat_log_history", "packet_id=?", new String[]{packetID}) > 0){
				addGroupChatLog(getLatestGroupMessage(tagID), 21);
			}
			
		}catch (Exception e) {
			Logger.warn(TAG, "=="+e.toString());
		} finally {
			closeDatabase(db);
		}
	}
	
	/**
	 * Returns null when no row matches; with several matching rows the last one read wins.
	 */
	public String getGroupMessageText(String packetID) {
		String message = null;
		SQLiteDatabase db = openDatabase();
		String sql = "SELECT  message"
				+ " FROM group_history WHERE packet_id = ?";

		Cursor c = db.rawQuery(sql, new String[]{String.valueOf(packetID)});
		try{
			if (c.moveToFirst()) {
				do {
					message = c.getString(0);
				} while (c.moveToNext());
			}
		}finally{
			if(c!= null){
				c.close();
			}
			closeDatabase(db);
		}
		return message;
	}
	
	/**
	 * Friend counterpart of resetGroupChatStatus: only own rows with chat_status 102 are handled,
	 * with the same mt and file_down_status rules, through the friend update methods. Unlike the
	 * group path, updateFriendChatStatus writes without checking the stored status.
	 */
	public void resendFailedFriendChats() {
    	ArrayList<ChatMessage> tempMsgList = new ArrayList<>();
		SQLiteDatabase db = openDatabase();
		String selectQuery = "SELECT friend_name,user_name,message,chat_status,time,mt,packet_id,file_down_status,remote_url,firstlongpressed,packet_type,secret_status"
				+ " FROM friend_history"
				+" WHERE chat_status=102";
		
		Cursor c = db.rawQuery(selectQuery, null);
		try {

			if (c.moveToFirst()) {
				do {

					ChatMessage message = new ChatMessage();
					message.setPacketType(c.getInt(c.getColumnIndex("packet_type")));
					message.setTimestamp(Long.parseLong(c.getString(c.getColumnIndex("friend_name"))));
					message.setServerTime(Long.parseLong(c.getString(c.getColumnIndex("user_name"))));
					message.setJsonData(c.getString(c
							.getColumnIndex("message")));
					message.setHeight(c.getInt(c.getColumnIndex("chat_status")));
					message.setReadTime(c.getLong(c.getColumnIndex("time")));
					message.setWidth(c.getInt(c.getColumnIndex("mt")));
					message.setThumbnail(c.getString(c.getColumnIndex("packet_id")));
					message.setMediaType(c.getInt(c.getColumnIndex("file_down_status")));
					message.setFileUrl(c.getString(c.getColumnIndex("remote_url")));
					message.setLastSyncTime(c.getLong(c.getColumnIndex("firstlongpressed")));
					message.setRead(c.getInt(c.getColumnIndex("secret_status"))>0);
					
					// Received rows with status 102 are not collected; only messages the own user
					// sent are reconsidered.
					if(message.getServerTime() == UserSession.getInstance(App.getAppContext()).getUserTableId()){
						tempMsgList.add(message); 
					}
					
				} while (c.moveToNext());
			}

		} catch (Exception ignored) {
		} finally {
			if (c != null) {
				c.close();
			}
			closeDatabase(db);
		}

		for (int i = 0; i < tempMsgList.size(); i++) {
			if (tempMsgList.get(i).getWidth() != 7
					&& tempMsgList.get(i).getWidth() != 10
					&& tempMsgList.get(i).getWidth() != 8
					&& tempMsgList.get(i).getWidth() != 9) {
				updateFriendChatStatus(
						tempMsgList.get(i).getThumbnail(),
						100);
			} else if (tempMsgList.get(i).getMediaType() != 5
					&& tempMsgList.get(i).getMediaType() != 0) {
				if (tempMsgList.get(i).getMediaType() == 4) {
					updateFriendFileDownStatus(tempMsgList.get(i).getThumbnail(), 3);
				} else if (tempMsgList.get(i).getMediaType() == 7) {
					updateFriendChatStatus(
							tempMsgList.get(i).getThumbnail(),
							100);
				}
			} else {
				updateFriendFileDownStatus(tempMsgList.get(i).getThumbnail(), 6);
			}
		}
		
	}
	

	/**
	 * Runs on the caller's handle and neither opens nor closes one, so it must be called between
	 * openDatabase and closeDatabase.
	 */
	public boolean isChatBgExists(int id, SQLiteDatabase db) {
		 
		String query = "SELECT  * FROM chat_bg WHERE id=" +id;
		
		Cursor cursor = db.rawQuery(query, null);
		int count = cursor.getCount();
		cursor.close();

		return count != 0;
	}
	
	/**
	 * Inserts or updates the background row keyed by its id, checking for it on the same handle.
	 */
	public void saveChatBackground(BackgroundItem item)
	{
		
		SQLiteDatabase db = openDatabase();

		ContentValues values = new ContentValues();
		values.put("id", item.getBackgroundId());
		values.put("chat_bg_url", item.getUrl());
		
		try {
			if (isChatBgExists(item.getBackgroundId(), db)) {
				
				db.update("chat_bg", values, "id = ?",
								new String[] { String.valueOf(item.getBackgroundId()) });


			} else {
				db.insert("chat_bg", null, values);
			}

		} catch (Exception e) {
			Logger.warn(TAG, e.toString());
		} finally {
			closeDatabase(db);
		}
		
	}
	/**
	 * Returns every stored background, moving the one whose URL ends the main background saved for
	 * tableID in ChatBackgroundPrefs to the front; that preference is read again for each row.
	 */
	public ArrayList<BackgroundItem> getChatBackgrounds(long tableID) {
		ArrayList<BackgroundItem> bgList = new ArrayList<BackgroundItem>();
		SQLiteDatabase db = null;
		Cursor c = null;
		String imageId = "";
		try {
			db = openDatabase();
			String sql = "SELECT  id,chat_bg_url FROM chat_bg";
		
	  		 c = db.rawQuery(sql, null);
	 		if (c.moveToFirst()) {
				do {
					BackgroundItem item = new BackgroundItem();
		 			item.setBackgroundId(c.getInt(0));
		 			item.setUrl(c.getString(1));
		 			String fullUrl = item.getUrl();
	 				imageId =  ChatBackgroundPrefs.getMainBackground(tableID);
		 			Logger.debug("CHAT_BACKGROUND", "fullUrl:"+fullUrl+":saveImage"+imageId );
		 			// The currently chosen background goes first
		 			if(imageId.endsWith(fullUrl)) {
		 				bgList.add(0,item);
		 			}
		 			else {
		 				bgList.add(item);
		 			}
				} while (c.moveToNext());
			}
		} catch (Exception e) {
		} finally {
			if(c != null && db != null){
				c.close();
			}
			closeDatabase(db);
		}
		
		return bgList;
	}
	
	
	/**
	 * Ignores messages lacking a sender id, a peer id or a packet id. Inserts or updates the row
	 * by packet_id, counts the message as sent or received, refreshes the peer's chat-log row
	 * unless the log already has a newer entry, then moves the peer's read-time preferences.
	 */
	public void saveFriendChat(ChatMessage message) { 
		Logger.warn(TAG, "addFriendHistory    "+message.getJsonData() + "  Latitude   "+ message.getLatitude()+"   Lonitude   "+ message.getLongitude());
		if (message.getServerTime() <= 0 || message.getTimestamp() <= 0 || message.getThumbnail() == null){
			return;
		}
		
        SQLiteDatabase db = openDatabase();
		ContentValues values = new ContentValues();
		values.put("packet_type", message.getPacketType());
		values.put("friend_name",	message.getTimestamp());

		values.put("user_name", message.getServerTime());

		values.put("message", message.getJsonData());
        values.put("packet_id", message.getThumbnail());

			values.put("chat_status", message.getHeight());
			values.put("file_down_status",	message.getMediaType());
			values.put("remote_url", message.getFileUrl());
			values.put("chat_timeout", message.getDuration());
			values.put("firstlongpressed", message.getLastSyncTime());
			values.put("mt" , message.getWidth());
			values.put("time", message.getReadTime());
			// ContentValues stores the boolean as 1 or 0, which are the values the secret_status
			// readers compare against.
			values.put("secret_status",message.isRead());

		try {
			if (!hasFriendMessage(message.getThumbnail())) {
				long inserted = db.insert("friend_history",
					null, values);
				Logger.debug(TAG, "friendchat inserted>>"+inserted+", values="+values);
			}else{
				long updated = db.update("friend_history", values,
					"packet_id = ?",
					new String[]{message.getThumbnail()});
				Logger.debug(TAG, "update friend history"+updated+", values="+values);
			}
			
			updateUnreadBadge(message);
			
			// The id from MediaHelper.getPeerId is what hasLaterFriendMessage compares with
			// chat_log_history.friend_name for this conversation.
			long userIDTableID = MediaHelper.getPeerId(message);
			
			if(hasLaterFriendMessage(userIDTableID,message.getReadTime())){
			// Chattype 20 is the value getChatLogs treats as a friend summary.
			addFriendChatLog(message,20);
			}
			updateFriendReadTime(message);
			
		} catch (Exception e) {
			Logger.warn(TAG, e.toString());
		} finally {
			closeDatabase(db);
		}
	
		
	}


	/**
	 * Same two-key scheme as updateGroupReadTime, keyed by the peer id: the friend_name value for
	 * an own message, the sender otherwise. Example: own user 5 sending to 9 stores under
	 * 9READTIME_DOWN_NEW and 9READTIME_NEW.
	 */
	public void updateFriendReadTime(ChatMessage message) {
		long friendUserTableId;
		if (message.getServerTime() == UserSession.getInstance(App.getAppContext()).getUserTableId()) // own
																// sent
																// packet
		{
			friendUserTableId = message.getTimestamp();
		}else{
			friendUserTableId = message.getServerTime();
		}
	
		// The down time part.
		long prevLastUpdateTimeDown = ChatUtils.getTimeFromPacketId(AppPreferences.getString(friendUserTableId + "READTIME_DOWN_NEW", message.getThumbnail()));
		long latestUpdateTimeDown = ChatUtils.getTimeFromPacketId(message.getThumbnail());

		if (latestUpdateTimeDown >= prevLastUpdateTimeDown) {
			AppPreferences.putString(friendUserTableId + "READTIME_DOWN_NEW", message.getThumbnail());
		}
		
		
		
		long prevLastUpdateTime = ChatUtils.getTimeFromPacketId(AppPreferences.getString(friendUserTableId + "READTIME_NEW", message.getThumbnail()));
		long latestUpdateTime = latestUpdateTimeDown;
		
		if (prevLastUpdateTime == 0) {
			AppPreferences.putString(friendUserTableId + "READTIME_NEW", message.getThumbnail());
		} else {
			if (latestUpdateTime <= prevLastUpdateTime) {
				AppPreferences.putString(friendUserTableId + "READTIME_NEW", message.getThumbnail());
			}
		}

	}
	
	/**
	 * Uses the chat2 ChatItem as a carrier: getUnreadCount goes to block_by, getTitle to
	 * friend_name, getLabel to device_token, getThreadId to utid and getText to img_path. Inserts
	 * or updates by utid, the existence check running on the same open handle.
	 */
	public void saveBlockedUser(com.lantazo.messenger.chat2.ChatItem blockedUser) {
		SQLiteDatabase db = null;
		Logger.debug("BLOCK_UNBLOCK",blockedUser.getThreadId()+":"+blockedUser.getTitle()+":"+blockedUser.getLabel()+":"+blockedUser.getUnreadCount());
		ContentValues values = new ContentValues();
		values.put("block_by", blockedUser.getUnreadCount());
		values.put("friend_name", blockedUser.getTitle());
		values.put("device_token", blockedUser.getLabel());
		values.put("utid", blockedUser.getThreadId());
		values.put("img_path", blockedUser.getText());

		try {
			db = openDatabase();
			if (isFriendBlocked(blockedUser.getThreadId(), db)) {
				long updateCount = db.update("friend_block", values, "utid=?", new String[]{String.valueOf(blockedUser.getThreadId())});
				Logger.warn("BLOCK_UNBLOCK",updateCount+":updated");
			} else {
				long insertedColumnId = db.insert("friend_block", null, values);
				Logger.warn("BLOCK_UNBLOCK",insertedColumnId+":inserted");
			}

		} catch (Exception e) {
			Logger.warn("BLOCK_UNBLOCK",e.toString());
		} finally {
			closeDatabase(db);
		}
	}

	/**
	 * Removes the id from MessageCache's pending ids before deleting; returns true only when a
	 * block row was removed, and false when none existed or the delete threw.
	 */
	public boolean unblockUser(long tableId) {
		SQLiteDatabase db = null;
		try {
			MessageCache.getInstance().getPendingIds().remove(Long.valueOf(tableId));
			db = openDatabase();
			int deleteCount = db.delete("friend_block", "utid=?", new String[]{String.valueOf(tableId)});
			if(deleteCount > 0){
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			Logger.warn(TAG,"=="+e.toString());
			return false;
		} finally {
			closeDatabase(db);
		}
	}

	/**
	 * Prefers the session profile: a known profile counts as blocked when its chat access is 0,
	 * without touching the table. For an id with no profile it falls back to a friend_block row
	 * with block_by 0, the same test as isBlockedByMe.
	 */
	public boolean isBlockedByUser(long userId){
		if(UserSession.getInstance(App.getAppContext()).containsProfile(userId)){
			return UserSession.getInstance(App.getAppContext()).getProfile(userId).getChatAccess() == 0;
		}else {

			Cursor res=null;
			SQLiteDatabase db=null;
			try {
				db = openDatabase();
				// SQLite's tokenizer reads ?AND as a placeholder followed by the AND keyword, so
				// the selection binds utid and block_by in that order.
				res = db.query("friend_block", null, "utid = ?AND block_by =?", new String[]{String.valueOf(userId), Integer.toString(0)}, null, null, null, null);

				boolean isBlockByMe = false;
				if (res != null && res.getCount() > 0) {
					isBlockByMe = true;
				}
			    Logger.warn("BLOCK_UNBLOCK","isBlockByMe:"+isBlockByMe);
				return isBlockByMe;
			} catch (Exception e) {
				Logger.warn("BLOCK_UNBLOCK",e.toString());
			} finally {
				if(res!=null){
					res.close();
				}
				closeDatabase(db);
			}
			return false;
		}
	}

	/**
	 * True when a row for the id has block_by 1; false on no row or on a failed query.
	 */
	public boolean isBlockedByFriend(long friendTableId){
		Cursor res=null;
		SQLiteDatabase db=null;
		try {
			db = openDatabase();
			res =  db.query("friend_block",null,"utid = ?AND block_by =?",new String[]{String.valueOf(friendTableId),Integer.toString(1)},null,null,null,null);

			boolean isBlockByFriend =false;
			if(res!=null&&res.getCount()>0){
				isBlockByFriend = true;
			}
			Logger.warn(TAG,"isBlockByFriend:"+isBlockByFriend+":friendTableId:"+friendTableId);
			return isBlockByFriend;
		}catch (Exception e){
			Logger.warn(TAG,e.toString());
		}finally {
			if(res!=null){
				res.close();
			}
			closeDatabase(db);
		}

		return false;
	}

	/**
	 * True when a row for the id has block_by 0; false on no row or on a failed query.
	 */
	public boolean isBlockedByMe(long tableId){
		Cursor res=null;
		SQLiteDatabase db=null;
		try {
			db = openDatabase();
			res =  db.query("friend_block",null,"utid = ?AND block_by =?",new String[]{String.valueOf(tableId),Integer.toString(0)},null,null,null,null);

			boolean isBlockByMe =false;
			if(res!=null&&res.getCount()>0){
				isBlockByMe = true;
			}
			Logger.warn("BLOCK_UNBLOCK","isBlockByMe:"+isBlockByMe);
			return isBlockByMe;
		}catch (Exception e){
			Logger.warn("BLOCK_UNBLOCK",e.toString());
		}finally {
			if(res!=null){
				res.close();
			}
			closeDatabase(db);
		}

		return false;
	}

	/**
	 * Lists every friend_block row with block_by 0, filling each BlockedUser from the row's
	 * columns.
	 */
	@Deprecated
	public Vector<BlockedUser> getBlockedUsers() {
	 
		Vector<BlockedUser> list = new Vector<>();
		Cursor c = null;
		SQLiteDatabase db = null;
		 
		String selectQuery = "select * from friend_block where block_by=0;";
		Logger.warn(TAG,selectQuery+"");
		try {
			db = openDatabase();

			c = db.rawQuery(selectQuery, null);
			if (c != null && c.moveToFirst()) {
				do {
					BlockedUser blockedUser = new BlockedUser();
					blockedUser.setBlockBy(c.getInt(c
							.getColumnIndex("block_by")));
					blockedUser.setDeviceToken(c.getString(c
							.getColumnIndex("device_token")));
					blockedUser.setFriendName(c.getString(c.getColumnIndex("friend_name")));
					blockedUser.setUtid(c.getLong(c.getColumnIndex("utid")));
					blockedUser.setImagePath(c.getString(c.getColumnIndex("img_path")));
					
					list.add(blockedUser);
				} while (c.moveToNext());
			}

		} catch (Exception e) {
			Logger.warn(TAG,e.toString());
		} finally {
			if(c != null){
				c.close();
			}
			closeDatabase(db);
		}
		Logger.warn(TAG,"block list size:"+list.size());
		return list;
	}

	/**
	 * Never returns null: with no block_by 0 row for tableId the freshly constructed BlockedUser
	 * comes back with its fields unset, so callers must check its fields rather than test for
	 * null.
	 */
	public BlockedUser getBlockedUser(long tableId) {
		BlockedUser blockedUser = new BlockedUser();
		Cursor c = null;
		SQLiteDatabase db = null;
		 
		String selectQuery = "select * from friend_block where utid = "+ tableId +
				" AND block_by=0;";
		Logger.warn(TAG,selectQuery+"");
		try {
			db = openDatabase();

			c = db.rawQuery(selectQuery, null);
			if (c != null && c.moveToFirst()) {
				do {
					blockedUser.setBlockBy(c.getInt(c
							.getColumnIndex("block_by")));
					blockedUser.setDeviceToken(c.getString(c
							.getColumnIndex("device_token")));
					blockedUser.setFriendName(c.getString(c.getColumnIndex("friend_name")));
					blockedUser.setUtid(c.getLong(c.getColumnIndex("utid")));
					blockedUser.setImagePath(c.getString(c.getColumnIndex("img_path")));

				} while (c.moveToNext());
			}

		} catch (Exception e) {
			Logger.warn(TAG,e.toString());
		} finally {
			if(c != null){
				c.close();
			}
			closeDatabase(db);
		}
		return blockedUser;
	}

	/**
	 * Uses the caller's handle and counts rows for the id whatever their block_by value.
	 */
	public boolean isFriendBlocked(long userTableId, SQLiteDatabase db) {
		 
		String query = "SELECT  * FROM friend_block WHERE utid='" +userTableId+"'";
		Cursor cursor = db.rawQuery(query, null);
		int count = cursor.getCount();
		cursor.close();

		return count != 0;
	}

	/**
	 * Opens its own handle, so it works both alone and inside another method's open section;
	 * returns false on a failed query as well as on absence.
	 */
	public boolean hasFriendMessage(String packetId) {
		SQLiteDatabase db = openDatabase();
		try{
			Cursor cursor = queryTableWithOptions("friend_history",
					new String[] { "message" },
					"packet_id = ?", new String[] { String.valueOf(packetId) }, null, null, db);
			if(cursor!=null) {
				int count = cursor.getCount();
				boolean hasMessage = false;
				if (count > 0) {
					hasMessage = true;
				}
				cursor.close();
				return hasMessage;
			}
		}catch (Exception ignored){
		}finally {
			closeDatabase(db);
		}
		return false;
	}

	/**
	 * updateMessageStatus and deleteMessage use this to route a packet to the group or friend
	 * table.
	 */
	public boolean hasGroupMessage(String packetId) {
		SQLiteDatabase db = openDatabase();
		try{
			Cursor cursor = queryTableWithOptions("group_history",
					new String[] { "message" },
					"packet_id = ?", new String[] { String.valueOf(packetId) }, null, null, db);
			if(cursor!=null) {
				int count = cursor.getCount();
				boolean hasMessage = false;
				if (count > 0) {
					hasMessage = true;
				}
				cursor.close();
				return hasMessage;
			}
		}catch (Exception ignored){
		}finally {
			closeDatabase(db);
		}
		return false;
	}
	
	
	/**
	 * True when chat_log_history holds a row whose friend_name equals tableId.
	 */
	public boolean hasChatLogForFriend(long tableId) {
		 
		boolean hasChatLog = false;
		SQLiteDatabase db = openDatabase();
		 try{
			 
		 Cursor cursor = queryTableColumns("chat_log_history", new String[] { "packet_id" }, "friend_name="+tableId, db);
		 if(cursor != null && cursor.moveToFirst()){
				int count = cursor.getCount();
				if (count != 0) {
				 	hasChatLog = true;
				} 
			}
		 if(cursor != null){
				cursor.close();
			}
		 }catch (Exception e) {
			
		}finally {
			closeDatabase(db);
		}
 		return hasChatLog;
				
	}
	
	/**
	 * Returns null when no row matches the packet id; otherwise the message built from the last
	 * row read, using the same column mapping as getGroupChatHistory.
	 */
	public com.lantazo.messenger.model.ChatMessage getGroupMessageByPacketId(String packetId) {
		String selectQuery = "SELECT packet_type,mt,chat_status,packet_id,user_name,full_name,tag_name,message,message_date,"
				+ "file_down_status,remote_url,tag_id,firstlongpressed"
				+" FROM group_history WHERE (packet_id = ?)";
		
		SQLiteDatabase db = openDatabase();
		Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(packetId)});
		com.lantazo.messenger.model.ChatMessage message=null;
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			do {

				com.lantazo.messenger.model.ChatMessage item = new com.lantazo.messenger.model.ChatMessage();
				item.setPacketType(c.getInt(c.getColumnIndex("packet_type")));
				item.setWidth(c.getInt(c.getColumnIndex("mt")));
				item.setHeight(c.getInt(c.getColumnIndex("chat_status")));
				item.setThumbnail(c.getString(c.getColumnIndex("packet_id")));
				item.setServerTime(Long.parseLong(c.getString(c.getColumnIndex("user_name"))));
				item.setFullName(c.getString(c.getColumnIndex("full_name")));
				item.setQuoteText(c.getString(c.getColumnIndex("tag_name")));
				item.setJsonData(c.getString(c.getColumnIndex("message")));
				item.setReadTime(c.getLong(c.getColumnIndex("message_date")));
				item.setMediaType(c.getInt(c.getColumnIndex("file_down_status")));
				item.setFileUrl(c.getString(c.getColumnIndex("remote_url")));
				item.setMessageId(c.getLong(c.getColumnIndex("tag_id")));
				item.setLastSyncTime(c.getLong(c.getColumnIndex("firstlongpressed")));
				// Keep the last fully read row in case a later one fails
				message = item;
				
   			} while (c.moveToNext());
			return message;

		} catch (Exception e) {
			Logger.warn(TAG, "getChatHistoryTest "+e.toString());
			return message;
		} finally {
			if (c != null) {
				c.close();
			}
			
			closeDatabase(db);
		}
		
		 
	}
	
	/**
	 * Returns null when no row matches the packet id; otherwise the message built from the last
	 * row read, using the same column mapping as getFriendChatHistory.
	 */
	public ChatMessage getFriendMessageByPacketId(String packetId) {
		 
		String selectQuery = "SELECT friend_name,user_name,message,chat_status,time,mt,packet_id,chat_file_share_status,file_down_status,remote_url,firstlongpressed,chat_timeout,packet_type,secret_status"
				+" FROM friend_history WHERE (packet_id = ?)";
		
		SQLiteDatabase db = openDatabase();
		Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(packetId)});
		ChatMessage message=null;
		try {
			if (c.moveToFirst()) {
				do {
					ChatMessage item=new ChatMessage();
				 	item.setPacketType(c.getInt(c.getColumnIndex("packet_type")));
					item.setTimestamp(Long.parseLong(c.getString(c.getColumnIndex("friend_name"))));
					item.setServerTime(Long.parseLong(c.getString(c.getColumnIndex("user_name"))));
					item.setJsonData(c.getString(c.getColumnIndex("message")));
					item.setHeight(c.getInt(c.getColumnIndex("chat_status")));
					item.setReadTime(c.getLong(c.getColumnIndex("time")));
					item.setWidth(c.getInt(c.getColumnIndex("mt")));
					item.setThumbnail(c.getString(c.getColumnIndex("packet_id")));
					item.setMediaType(c.getInt(c.getColumnIndex("file_down_status")));
					item.setFileUrl(c.getString(c.getColumnIndex("remote_url")));
					item.setLastSyncTime(c.getLong(c.getColumnIndex("firstlongpressed")));
					item.setDuration(c.getInt(c.getColumnIndex("chat_timeout")));
					item.setRead(c.getInt(c.getColumnIndex("secret_status"))==1);
					// Keep the last fully read row in case a later one fails
					message = item;
				} while (c.moveToNext());
				return message;
				
			}
		   
		} catch (Exception e) {
			Logger.warn(TAG, "getChatHistoryTest "+e.toString());
			return message;
		} finally {
			if (c != null) {
				c.close();
			}
			
			closeDatabase(db);
		}
		return null;
		 
	}

	/**
	 * Relies on SQLite taking the bare columns from the row with the greatest time, so the result
	 * describes the newest message still stored for the conversation; only the fields
	 * addFriendChatLog reads are filled in.
	 */
	private ChatMessage getLatestFriendMessage(long userTableId){
		Logger.debug(TAG,"getMaxFriendChatMessageDto>>"+userTableId);
		SQLiteDatabase db = openDatabase();
		ChatMessage maxTimeChatMessage = null;
		String selectQuery = "SELECT packet_id , user_name , friend_name , mt , MAX(time) as time"
				+" FROM friend_history"
				+" WHERE user_name = '" + userTableId + "'"
				+" OR friend_name = '" + userTableId + "'";
		Cursor cursor = null;
		try{
			cursor = db.rawQuery(selectQuery, null);
			if(cursor != null && cursor.moveToFirst()){
				maxTimeChatMessage = new ChatMessage();
				maxTimeChatMessage.setTimestamp(Long.parseLong(cursor.getString(cursor.getColumnIndex("friend_name"))));
				maxTimeChatMessage.setServerTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("user_name"))));
				maxTimeChatMessage.setReadTime(cursor.getLong(cursor.getColumnIndex("time")));
				maxTimeChatMessage.setWidth(cursor.getInt(cursor.getColumnIndex("mt")));
				maxTimeChatMessage.setThumbnail(cursor.getString(cursor.getColumnIndex("packet_id")));
				cursor.close();
			}
		}catch (Exception e) {
			
		}finally {
			if(cursor != null){
				cursor.close();
			}
			closeDatabase(db);
		}
		return maxTimeChatMessage;
	}

	/**
	 * Group counterpart; the tag id is set from the argument because addGroupChatLog keys the
	 * summary row by getMessageId.
	 */
	private ChatMessage getLatestGroupMessage(long tagId){
		Logger.debug(TAG,"getMaxGroupChatMessageDto>>"+tagId);
		SQLiteDatabase db = openDatabase();
		ChatMessage maxTimeGroupMessage = null;
		String selectQuery = "SELECT packet_id , user_name , mt , MAX(message_date) as message_date"
				+" FROM group_history"
				+ " WHERE tag_id = "+ tagId+";";
		Cursor cursor = null;
		try{
			cursor = db.rawQuery(selectQuery, null);
			if(cursor != null && cursor.moveToFirst()){
				maxTimeGroupMessage = new ChatMessage();
				maxTimeGroupMessage.setMessageId(tagId);
				maxTimeGroupMessage.setServerTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("user_name"))));
				maxTimeGroupMessage.setReadTime(cursor.getLong(cursor.getColumnIndex("message_date")));
				maxTimeGroupMessage.setWidth(cursor.getInt(cursor.getColumnIndex("mt")));
				maxTimeGroupMessage.setThumbnail(cursor.getString(cursor.getColumnIndex("packet_id")));
				Logger.debug(TAG,"getMaxGroupChatMessageDto>>"+tagId+":packetid:"+maxTimeGroupMessage.getThumbnail());
				cursor.close();
			}
		}catch (Exception e){
			
		}finally {
			if(cursor != null){
				cursor.close();
			}
			closeDatabase(db);
		}
		return maxTimeGroupMessage;
	}

	// Returns false only when the chat log already holds a newer entry for this id
	private boolean hasLaterFriendMessage(long userTableId,long time) {
		// The id may be a friend id, a tag id or a public room's table id, since all three share
		// chat_log_history.friend_name. Example: a log row at time 200 makes a message at 150
		// return false, so the caller keeps the newer summary, while a message at 250 returns
		// true; a failed query also returns true.
		SQLiteDatabase db = openDatabase();
		String selectQuery = "select time from chat_log_history where friend_name = '" + userTableId + "'" +
				" and time > " + time;
		Logger.debug(TAG,"isExistGreaterTime selectQuery:"+selectQuery);
		try{
			Cursor c = db.rawQuery(selectQuery, null);
			if (c != null && c.getCount() > 0) {
				Logger.debug(TAG,"isExistGreaterTime return true");
				c.close();
				return false;
			}
			if (c != null) {
				c.close();
			}
		}catch (Exception ignored){
		}finally {
			closeDatabase(db);
		}
		return true;

	}


	/**
	 * Writes the same column with the same filter as updateFriendFileDownStatus.
	 */
	public void updateFriendFileStatusByPacket(String packetID, int status) {
		SQLiteDatabase db = openDatabase();
		ContentValues values = new ContentValues();
		
		values.put("file_down_status", status);
		
		try{
			db.update("friend_history", values,
					"packet_id = ?",
					new String[]{String.valueOf(packetID)});
        }catch(Exception e){
        }finally{
			closeDatabase(db);
        }
	}
	
	/**
	 * Writes unconditionally; the guard that preserves status 3 exists only in
	 * updateGroupChatStatus.
	 */
	public void updateFriendChatStatus(String packetID, int status) {
		Logger.warn("addFriendHistory", "addFriendHistory    "+packetID);
		SQLiteDatabase db = openDatabase();
		ContentValues values = new ContentValues();
		
		values.put("chat_status", status);
		
		try{
			db.update("friend_history", values,
					"packet_id = ?",
					new String[]{String.valueOf(packetID)});
        }catch(Exception e){
        }finally{
			closeDatabase(db);
        }
	}
	
	/**
	 * Returns 102 when the packet has no row or the query fails.
	 */
	public int getFriendChatStatus(String packetID) {
		int status = 102;
		
		SQLiteDatabase db = openDatabase();
		
		try{
			String[] columns = new String[]{ "chat_status" };
			Cursor cursor = queryTableWithOptions(
					"friend_history", columns,
					"packet_id = ?", new String[]{ String.valueOf(packetID) }, null, null, db);
			if(cursor!=null){
				if(cursor.moveToFirst())
				{
					status=cursor.getInt(0);
					cursor.close();
				}else {
					cursor.close();
				}
			}
		}catch (Exception e) {
		}finally {
			closeDatabase(db);
		}


		return status;
	}
	
	/**
	 * Reads file_down_status for the packet, defaulting to 102 when no row is found or the query
	 * fails.
	 */
	public int getFriendFileDownStatus(String packetID) {
		int status = 102;
		
		SQLiteDatabase db = openDatabase();
		try{
			String[] columns = new String[]{ "file_down_status" };
			Cursor cursor = queryTableWithOptions(
					"friend_history", columns,
					"packet_id = ?", new String[]{ String.valueOf(packetID) }, null, null, db);
			if(cursor!=null){
				if(cursor.moveToFirst())
				{
					status=cursor.getInt(0);
					cursor.close();
				}else {
					cursor.close();
				}
			}
		}catch (Exception e) {
		}finally {
			closeDatabase(db);
		}


		return status;
	}
	
	/**
	 * Counts the conversation's rows in either direction, matching the id as a quoted string; 0 on
	 * a failed query.
	 */
	public int countFriendMessages(long tableID) {
		int numberOfMessages = 0;
		Cursor c = null;
		SQLiteDatabase db = null;
		try{


            db = openDatabase();

			String selectQuery = "SELECT  count(id) FROM friend_history"
							+" WHERE (friend_name = '"+tableID +"'"
							+" OR user_name = '"+tableID +"')" ;

			c = db.rawQuery(selectQuery, null);
			if (c.moveToFirst()) {
				numberOfMessages=c.getInt(0);
			}
		}catch (Exception e) {
		}finally {
			if(c != null){
				c.close();
			}
			closeDatabase(db);
		}
		return numberOfMessages;
	}
	
	/**
	 * Removes every message in either direction and the friend's chat-log row. The unquoted number
	 * still matches the text id columns because SQLite applies the column's TEXT affinity to the
	 * literal before comparing.
	 */
	public void deleteFriendHistory(long tableID) {
		SQLiteDatabase db = null;
		try {
			db = openDatabase();
			db.delete("friend_history", "friend_name=" + tableID +" or "
							+ "user_name="
							+ tableID, null);

			db.delete("chat_log_history",
					"friend_name=" + tableID,
					null);

		} catch (Exception e) {
			Logger.warn(TAG, "=="+e.toString());
		} finally{
			closeDatabase(db);
		}
	}
	
	/**
	 * Public rooms get a summary row keyed by packet_id, which holds the room id, while
	 * friend_name gets the room's numeric id from public_chat_log. Inserts or updates with the
	 * chattype taken from type, which is 23 when called from savePublicChat.
	 */
	private void addPublicChatLogEntry(long friendTableId, ChatMessage item, int type) {
		
		Logger.debug(TAG,"addPublicChatLogAtChatLog"+item.getRoomId()+":"+friendTableId+":"+item.getReadTime());
		
		SQLiteDatabase db = openDatabase();
		
		ContentValues values = new ContentValues();
		values.put("friend_name", friendTableId);
		values.put("recent_sender_name",
				item.getServerTime());

        values.put("chattype", type);
		values.put("time", item.getReadTime());
		values.put("packet_id", item.getRoomId());
		values.put("mt", item.getWidth());
		Logger.debug(TAG,"addPublicChatLogAtChatLog"+type);
		try {
			
			// hasChatLogForPacket opens and closes its own handle inside this one.
			if (!hasChatLogForPacket(item.getRoomId())) {
				long inserted = db.insert("chat_log_history", null, values);
				Logger.debug(TAG,"addPublicChatLogAtChatLog inserting"+inserted);
			} else {
				long updated = db.update("chat_log_history", values,
						"packet_id = ?",
						new String[]{item.getRoomId()});
				Logger.debug(TAG,"addPublicChatLogAtChatLog updating"+updated);
			}
			 
		} catch (Exception e) {
			Logger.warn(TAG, e.toString());
		} finally{
			closeDatabase(db);
		}
		
	}
	/**
	 * Keeps one summary row per group, keyed by friend_name equal to the tag id, updating it when
	 * present and inserting otherwise, always with is_conversation false. On tablets event 1027 is
	 * dispatched after a write; insert yields -1 on failure while update yields a count of 0 or
	 * more, so any update that does not throw triggers the dispatch.
	 */
	private void addGroupChatLog(ChatMessage message, int type) {

		Logger.debug(TAG, "addGroupChatLog" + message.getMessageId()+":"+message.getServerTime());

		SQLiteDatabase db = openDatabase();
		ContentValues values = new ContentValues();
		values.put("friend_name", message.getMessageId());

		values.put("recent_sender_name", message.getServerTime());

		values.put("chattype", type);

		values.put("time", message.getReadTime());
		values.put("packet_id", message.getThumbnail());
		values.put("mt", message.getWidth());
		values.put("is_conversation",false);

		try {
			long updated = -1;
			long inserted = -1;
			Cursor cursor = queryTableColumns("chat_log_history",
					new String[]{"friend_name"},
					"friend_name = '" + message.getMessageId() + "'", db);

			if (cursor.getCount() > 0) {
				updated = db.update("chat_log_history", values,
						"friend_name = ?",
						new String[]{String.valueOf(message.getMessageId())});
				Logger.debug(TAG, "addGroupChatLog updates>>>>>>" + updated+":values:"+values);
			} else {
				inserted = db.insert("chat_log_history", null, values);
				Logger.debug(TAG, "addGroupChatLog inserted" +values);
			}

			cursor.close();
			
			if(isTablet && (inserted >=0 || updated >=0)){
				ActivityRegistry.getInstance().dispatch(1027, null);
			}
			
		} catch (Exception e) {
			Logger.warn(TAG, e.toString());
		} finally{
			closeDatabase(db);
		}
		
	}
	
	/**
	 * Matches the argument against chat_log_history.friend_name, not packet_id; true when any row
	 * matches.
	 */
	public boolean hasChatLogForPacketFriend(String packetId) {
		boolean hasChatLog = false;
		 

		SQLiteDatabase db = openDatabase();
		String query ="SELECT  * FROM chat_log_history WHERE friend_name = ?";
		
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(packetId)});
		int count = cursor.getCount();
		if (count != 0) {
			hasChatLog = true;
		}
		cursor.close();
		closeDatabase(db);
		
		
		
		return hasChatLog;
	}

	/**
	 * Derives the peer as updateFriendReadTime does and does nothing when it comes out 0.
	 * Otherwise inserts or updates the single summary row for that peer with is_conversation
	 * false; values carries no message, so an update keeps whatever text the message column
	 * already held.
	 */
	private void addFriendChatLog(ChatMessage message, int type){

		SQLiteDatabase db = null;
		ContentValues values = new ContentValues();

		Logger.debug("addFriendChatLog", "frnd:"+message.getTimestamp()+"   "+ UserSession.getInstance(App.getAppContext()).getUserTableId()+":user"+message.getServerTime()+
						":chatType:"+type+":date:"+
						message.getReadTime()+"pkt id:"+message.getThumbnail()+":msgtype:"+message.getWidth());

		long friendTableId = 0;
        if(message.getServerTime() == UserSession.getInstance(App.getAppContext()).getUserTableId()){//own message
			friendTableId = message.getTimestamp();
		} else {
			friendTableId = message.getServerTime();
		}

		if (friendTableId != 0) {

			values.put("friend_name", friendTableId);

			values.put("recent_sender_name",
					message.getServerTime());

			values.put("chattype", type); 

			values.put("time", message.getReadTime());
			values.put("packet_id", message.getThumbnail());
			values.put("mt", message.getWidth());
			values.put("is_conversation",false);
			
			try {
				db = openDatabase();
				long updated = -1;
				long inserted = -1;
				Cursor cursor = queryTableColumns(
						"chat_log_history",
						new String[] { "friend_name" },
						"friend_name = '"
								+ friendTableId + "'", db);

				if (cursor.getCount() > 0) {
					updated = db.update(
							"chat_log_history",
							values,
							"friend_name = ?",
							new String[] { String
									.valueOf(friendTableId) });
					Logger.debug("addFriendChatLog", "addFriendChatLog updates>>>>>>"
							+ updated+":values:"+values);
				} else {
					inserted = db.insert(
							"chat_log_history", null,
							values);
					Logger.debug("addFriendChatLog", "addFriendChatLog inserted>>>>>>"
							+ inserted+":values:"+values);
				}
				cursor.close();
				if(isTablet && (inserted >= 0 || updated >=0)){
					ActivityRegistry.getInstance().dispatch(1027, null);
				}
			} catch (Exception e) {
				Logger.warn("addFriendChatLog", "addFriendChatLog>>>"+e.toString());
			} finally{
				closeDatabase(db);
			}

		}
	}
	
	/**
	 * Seeds a friend's summary row from a conversation listing: inserts chattype 20 with the
	 * message text and is_conversation true, but only when the friend has no summary row yet, so
	 * it never overwrites one written by saveFriendChat.
	 */
	public void saveFriendChatFromConversation(ChatMessage message) {

		SQLiteDatabase db = null;
		ContentValues values = new ContentValues();
		Logger.debug(TAG,"addFriendChatLogFromConversation>>>>frnd:"+ message.getTimestamp()+"   "
				+ UserSession.getInstance(App.getAppContext()).getUserTableId() + ":user"+ message.getServerTime()+
						":date:"+ message.getReadTime()+"pkt id:"+ message.getThumbnail()+
				":msgtype:"+message.getWidth());

		long friendTableId = 0;
        if (message.getServerTime() == UserSession.getInstance(App.getAppContext())
                .getUserTableId()) {// own message
            friendTableId =  message.getTimestamp();
        } else {
            friendTableId =  message.getServerTime();
        }

        if(friendTableId!=0) {

            values.put("friend_name",
                    friendTableId);

            values.put("recent_sender_name",
                    message.getServerTime());

            values.put(
                    "chattype",
                    20); 

            values.put("time",
                    message.getReadTime());
            values.put(
                    "packet_id",
                    message.getThumbnail());
            values.put("mt",
                    message.getWidth());
            values.put("message",
                    message.getJsonData());
            // Stored as 1, which getChatLogs recognises by comparing the column text with "1".
            values.put("is_conversation",true);
            try {
                db = openDatabase();
                long inserted = -1;
                Cursor cursor = queryTableColumns(
                        "chat_log_history",
                        new String[]{"friend_name"},
                        "friend_name = '"
                                + friendTableId + "'", db);

                // Only adds a log entry when none exists yet for this friend
                if (cursor.getCount() <= 0) {
                    inserted = db
                            .insert("chat_log_history",
                                    null, values);
                    Logger.debug(TAG, "log inserted>>>>>>" + inserted+":values:"+values);
                }
                cursor.close();
            } catch (Exception e) {
                Logger.warn(TAG, "addFriendChatLogFromConversation"+e.toString());
            } finally{
                closeDatabase(db);
            }

        }
    
	}
	
	/**
	 * Group counterpart of saveFriendChatFromConversation, with the same insert-only rule keyed by
	 * the tag id and no check that the tag id is positive.
	 */
	public void saveGroupChatFromConversation(ChatMessage message) {
 		Logger.debug(TAG, "addGroupChatLogFromConversation>>>" + message.getMessageId()+":"+message.getServerTime());

		SQLiteDatabase db = openDatabase();
		ContentValues values = new ContentValues();
		values.put("friend_name",
				message.getMessageId());
		values.put("recent_sender_name",
				message.getServerTime());
		values.put(
				"chattype",
				21); // single chat is 20
					 // and group chat
					 // is 21
		values.put("time",
				message.getReadTime());
		values.put("packet_id",
				message.getThumbnail());
		values.put("mt",
				message.getWidth());
		values.put("message",
				message.getJsonData());
		values.put("is_conversation",true);
		try {
			Cursor cursor = queryTableColumns(
					"chat_log_history",
					new String[] { "friend_name" },
					"friend_name = '"
							+ message.getMessageId() + "'", db);
			// Only adds a log entry when none exists yet for this group
			if (cursor.getCount() <= 0) {
				db.insert("chat_log_history",
								null, values);
			}
			cursor.close();
		} catch (Exception e) {
			Logger.warn(TAG, e.toString());
		} finally{
			closeDatabase(db);
		}
 	}

	/**
	 * Returns the number of summary rows, or 0 when the query fails.
	 */
	public int countChatLogs(){
		SQLiteDatabase db = null;
		int numOfRecords = 0;
		try {
			db = openDatabase();
			Cursor cursor = queryTableColumns("chat_log_history",
					new String[]{"id"}, null, db);

			if (cursor != null) {
				numOfRecords = cursor.getCount();
				Logger.debug("ChatLogFragment", "recods>>>>>>>>>" + numOfRecords);
				cursor.close();
			}
		}catch (Exception ignored){

		}finally {
			closeDatabase(db);
		}
		return numOfRecords;
	}

	/**
	 * Takes the count first so getChatLogs can use it as the LIMIT; a row added between the two
	 * calls is not returned.
	 */
	public ArrayList<ChatLogItem> getAllChatLogs() {
		int counts = countChatLogs();

		return getChatLogs(counts);
	}

	/**
	 * Builds the chat list from chat_log_history, newest summary first, turning each row into a
	 * ChatLogItem with its preview text, sender direction and ids.
	 */
	public ArrayList<ChatLogItem> getChatLogs(int limit) {
		ArrayList<ChatLogItem> list = new ArrayList<>();
		SQLiteDatabase db = openDatabase();

		String query = "select * from chat_log_history "
				+"order by time desc"+" LIMIT "+limit+";"; 

		Logger.debug(TAG, "query>>>" + query);
        Cursor cursor = db.rawQuery(query, null);
		try {
			if (cursor.moveToFirst()) {
				do {
                    ChatLogItem element = new ChatLogItem();

					String friendTableId = cursor.getString(cursor.getColumnIndex("friend_name"));
					Logger.debug(TAG, "getAllChatLog>>>diaplayName" + friendTableId);
					String recentSenderTableId = cursor.getString(cursor.getColumnIndex("recent_sender_name"));
					Logger.debug(TAG, "getAllChatLog>>>senderName" + recentSenderTableId);
					// Rows missing either id are skipped, as are rows whose friend_name equals the
					// own user table id.
					if (friendTableId != null && recentSenderTableId != null
							&& Long.parseLong(friendTableId) != UserSession.getInstance(App.getAppContext()).getUserTableId()
							) {

						long displayNameId = Long
								.parseLong(friendTableId);

						long senderId = Long
								.parseLong(recentSenderTableId);

						long messageDate = cursor
								.getLong(cursor.getColumnIndex("time"));

						int chatSendingType = -1;
						// 10 marks a summary whose latest message the own user sent and 11 one
						// received from someone else; getLatestChatMessage uses the same value to
						// pick the secret-message wording.
						if (senderId == UserSession.getInstance(App.getAppContext()).getUserTableId()) {
							chatSendingType = 10;
						} else {
							chatSendingType = 11;
						}
						int messageType =  cursor
								.getInt(cursor.getColumnIndex("mt"));
						int chatType = cursor
								.getInt(cursor.getColumnIndex("chattype"));

						boolean isConversationType = false;
						int conv = cursor.getColumnIndex("is_conversation");
						if(conv != -1 && cursor.getString((conv))!=null){
							isConversationType = cursor.getString(conv).equals("1");
						}

						Logger.debug(TAG, "chatType>>>" + chatType+":"+displayNameId+":messageDate"+messageDate+":isConversationType:"+isConversationType);

						// Conversation-seeded rows show their stored text when chattype is 20;
						// other conversation rows show a label for the message type.
						if(isConversationType) {
                            element.setConversation(true);
                            element.setMessage(chatType == 20 ?
                                    cursor.getString(cursor
                                            .getColumnIndex("message")):
                                    ChatHelper.messageTypeLabel(messageType));
                        }else{
                            element.setConversation(false);
							// Summaries written by saveFriendChat hold only the packet id, so the
							// text is looked up in friend_history; an empty result, for example
							// after the message was deleted, shows the deleted-chat string
							// instead.
							if (chatType == 20) {
								String message = cursor
										.getString(cursor
												.getColumnIndex("packet_id"));
								String lastText = getLatestChatMessage(message,
										chatSendingType);

								if (lastText.length() != 0) {
									element.setMessage(lastText);
								} else {
									element.setMessage(App.getAppContext().getResources()
											.getString(R.string.chat_deleted_both_receiver));
								}
							}
							// Group (21) and public (23) summaries never store text, so they
							// always show the label for the message type.
							if(chatType == 21 || chatType == 23) {
								String chat = ChatHelper.messageTypeLabel(messageType);
								Logger.debug(TAG,"messageType>>ROOM_CHAT_MESSSAGE_TYPE"+messageType+":message:"+chat);
								element.setMessage(chat);
							}
						}

						String packetId = cursor
								.getString(cursor
                                        .getColumnIndex("packet_id"));

						Logger.debug(TAG,"displayNameId:"+displayNameId+":senderId:"+senderId+":messageDate:"+messageDate
								+":chatSendingType:"+chatSendingType+"chatType:"+chatType+":packetId");

                        element.setFriendId(displayNameId);
                        element.setSenderId(senderId);
                        element.setTimestamp(messageDate);
                        element.setItemType(chatSendingType);
                        element.setStatus(messageType);
                        // The chattype is passed on through setUnreadCount and the mt through
                        // setStatus.
                        element.setUnreadCount(chatType);
                        element.setConversationId(packetId);

						list.add(element);
					}

				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			Logger.warn("CHAT_LOG", e.toString());
		} finally{
			if(cursor != null){
				cursor.close();
			}
			closeDatabase(db);
		}
		return list;
	}

	/**
	 * Builds preview text for the friend message with this packet id, skipping rows whose
	 * file_down_status is -8. A row with chat_timeout above 0 gives the received or sent
	 * secret-message string depending on whether senderType is 11; otherwise
	 * ChatHelper.previewForType formats the message. Returns an empty string when no row
	 * qualifies.
	 */
	public String getLatestChatMessage(String packetId,
                                   int senderType) {
		String lastText = "";
		Cursor cursor = null;
		String selectQuery = "SELECT message,chat_timeout,mt FROM friend_history"
				+ " WHERE packet_id=? and file_down_status!=-8;";

		Logger.debug("CHAT_LOG", "getLatestChatMessage>>"+selectQuery);
		SQLiteDatabase mDatabase = null;

		try {
			mDatabase = openDatabase();
			cursor = mDatabase.rawQuery(selectQuery, new String[]{String.valueOf(packetId)});
			if (cursor.moveToFirst()) {
				do {
					int secretTimeout = cursor
							.getInt(cursor
									.getColumnIndex("chat_timeout"));
					int messageType = cursor
							.getInt(cursor
									.getColumnIndex("mt"));

					if (secretTimeout > 0) {
						if (senderType == 11) {
							lastText = App.getAppContext().getResources()
									.getString(
                                            R.string.received_secret_message);
						} else {
							lastText = App.getAppContext().getResources()
									.getString(
                                            R.string.sent_secret_message);
						}
					} else {
						Logger.debug("CHAT_LOG","message before else e");
						String message= cursor
								.getString(cursor
                                        .getColumnIndex("message"));
						Logger.debug("CHAT_LOG","message before:"+message);
                        lastText = ChatHelper.previewForType(message, messageType, senderType);
                        Logger.debug("CHAT_LOG","message after:"+lastText);
					}

					Logger.debug("CHAT_LOG","getLatestChatMessage>>>message:"+ lastText+":messageType:"+messageType+
							"timeOut:"+secretTimeout);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.warn("CHAT_LOG", e.toString());
		} finally{
			if(cursor != null){
				cursor.close();
			}
			closeDatabase(mDatabase);
		}
		return lastText;
	}
	
	/**
	 * Deletes the message and, when the summary row pointed at this packet, rebuilds it from the
	 * newest message still stored for tableId; the helpers open their own handles while db is
	 * held.
	 */
	public void deleteFriendChat(String packetID, long tableId) {
		SQLiteDatabase db = null;
		try {
			db = openDatabase();
			db.delete("friend_history", "packet_id=?", new String[]{packetID});

			Logger.debug(TAG, "deleteFriendChat>>>>");
			int deleted = db.delete("chat_log_history", "packet_id=?", new String[]{packetID});
			Logger.debug(TAG, "deleteFriendChat>>>>logDeleted"+deleted);
			if(deleted > 0){
				addFriendChatLog(getLatestFriendMessage(tableId), 20);
			}
		}catch (Exception ignored) {
		} finally {
			closeDatabase(db);
		}
	}
	
	/**
	 * Returns null when no row matches; with several matching rows the last one read wins.
	 */
	public String getFriendMessageText(String packetID) {
		String message = null;
		SQLiteDatabase db = openDatabase();
		String sql = "SELECT  message"
				+ " FROM friend_history WHERE packet_id = ?";

		Cursor c = db.rawQuery(sql, new String[]{String.valueOf(packetID)});
 		try{
		if (c.moveToFirst()) {
			do {
				message = c.getString(0);
			} while (c.moveToNext());
		}
		} finally {
			if(c != null){
				c.close();
			}
			closeDatabase(db);
		}
		return message;
	}
	
	
	/**
	 * These helpers run on the handle the caller passes and neither open nor close it; the
	 * returned cursor belongs to the caller, who must close it.
	 */
	public Cursor queryTable(String table, SQLiteDatabase db) {

		Cursor cursor = db.query(table, null, null, null, null, null, null);

		return cursor;
	}

	/**
	 * Passes every argument straight to SQLiteDatabase.query with no ordering; args fill the ?
	 * placeholders in selections.
	 */
	public Cursor queryTableWithOptions(String table, String[] columns,
			String selections, String[] args, String groupBy, String having,
			SQLiteDatabase db) {

		Cursor cursor = db.query(table, columns, selections, args,
				groupBy, having, null);

		return cursor;
	}
	
	/**
	 * Same as queryTableWithOptions without bound arguments, so any value must already be written
	 * into selections.
	 */
	public Cursor queryTableColumns(String table, String[] columns,
			String selections, SQLiteDatabase db) {

		Cursor cursor = db.query(table, columns, selections, null,
				null, null, null);

		return cursor;
	}
	
	/**
	 * Returns the new row id from SQLiteDatabase.insert, -1 when the insert fails.
	 */
	public long insertRow(String table, ContentValues contentValues, SQLiteDatabase db) {
		long values = db.insert(table, null, contentValues);

		return values;
	}
	
	/**
	 * Returns the number of rows deleted.
	 */
	public int deleteRows(String table, String saveCondition, String [] selectionArgs, SQLiteDatabase db) {
		int values = db.delete(table, saveCondition, selectionArgs);

		return values;
	}
		
	/**
	 * Returns the number of rows changed, 0 when none matched.
	 */
	public int updateRows(String table, ContentValues conVal, String saveCondition, String [] selectionArgs, SQLiteDatabase db) {
		int values = db.update(table, conVal, saveCondition, selectionArgs);
		return values;
	}

	/**
	 * Inserts or updates the room's row in public_chat_log by room_id, stamped with the session's
	 * user id. room_name is put only when non-empty, so an update without a name keeps the stored
	 * one. Afterwards the room's numeric id from that table keys the newer-log check and the
	 * type-23 summary entry.
	 */
	public void savePublicChat(ChatMessage message, String from) {
		SQLiteDatabase db = openDatabase();
		ContentValues values = new ContentValues();
		values.put("room_id", message.getRoomId());
		values.put("sender_id", message.getServerTime());
		if(message.getRoomName() != null && message.getRoomName().length() > 0)
			values.put("room_name",
					message.getRoomName());
		values.put("room_url",
				message.getRoomUrl());
		values.put(
				"chat_message",
				message.getJsonData());
		values.put("packet_id",
				message.getThumbnail());
		values.put("member_name",
				message.getSenderName());
		values.put("profile_pic",
				message.getSenderAvatar());
		values.put("logged_uid", UserSession.getInstance(App.getAppContext()).getUserId());
		try {
			if (!hasPublicChat(db, message.getRoomId())) {
				db.insert("public_chat_log", null,
						values);
				Logger.debug(TAG, "addPublicChatLog insert == " + values+":>>>>>from:"+from);
			} else {
				long updated = db.update("public_chat_log",
						values, "room_id = ?",
						new String[] { message.getRoomId() });
				 
			    Logger.debug(TAG, "addPublicChatLog update == " + values+":>>>>from:"+from);
			}
			// Read back after the write so a newly inserted room already has its id; 0 means the
			// row could not be found.
			long tableId = getPublicUniqueId(message.getRoomId());
			Logger.debug(TAG, "addPublicChatHistory getUniqLongId == " + tableId);
			updateUnreadBadge(message);
			if(hasLaterFriendMessage(tableId,message.getReadTime())){
				addPublicChatLogEntry(tableId,message,23);
			}
		} catch (Exception e) {
			Logger.warn(TAG, e.toString());
		} finally{
			closeDatabase(db);
		}
	}
	
	/**
	 * Returns 0 when the room is absent or the query fails.
	 */
	private long getPublicUniqueId(String roomId) {
		long tableId = 0;
		
		SQLiteDatabase db = openDatabase();
		try{
			Cursor cursor = queryTableWithOptions("public_chat_log",
					new String[] { "id" }, "room_id = ?",
					new String[] { String.valueOf(roomId) }, null, null, db);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					tableId = cursor.getInt(0);
					Logger.debug("CHAT_LOG", "getUniqLongId:" + tableId);
				}
				cursor.close();
			}
		}catch (Exception e) {
		}finally {
			closeDatabase(db);
		}
		
	
		return tableId;
	}
	
	/**
	 * Uses the caller's handle; true when any public_chat_log row has this room id.
	 */
	public boolean hasPublicChat(SQLiteDatabase db, String roomId) {

		String query = "SELECT  * FROM public_chat_log WHERE room_id= ?";

		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(roomId)});
		int count = cursor.getCount();
		cursor.close();

		return count != 0;
	}

	/**
	 * Opens its own handle; true when any summary row has this packet id.
	 */
	public boolean hasChatLogForPacket(String packetId) {
		 
		SQLiteDatabase db = openDatabase();

		String query = "SELECT  * FROM chat_log_history WHERE packet_id= ?";

		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(packetId)});
		int count = cursor.getCount();
		cursor.close();

		closeDatabase(db);
		return count != 0;

	}

	/**
	 * Only bumps NetworkUsageCounter: the sent count for messages from the own user, the received
	 * count otherwise.
	 */
	private void updateUnreadBadge(ChatMessage message){
		if (message.getServerTime() == UserSession.getInstance(App.getAppContext()).getUserTableId()) {
			NetworkUsageCounter.setNoOfSentMessage();
		} else {
			NetworkUsageCounter.setNoOfReceiveMessage();
		}
	}
	

	/*
	 * The chat screens call the history under one name for both chat types. A message of a group
	 * carries its tag id; a packet id is looked up in the group table first.
	 */
	public void saveMessage(ChatMessage message) {
		// A message whose tag id is 0 or below goes to saveFriendChat, which in turn requires
		// positive sender and peer ids.
		if (message.getMessageId() > 0) {
			saveGroupChat(message);
		} else {
			saveFriendChat(message);
		}
	}

	/**
	 * A packet found in neither table goes to updateFriendChatStatus, whose update then matches no
	 * row.
	 */
	public void updateMessageStatus(String packetId, int status) {
		if (hasGroupMessage(packetId)) {
			updateGroupChatStatus(packetId, status);
		} else {
			updateFriendChatStatus(packetId, status);
		}
	}

	/**
	 * chatId must be the tag id for a group packet and the friend id for a friend packet, since it
	 * is used to rebuild that chat's summary row.
	 */
	public void deleteMessage(String packetId, long chatId) {
		if (hasGroupMessage(packetId)) {
			deleteGroupChat(packetId, chatId);
		} else {
			deleteFriendChat(packetId, chatId);
		}
	}

	/** A chat id is a friend's table id or a group's tag id, so one of the two counts is 0. */
	public int getMessageCount(long chatId) {
		// Each count opens and closes its own handle.
		return countFriendMessages(chatId) + countGroupMessages(chatId);
	}

	/** True when any block row exists for the id, whoever blocked. */
	public boolean isUserBlocked(long tableId) {
		// Returns false when the query fails.
		SQLiteDatabase db = null;
		try {
			db = openDatabase();
			return isFriendBlocked(tableId, db);
		} catch (Exception e) {
			return false;
		} finally {
			closeDatabase(db);
		}
	}
}
