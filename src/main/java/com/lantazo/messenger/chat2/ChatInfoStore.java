/*
 * Keeps one chat_info row per packet id, holding the friend id and a delivered and a seen time in
 * milliseconds. updateDeliveredTime and updateSeenTime stamp the current time into their own
 * column, inserting a row if none matches. getChatStatus turns a row into display strings for
 * ChatInfoDialogFragment. Each method opens the shared ChatSmsDatabase, closes it in finally and
 * swallows exceptions; the reader then returns null.
 */
package com.lantazo.messenger.chat2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.messenger.model.LastSeenFormatter;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.DateUtils2;
import com.lantazo.util.Logger;

public class ChatInfoStore {

    private ChatSmsDatabase dbHelper = null;

    public ChatInfoStore() {
        dbHelper = ChatSmsDatabase.getInstance();
    }

    /**
     * Check-then-write upsert. If any row matches, all matching rows get f_id, delivered_time and
     * packet_id overwritten and seen_time stays as it was; otherwise a new row is inserted without
     * seen_time. Calling twice for one packet keeps one row and moves delivered_time to the later
     * call's time.
     */
    public void updateDeliveredTime(String packetId, long friendId) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = dbHelper.openDatabase();
            // The time is taken on this device when the call runs, not from any value carried by
            // the packet.
            long deliveredTime = System.currentTimeMillis();
            ContentValues insert = new ContentValues();
            insert.put("f_id", friendId);
            insert.put("delivered_time", deliveredTime);
            insert.put("packet_id", packetId);
            // sqlEscapeString wraps the id in single quotes and doubles any quote inside it, so
            // the id is matched as a literal.
            String where = "packet_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(packetId));
            // Only the row count is used; the requested column's value is never read.
            cursor = dbHelper.queryTableColumns("chat_info", new String[]{"delivered_time"}, where, database);
            if (cursor.getCount() > 0) {
                long status = dbHelper.updateRows("chat_info", insert, where, null, database);
                Logger.debug("ChatInfoDBAccessor", "updateDeliveredTime updating:" + insert + ":" + status);
            } else {
                long status = dbHelper.insertRow("chat_info", insert, database);
                Logger.debug("ChatInfoDBAccessor", "updateDeliveredTime insertData:" + insert + ":" + status);
            }

        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.closeDatabase(database);
        }
    }

    /**
     * Mirror of updateDeliveredTime for seen_time: an update leaves delivered_time untouched, and
     * a new row is created without it.
     */
    public void updateSeenTime(String packetId, long friendId) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = dbHelper.openDatabase();
            long seenTime = System.currentTimeMillis();
            ContentValues insert = new ContentValues();
            insert.put("f_id", friendId);
            insert.put("seen_time", seenTime);
            insert.put("packet_id", packetId);
            String where = "packet_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(packetId));
            cursor = dbHelper.queryTableColumns("chat_info", new String[]{"seen_time"}, where, database);
            if (cursor.getCount() > 0) {
                long status = dbHelper.updateRows("chat_info", insert, where, null, database);
                Logger.debug("ChatInfoDBAccessor", "updateSeenTime updating:" + insert + ":" + status);
            } else {
                long status = dbHelper.insertRow("chat_info", insert, database);
                Logger.debug("ChatInfoDBAccessor", "updateSeenTime insertData:" + insert + ":" + status);
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.closeDatabase(database);
        }
    }

    /**
     * Returns null when no row matches or anything throws; ChatInfoDialogFragment takes null as
     * the cue to show its fallback time.
     */
    public ChatRequestInfo getChatStatus(String packetId) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        ChatRequestInfo requestInfo = null;
        try {
            database = dbHelper.openDatabase();
            String where = "packet_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(packetId));
            cursor = dbHelper.queryTableColumns("chat_info", null, where, database);
            if (cursor.moveToFirst()) {
                requestInfo = new ChatRequestInfo();
                long deliverTime = cursor.getLong(cursor.getColumnIndex("delivered_time"));
                long seenTime = cursor.getLong(cursor.getColumnIndex("seen_time"));
                // A zero seen time shows the chat_not_seen text; any other value goes through
                // LastSeenFormatter, whereas the delivered time below uses a fixed date pattern.
                if (seenTime == 0)
                    requestInfo.setSeenTime(App.getAppContext().getResources().getString(R.string.chat_not_seen));
                else
                    requestInfo.setSeenTime(LastSeenFormatter.formatLastSeen(seenTime));
                if (deliverTime == 0)
                    requestInfo.setDeliveredTime(App.getAppContext().getResources().getString(R.string.chat_not_delivered));
                else
                    requestInfo.setDeliveredTime(DateUtils2.formatDateWithPattern(deliverTime, "dd MMM yyyy, hh:mm aaa"));
                requestInfo.setPacketId(cursor.getString(cursor.getColumnIndex("packet_id")));
                requestInfo.setFriendId(cursor.getLong(cursor.getColumnIndex("f_id")));
                Logger.debug("ChatInfoDBAccessor", "getChatStatusTime  deliveredTime: " + deliverTime + ":seentime:" + seenTime);
                // Returning inside try still runs finally, so the cursor and database are closed
                // on this path too.
                return requestInfo;
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.closeDatabase(database);
        }
        return null;
    }
}
