/*
 * Saves and reads a small profile record, a name and a thumbnail URL, in the non_profile_friend
 * table, keyed by user_id. Every method opens the ChatSmsDatabase, queries by user_id, closes the
 * cursor and then the database. Each is synchronized on this DAO instance, so calls on one
 * instance run one at a time.
 */
package com.lantazo.messenger.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantazo.model.Profile;

public class NonProfileFriendDao {

    private ChatSmsDatabase databaseHelper = null;

    public NonProfileFriendDao() {
        databaseHelper = ChatSmsDatabase.getInstance();
    }

    /**
     * Update or insert: when the query on user_id returns any row, the rows are updated with the
     * new values; otherwise a new row is inserted.
     */
    public synchronized void saveFriend(Profile profileDTO) {
        SQLiteDatabase database = this.databaseHelper.openDatabase();
        ContentValues values = new ContentValues();
        values.put("user_id",
                profileDTO.getUserTableId());
        values.put("user_name",
                profileDTO.getTrimmedFirstName());
        values.put("profile_image",
                profileDTO.getDisplayThumbUrl());

        Cursor cursor = this.databaseHelper.queryTableColumns(
                "non_profile_friend",
                null, "user_id = "
                        + profileDTO.getUserTableId(), database);
        if (cursor != null && cursor.getCount() > 0) {
            this.databaseHelper.updateRows(
                    "non_profile_friend", values,
                    "user_id = "
                            + profileDTO.getUserTableId(), null, database);
        } else {
            this.databaseHelper.insertRow(
                    "non_profile_friend", values, database);
        }
        if (cursor != null) {
            cursor.close();
        }
        this.databaseHelper.closeDatabase(database);
    }

    /**
     * True when at least one row has this user_id.
     */
    public synchronized boolean isNonProfileFriend(long userId) {
        boolean isNonProfileFr = false;
        SQLiteDatabase database = this.databaseHelper.openDatabase();
        Cursor cursor = this.databaseHelper.queryTableColumns(
                "non_profile_friend", null,
                "user_id = " + userId, database);

        if (cursor != null && cursor.getCount() > 0) {
            isNonProfileFr = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        this.databaseHelper.closeDatabase(database);
        return isNonProfileFr;
    }

    /**
     * Always returns a Profile: with no matching row it is a new, unfilled Profile, not null, and
     * isNonProfileFriend is the way to check whether a row exists. When a row exists, the first
     * row's name and image path are copied, the id is set, and then updateProfileColor is called.
     */
    public synchronized Profile loadFriend(long userId) {
        SQLiteDatabase database = this.databaseHelper.openDatabase();
        Cursor cursor = this.databaseHelper.queryTableColumns(
                "non_profile_friend", null,
                "user_id = " + userId, database);

        Profile profileDTO = new Profile();

        if (cursor != null && cursor.moveToFirst()) {
            profileDTO.setFirstName(cursor.getString(cursor.getColumnIndex("user_name")));
            profileDTO.setImagePath(cursor.getString(cursor.getColumnIndex("profile_image")));
            profileDTO.setUserTableId(userId);
            profileDTO.updateProfileColor();
        }
        if (cursor != null) {
            cursor.close();
        }
        this.databaseHelper.closeDatabase(database);

        return profileDTO;
    }
}
