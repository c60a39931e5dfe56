/*
 * Shared SQLite helper for call history in the database callMain, schema version 2. call_log holds
 * one summary row per friend, call type and owning user, with caCntr counting the calls merged
 * into it. call_log_details holds one row per call, custommsg holds quick messages, and
 * unseen_missed_call flags friends with missed calls not yet seen. insertCallLog merges a call
 * into its summary, appends a detail row and flags type 3 calls; deleteCallLogDetail reverses that
 * through decrementCallCounter. openDatabase and closeDatabase keep a reference count, so the
 * helper's handle closes only when its last user releases it, and nested calls like
 * addUnseenMissedCall rely on that.
 */
package com.lantazo.voicecall.calllog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.model.UserInfo;
import com.lantazo.ringlite.App;
import com.lantazo.util.FeedPrefs;
import com.lantazo.util.Logger;
import com.lantazo.voicecall.QuickMessageHelper;

import java.util.ArrayList;
import java.util.List;

public class CallLogDatabase extends SQLiteOpenHelper {
	
	/**
	 * Summary table: calT is the call type, calD the call date, caTm the call time used for
	 * sorting, cTime the duration as text, caCntr the number of calls merged into the row, and
	 * userName the account that owns it.
	 */
	public static String SQL_CREATE_CALL_LOG        = "CREATE TABLE call_log (" +
	                                           		  "id INTEGER PRIMARY KEY," +
	                                           		  "callId TEXT ," +
	                                           		  "fndName TEXT ," +
	                                           		  "calT INTEGER ," +
	                                           		  "mbl TEXT ," +
	                                           		  "calD LONG ," +
	                                           		  "caTm LONG," +
	                                           		  "fndId LONG ," +
	                                           		  "grp INTEGER," +
	                                           		  "cTime TEXT," +
	                                           		  "userName TEXT ," +
	                                           		  "caCntr INTEGER ," +
	                                           		  "calling_mood INTEGER" +
	                                           		  ")";
	
	/**
	 * saveCustomMessage uses the message text as the id key and stores the packet id in the
	 * message column.
	 */
	public static String SQL_CREATE_CUSTOM_MSG      = "CREATE TABLE custommsg (" +
                                           			  "id TEXT PRIMARY KEY ," +
                                           			  "message TEXT ," +
                                           			  "mt INTEGER )";
	
	/**
	 * Per-call rows with the summary's columns minus calling_mood; insertCallDetail never writes
	 * caCntr.
	 */
	public static String SQL_CREATE_CALL_LOG_DETAILS= "CREATE TABLE call_log_details (" +
	                                           		  "id INTEGER PRIMARY KEY," +
	                                           		  "callId TEXT ," +
	                                           		  "fndName TEXT ," +
	                                           		  "calT INTEGER ," +
	                                           		  "mbl TEXT ," +
	                                           		  "calD LONG ," +
	                                           		  "caTm LONG," +
	                                           		  "fndId LONG ," +
	                                           		  "grp INTEGER," +
	                                           		  "cTime TEXT," +
	                                           		  "userName TEXT ," +
	                                           		  "caCntr INTEGER" +
	                                           		  ")";
	
	private final String UNSEEN_TABLE = "unseen_missed_call";
	/**
	 * Keyed by fndId alone, so a friend has at most one unseen row whatever the user or the number
	 * of missed calls.
	 */
	private String SQL_CREATE_UNSEEN = "CREATE TABLE " + UNSEEN_TABLE + " (" +
    		"fndId LONG PRIMARY KEY," +
    		"userName TEXT " +
    		")";
	/**
	 * Number of openDatabase calls not yet matched by closeDatabase; both methods are synchronized
	 * on the helper.
	 */
	private int openCount = 0;
	
	private static volatile CallLogDatabase instance;
	
	/**
	 * The context argument is not read; the application context is passed with database name
	 * callMain and version 2.
	 */
	public CallLogDatabase(Context context) {
		super(App.getAppContext(), "callMain", null, 2);
	}
	
	/**
	 * Synchronized method plus an inner double check; every caller shares one helper and so one
	 * database handle.
	 */
	public static synchronized CallLogDatabase getInstance(Context context) {
		if (instance == null) {
			synchronized (CallLogDatabase.class) {
				if (instance == null) {
					instance = new CallLogDatabase(App.getAppContext());
				}
			}
		}
		return instance;
	}
	
	/**
	 * Also runs after dropAllTables, from onUpgrade and onDowngrade, to rebuild the four tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		try {
			sqLiteDatabase.execSQL(SQL_CREATE_CALL_LOG);
			sqLiteDatabase.execSQL(SQL_CREATE_CALL_LOG_DETAILS);
			sqLiteDatabase.execSQL(SQL_CREATE_CUSTOM_MSG); // custom message creating table.
			sqLiteDatabase.execSQL(SQL_CREATE_UNSEEN);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		// A version 1 database loses all its rows here; onCreate then rebuilds the tables.
		if (oldVersion < 2) {
			dropAllTables(sqLiteDatabase);
		}
		onCreate(sqLiteDatabase);
	}
	
	private void dropAllTables(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS call_log");
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS call_log_details");
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS custommsg");
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS unseen_missed_call");
	}
	
	@Override
	public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion){
		dropAllTables(sqLiteDatabase);
		FeedPrefs.removeKey("prefSggstnLstChkTm");
		onCreate(sqLiteDatabase);
	}
	
	/**
	 * getWritableDatabase returns the helper's own handle, so every caller gets the same one. For
	 * example, if two callers open, the count is 2; the first close leaves the handle open and the
	 * second closes it.
	 */
	public synchronized SQLiteDatabase openDatabase() {
        SQLiteDatabase db = getWritableDatabase();
        openCount++;
        return db;
    }
    
    public synchronized void closeDatabase(SQLiteDatabase db) {
        openCount--;
        // Closes at zero or below; a null db only decrements.
        if (openCount <= 0 && db != null) {
            close();
        }
    }
	
	/**
	 * Example: friend 42 already has a type 3 summary with caCntr 2, so the row is updated to
	 * caCntr 3 and its name, date, time, duration, callId and mood are replaced by this call's.
	 * Without a summary, a new row starts at 1. A detail row is then appended. The friend's name
	 * is refreshed in a separate try, so it runs even if the steps above fail.
	 */
	public void insertCallLog(UserInfo fndCallInfo, SQLiteDatabase database) {
		
		Logger.debug("FnFDatabaseHandler", fndCallInfo.getCallId());
		ContentValues values = new ContentValues();
		Logger.debug("FnFDatabaseHandler", fndCallInfo.getFriendName());
		values.put("fndName", fndCallInfo.getFriendName()); // friend Name
		values.put("calT", fndCallInfo.getCallType()); // call type
		values.put("calD", fndCallInfo.getCallDate()); // callDate
		values.put("caTm", fndCallInfo.getCallTime()); // call time
		values.put("fndId", fndCallInfo.getFriendId()); // friend id
		values.put("cTime", fndCallInfo.getCallDuration()); // call duration
		values.put("callId", fndCallInfo.getCallId()); // call id;
		values.put("userName", UserSession.getInstance(App.getAppContext()).getUserName()); // the owner, as the queries ask: the ringID
		values.put("calling_mood", fndCallInfo.getCallingMood()); // mood
		
		try {
			
			// The summary key is friend, call type and current user; isCallLogExists and
			// getCallLogId use the same filter.
			if (isCallLogExists(fndCallInfo.getFriendId(), fndCallInfo.getCallType(), database)) {
				
				int logId = getCallLogId(fndCallInfo.getFriendId(), fndCallInfo.getCallType(), database);
				int counter = getCallCounter(logId, fndCallInfo.getCallType(), database);
				
				values.put("caCntr", counter + 1); // incrementing call counter
				
				database.update("call_log", values, "id = ?", new String[] { String.valueOf(logId) });
				
			} else {
				
				values.put("caCntr", 1); // initializing call counter
				
				database.insert("call_log", null, values);
			}
			insertCallDetail(fndCallInfo,database);
			// call type 3 is a missed call
			if(fndCallInfo.getCallType() == 3){
				// addUnseenMissedCall opens and closes through the reference count; when the
				// caller opened through openDatabase, its count keeps the handle passed in open.
				addUnseenMissedCall(fndCallInfo.getFriendId(), UserSession.getInstance(App.getAppContext()).getUserName());
			}
		} catch (Exception e) {
			Logger.warn("FnFDatabaseHandler", e.toString());
		}
		try {
			// Renames every call_log row of this friend, across call types and users; the 1 is
			// only logged.
			updateFriendName(fndCallInfo.getFriendId(), fndCallInfo.getFriendName(), database, 1);
		}catch (Exception e){
		}
	}
	
	/**
	 * Rows for the current user only, newest caTm first, at most 100; cursor columns are read by
	 * position in the SELECT order. An exception returns the rows read so far.
	 */
	public List<UserInfo> getAllCallLogs(SQLiteDatabase database) {
		Cursor cursor = null;
		List<UserInfo> callLogs = new ArrayList<UserInfo>();
		
		try{
			String callLogs_Queries = "SELECT id,callId,fndName,calT,calD,caTm,cTime,fndId,caCntr,calling_mood FROM call_log WHERE userName= ? ORDER BY caTm DESC  LIMIT 100";
			
			Logger.warn("FnFDatabaseHandler", callLogs_Queries);
			
			cursor = database.rawQuery(callLogs_Queries, new String[] { String.valueOf(UserSession.getInstance(
			  App.getAppContext()).getUserName()) });
			
			if (cursor.moveToFirst()) {
				
				do {
					
					UserInfo call = new UserInfo();
					
					call.setId(cursor.getInt(0)); // call Log Id
					call.setCallId(cursor.getString(1)); // CallId
					call.setFriendName(cursor.getString(2)); // friendName
					call.setCallType(cursor.getInt(3)); // callType
					call.setCallDate(cursor.getLong(4)); // callDate
					call.setCallTime(cursor.getLong(5)); // callTime
					call.setCallDuration(cursor.getString(6)); // call duration
					call.setFriendId(cursor.getLong(7)); // friend id
					call.setCallCounter(cursor.getInt(8)); // counter;
					call.setCallingMood(cursor.getInt(9)); // mood.
					callLogs.add(call);
				} while (cursor.moveToNext());
			}
			
		} catch (Exception e) {
			Logger.warn("FnFDatabaseHandler", "Exception -getAllCallLogs =" + e.toString());
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		
		return callLogs;
	}
	
	/**
	 * Matches on fndId only, so all call types and users change; call_log_details keeps the old
	 * name, and callFrom only reaches the log.
	 */
	public void updateFriendName(long fndId, String freindName, SQLiteDatabase database,int callFrom) {
		
		ContentValues values = new ContentValues();
		values.put("fndName", freindName); // friend name
		try{
		int result = database.update("call_log", values, "fndId = ?", new String[] { String.valueOf( fndId ) });
		Logger.debug("FnFDatabaseHandler", "updateFriendName  friendId ="+fndId +" friendName="+freindName+ result  + " callFrom ="+callFrom);
		}catch (Exception e){
			Logger.warn("FnFDatabaseHandler", e.toString());
		}
	}
	
	/**
	 * Any summary row for the friend counts, whatever its type or user.
	 */
	public boolean hasFriendCall(long fndId, SQLiteDatabase database) {
		
		Cursor cursor = database.rawQuery("SELECT fndId,calT FROM call_log WHERE fndId='" + fndId + "'", null);
		
		boolean b = (cursor.getCount() == 0) ? false : true;
		
		cursor.close();
		
		return b;
	}
	
	/**
	 * Example: caCntr 3 becomes 2. At 1 (or 0) the summary is deleted instead, and deleteCallLog
	 * also removes the user's remaining detail rows for that friend and type.
	 */
	private void decrementCallCounter(UserInfo info, SQLiteDatabase database) {
		
		ContentValues values = new ContentValues();
		try {
			
			if (isCallLogExists(info.getFriendId(), info.getCallType(), database)) {
				
				int logId = getCallLogId(info.getFriendId(), info.getCallType(), database);
				int counter = getCallCounter(logId, info.getCallType(), database);
				Logger.debug("FnFDatabaseHandler", "counter === " + counter);
				if (counter > 1) {
					
					counter = counter - 1;
					values.put("caCntr", counter); // decrementing call counter
					
					database.update("call_log", values, "id = ?", new String[] { String.valueOf(logId) });
				} else {
					deleteCallLog(true, info.getCallId(), info.getFriendId(), info.getCallType(), database);
				}
				
			}
		} catch (Exception e) {
			Logger.warn("FnFDatabaseHandler", e.toString());
		}
	}
	
	/**
	 * isRowId true deletes the summary row found by friend and type; false deletes by callId.
	 * Either way, the current user's detail rows for that friend and type are removed. It works on the helper's
	 * own writable handle, not the argument.
	 */
	public void deleteCallLog(boolean isRowId, String callId, long fndId, int callType, SQLiteDatabase database) {
		
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			
			if (isRowId) {
				int logId = getCallLogId(fndId, callType, db);
				// getCallLogId returns 0 when no row matches; inserts here never set id, so SQLite
				// row ids start at 1 and the delete then removes nothing.
				db.delete("call_log", "id=?", new String[] { String.valueOf(logId) });
			} else {
				db.delete("call_log", "callId=?", new String[] { callId });
			}
			deleteCallDetails(fndId, callType, db);
			
		} catch (Exception exception) {
		}
	}
	
	/**
	 * Scoped to friend, call type and current user; like deleteCallLog, it deletes through the
	 * helper's own writable handle.
	 */
	public void deleteCallDetails(long fndId, int callType, SQLiteDatabase database) {
		
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.delete("call_log_details", "fndId=? AND calT=? AND userName=?", new String[] { String.valueOf(fndId), String.valueOf(callType), UserSession.getInstance(App.getAppContext()).getUserName() });
		} catch (Exception exception) {
		}
	}
	
	/**
	 * Returns the first matching summary id, or 0 when none matches.
	 */
	private int getCallLogId(long fndId, int callType, SQLiteDatabase database) {
		
		Cursor cursor = database.rawQuery("SELECT id FROM call_log WHERE fndId='" + fndId + "'" + "AND calT=" + callType + " AND userName =?", new String[] { String.valueOf(UserSession.getInstance(App.getAppContext()).getUserName()) });
		
		int callLogId = 0;
		
		if (cursor.moveToFirst()) {
			
			callLogId = cursor.getInt(0);
		}
		
		cursor.close();
		
		return callLogId;
	}
	
	/**
	 * Looks up by row id alone; returns 0 when the row is gone.
	 */
	private int getCallCounter(int logId, int callType, SQLiteDatabase database) {
		
		Cursor cursor = database.rawQuery("SELECT caCntr FROM call_log WHERE id=" + logId, null);
		
		int counter = 0;
		
		if (cursor.moveToFirst()) {
			
			counter = cursor.getInt(0);
		}
		
		cursor.close();
		
		return counter;
	}
	
	private boolean isCallLogExists(long fndId, int callType, SQLiteDatabase database) {
		String select_Query = "SELECT fndId,calT FROM call_log WHERE fndId='" + fndId + "' AND calT=" + callType + " AND userName =?";
		Cursor cursor = database.rawQuery(select_Query, new String[] { String.valueOf(UserSession.getInstance(App.getAppContext()).getUserName()) });
		boolean b = (cursor.getCount() == 0) ? false : true;
		cursor.close();
		return b;
	}
	
	/**
	 * Called by insertCallLog after the summary step; it writes one row per call, stamped with the
	 * current user.
	 */
	public void insertCallDetail(UserInfo fndCallInfo, SQLiteDatabase database) {
		
		ContentValues values = new ContentValues();
		
		values.put("fndName", fndCallInfo.getFriendName()); // friend Name
		values.put("calT", fndCallInfo.getCallType()); // call type
		values.put("calD", fndCallInfo.getCallDate()); // callDate
		values.put("caTm", fndCallInfo.getCallTime()); // call time
		values.put("fndId", fndCallInfo.getFriendId()); // friend id
		values.put("cTime", fndCallInfo.getCallDuration()); // call duration
		values.put("callId", fndCallInfo.getCallId()); // call id;
		values.put("userName", UserSession.getInstance(App.getAppContext()).getUserName()); // the owner, as the queries ask: the ringID
		try {
			database.insert("call_log_details", null, values);
		} catch (Exception e) {
			Logger.warn("FnFDatabaseHandler", e.toString());
		}
	}
	
	/**
	 * fndId arrives as text and is bound as a parameter; current user only, newest first, at most
	 * 100.
	 */
	public List<UserInfo> getCallDetails(String fndId, SQLiteDatabase database) {
		Cursor cursor = null;
		List<UserInfo> callLogs = new ArrayList<UserInfo>();
		
		try{
			String callLogs_Queries = "SELECT id,callId,fndName,calT,calD,caTm,cTime,fndId FROM call_log_details " + "WHERE fndId=?" + " AND userName=?" + " ORDER BY caTm DESC  LIMIT 100";
			
			
			cursor = database.rawQuery(callLogs_Queries, new String[] { String.valueOf(fndId), String.valueOf(UserSession.getInstance(
			  App.getAppContext()).getUserName()) });
			
			if (cursor.moveToFirst()) {
				
				do {
					
					UserInfo call = new UserInfo();
					
					call.setId(cursor.getInt(0)); // call Log Id
					call.setCallId(cursor.getString(1)); // CallId
					call.setFriendName(cursor.getString(2)); // friendName
					call.setCallType(cursor.getInt(3)); // callType
					call.setCallDate(cursor.getLong(4)); // callDate
					call.setCallTime(cursor.getLong(5)); // callTime
					call.setCallDuration(cursor.getString(6)); // call duration
					call.setFriendId(cursor.getLong(7)); // friend id
					callLogs.add(call);
				} while (cursor.moveToNext());
			}
			
		} catch (Exception e) {
			Logger.warn("FnFDatabaseHandler", "Exception -getAllCallLogs =" + e.toString());
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return callLogs;
	}
	
	/**
	 * Upsert keyed by message text: an existing id is updated, otherwise a row is inserted. Opens
	 * its own counted handle and releases it in finally.
	 */
	public void saveCustomMessage(QuickMessageHelper messageHelper) {
		
		SQLiteDatabase database = openDatabase();
		ContentValues values = new ContentValues();
		
		values.put("id", messageHelper.getMessageText());
		values.put("message", messageHelper.getPacketId());
		values.put("mt", messageHelper.getMessageType());
		
		try {
			
			if (isCustomMessageExists(messageHelper.getMessageText(), database)) {
				database.update("custommsg", values, "id=?", new String[] { "" + messageHelper.getMessageText() });
			} else {
				database.insert("custommsg", null, values);
			}
			
		} catch (Exception e) {
			Logger.warn("FnFDatabaseHandler", e.toString());
		} finally {
			closeDatabase(database);
		}
	}
	
	public ArrayList<QuickMessageHelper> getCustomMessages() {
		
		ArrayList<QuickMessageHelper> list = new ArrayList<QuickMessageHelper>();
		
		SQLiteDatabase database = openDatabase();
		
		// No ORDER BY, so list order is whatever SQLite returns.
		Cursor cursor = database.rawQuery("SELECT id , message , mt FROM custommsg", null);
		
		try {
			if (cursor.moveToFirst()) {
				do {
					QuickMessageHelper messageHelper = new QuickMessageHelper();
					
					messageHelper.setMessageText(cursor.getString(0));
					messageHelper.setPacketId(cursor.getString(1));
					messageHelper.setMessageType(cursor.getInt(2));
					list.add(messageHelper);
					
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase(database);
		}
		
		return list;
		
	}
	
	/**
	 * Deletes by the text key that saveCustomMessage uses as id.
	 */
	public void deleteCustomMessage(String str) {
		
		SQLiteDatabase db = null;
		try {
			db = openDatabase();
			db.delete("custommsg", "id=?", new String[] { "" + str });
		} catch (Exception exception) {
			Logger.warn("FnFDatabaseHandler", "==" + exception.toString());
		} finally {
			closeDatabase(db);
		}
	}
	
	public boolean isCustomMessageExists(String text, SQLiteDatabase database) {
		Cursor cursor = database.rawQuery("SELECT  * FROM custommsg WHERE id=?", new String[] { String.valueOf(text) });
		boolean b = (cursor.getCount() == 0) ? false : true;
		cursor.close();
		return b;
	}
	
	/**
	 * Deletes by callId and friend without a user filter. If at least one row went, the summary
	 * counter drops by one, however many rows matched; e.g. one deleted row with caCntr 2 leaves
	 * 1. Returns the delete count, or -1 when an exception came first.
	 */
	public int deleteCallLogDetail(UserInfo info, SQLiteDatabase database) {
		
		int result = -1;
		
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			result = db.delete("call_log_details", "callId=? AND fndId=?", new String[] { info.getCallId(), "" + info.getFriendId() });
			Logger.debug("FnFDatabaseHandler", "result === " + result + "deleting getCallId() == " + info.getCallId());
			if (result != -1 && result != 0) {
				decrementCallCounter(info, db);
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * One row per friend: a friend already flagged is skipped, so repeated missed calls add no
	 * rows.
	 */
	private void addUnseenMissedCall(long fndId, String userName) {
		
		SQLiteDatabase database = openDatabase();
		
		ContentValues values = new ContentValues();
		
		values.put("fndId", fndId);
		values.put("userName", userName);
		
		try {
			
			if (!isUnseenMissedCallExists(fndId, database)) {
				
				database.insert(UNSEEN_TABLE, null, values);
				
			}
		} catch (Exception exception) {
			
		} finally {
			closeDatabase(database);
		}
		
	}
	
	/**
	 * Friend ids of the current user's unseen missed calls, as strings.
	 */
	public ArrayList<String> getUnseenMissedCalls(SQLiteDatabase database) {
		Cursor cursor = null;
		ArrayList<String> list = new ArrayList<String>();
		
		try{
			String unseenMissedCallsQuery = "SELECT fndId FROM " + UNSEEN_TABLE + " WHERE userName= ?";
			
			cursor = database.rawQuery(unseenMissedCallsQuery, new String[] { String.valueOf(UserSession.getInstance(App.getAppContext()).getUserName()) });
			
			if (cursor.moveToFirst()) {
				
				do {
					
					list.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
			
		} catch (Exception e) {
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		
		return list;
	}
	
	/**
	 * Clears the flag for this friend, whatever user stored it.
	 */
	public void removeUnseenMissedCall(long fndId, SQLiteDatabase database) {
		
		try {
			database.delete(UNSEEN_TABLE, "fndId=?", new String[] { "" + fndId });
		} catch (Exception exception) {
			Logger.warn("FnFDatabaseHandler", "==" + exception.toString());
		}
	}
	
	/**
	 * Empties the table for every user.
	 */
	public void clearUnseenMissedCalls(SQLiteDatabase database) {
		
		try {
			database.delete(UNSEEN_TABLE, null, null);
		} catch (Exception exception) {
			Logger.warn("FnFDatabaseHandler", "==" + exception.toString());
		}
	}
	
	private boolean isUnseenMissedCallExists(long fndId, SQLiteDatabase database) {
		Cursor cursor = database.rawQuery("SELECT fndId FROM " + UNSEEN_TABLE + " WHERE fndId='" + fndId + "'", null);
		boolean b = cursor.getCount() == 0 ? false : true;
		cursor.close();
		return b;
	}
	
	/**
	 * Matches str against the message column, which saveCustomMessage fills with the packet id.
	 */
	public boolean hasCustomMessageText(String str) {
		SQLiteDatabase database = openDatabase();
		Cursor cursor = database.rawQuery("SELECT  * FROM custommsg WHERE message=?", new String[] { String.valueOf(str) });
		boolean b = cursor.getCount() == 0 ? false : true;
		cursor.close();
		closeDatabase(database);
		return b;
	}
	
}
