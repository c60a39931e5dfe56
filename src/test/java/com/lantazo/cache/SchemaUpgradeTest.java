/*
 * Checks that the two database helpers build the schema through their upgrade arrays. One test
 * plants a version-1 friend cache file and then opens it through FnfDatabaseHelper. The other
 * opens the chat history database from scratch. Both look up the expected tables in sqlite_master.
 */
package com.lantazo.cache;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantazo.messenger.storage.ChatSmsDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The helpers' upgrade arrays (fnf_sql_upgrade_N, chat_sql_upgrade_N) bring the schema up. */
@RunWith(RobolectricTestRunner.class)
public class SchemaUpgradeTest {

    /**
     * Returns true when sqlite_master has at least one table row of that name; try-with-resources
     * closes the cursor.
     */
    private static boolean hasTable(SQLiteDatabase db, String name) {
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                new String[] {name})) {
            return c.moveToFirst();
        }
    }

    @Test
    public void friendCacheFromVersionOneGetsEveryTable() {
        // A file named "fnfMain" holding only a friends table at version 1 means the helper must
        // upgrade from version 1 when it opens it.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("fnfMain"), null);
        old.execSQL("CREATE TABLE friends (id INTEGER PRIMARY KEY, uId TEXT)");
        old.setVersion(1);
        old.close();

        SQLiteDatabase db = FnfDatabaseHelper.getInstance(RuntimeEnvironment.getApplication())
                .getWritableDatabase();

        for (String table : new String[] {"dataSyncronize", "phone_contact", "suggestion_list"}) {
            assertTrue(table, hasTable(db, table));
        }
    }

    @Test
    public void chatHistoryGetsTheTablesOnlyTheArraysCreate() {
        // No file is planted here, so every listed table must come from creating the database
        // fresh.
        SQLiteDatabase db = ChatSmsDatabase.getInstance().getWritableDatabase();

        for (String table : new String[] {"friend_history", "public_room_cat", "chat_settings",
                "chat_info", "group_activity_time"}) {
            assertTrue(table, hasTable(db, table));
        }
    }
}
