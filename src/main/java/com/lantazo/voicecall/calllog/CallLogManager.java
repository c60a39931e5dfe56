/*
 * Thin facade over the shared CallLogDatabase: each method opens the counted handle, delegates and
 * closes it. The reference count therefore rises and falls around every call, and the handle stays
 * open while any other user still holds it. Results come back unchanged from the helper.
 */
package com.lantazo.voicecall.calllog;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lantazo.model.UserInfo;
import com.lantazo.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class CallLogManager {
	
	/**
	 * The process-wide singleton, so every manager shares one helper and one count.
	 */
	private CallLogDatabase database;
	
	public CallLogManager(Context context) {
		database = CallLogDatabase.getInstance(context);
	}
	
	/**
	 * Merges the call into its summary, appends a detail row and flags type 3 calls as unseen.
	 */
	public void saveCallLog(UserInfo log) {
		SQLiteDatabase db = database.openDatabase();
		database.insertCallLog(log, db);
		database.closeDatabase(db);
	}
	
	public boolean isFriendExists(long fndId) {
		SQLiteDatabase db = database.openDatabase();
		boolean isExist = database.hasFriendCall(fndId, db);
		database.closeDatabase(db);
		Logger.debug("isExistsFriendId", "isExist == " + isExist);
		return isExist;
	}
	
	public void updateFriendName(long fndId, String fndName,int callFrom) {
		SQLiteDatabase db = database.openDatabase();
		database.updateFriendName(fndId, fndName, db,callFrom);
		database.closeDatabase(db);
	}
	
	public void deleteCallLog(boolean isRowId, String callId, long fndId, int callType) {
		SQLiteDatabase db = database.openDatabase();
		// The helper deletes through its own writable handle; the open and close here keep the
		// count balanced.
		database.deleteCallLog(isRowId, callId, fndId, callType, db);
		database.closeDatabase(db);
	}
	
	public List<UserInfo> getCallLogs() {
		List<UserInfo> logs = new ArrayList<UserInfo>();
		SQLiteDatabase db = database.openDatabase();
		logs = database.getAllCallLogs(db);
		database.closeDatabase(db);
		return logs;
	}
	
	public List<UserInfo> getCallDetails(long fndId) {
		List<UserInfo> logs = new ArrayList<UserInfo>();
		SQLiteDatabase db = database.openDatabase();
		logs = database.getCallDetails(String.valueOf(fndId), db);
		database.closeDatabase(db);
		return logs;
	}
	
	/**
	 * Returns the rows deleted, or -1 on an exception; a positive count also lowers the summary
	 * counter.
	 */
	public int deleteCallLogDetail(UserInfo info){
		SQLiteDatabase db = database.openDatabase();
		int result = database.deleteCallLogDetail(info, db);
		database.closeDatabase(db);
		return result;
	}
	/**
	 * Friend ids as strings, for the current user.
	 */
	public ArrayList<String> getUnseenMissedCalls(){
		SQLiteDatabase db = database.openDatabase();
		ArrayList<String> logs = database.getUnseenMissedCalls(db);
		database.closeDatabase(db);
		return logs;
	}
	public void removeUnseenMissedCall(long fndId){
		SQLiteDatabase db = database.openDatabase();
		database.removeUnseenMissedCall(fndId, db);
		database.closeDatabase(db);
	}
	public void clearUnseenMissedCalls(){
		SQLiteDatabase db = database.openDatabase();
		database.clearUnseenMissedCalls(db);
		database.closeDatabase(db);
	}
}
