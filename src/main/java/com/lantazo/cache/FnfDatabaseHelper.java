/*
 * Caches friends, phone contacts, per-user sync times and friend suggestions in an SQLite file
 * named fnfMain. Each row is tagged with the account's userName; phone_contact keeps it in its uId
 * column. One helper instance is shared through getInstance, callers mostly pass in the
 * SQLiteDatabase to use, and openDatabase and closeDatabase keep a count so the database closes
 * only after the last counted user is done. The tables have no unique constraints on their lookup
 * columns, so writes check for an existing row first and then update or insert. Friend rows are
 * read back into Profile objects by column position, which ties friendFromCursor to the select
 * list of getFriends. Schema changes come from string-array resources named fnf_sql_upgrade_<n>,
 * run after the initial CREATE statements and on upgrade, while a downgrade drops and rebuilds
 * every table.
 */
package com.lantazo.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.lantazo.model.FeedItem;
import com.lantazo.model.Profile;
import com.lantazo.util.AppUtils;
import com.lantazo.util.FeedPrefs;
import com.lantazo.util.Logger;
import com.lantazo.ringlite.App;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Extends SQLiteOpenHelper, so the framework calls onCreate when the file has no schema yet, and
 * onUpgrade or onDowngrade when its stored version differs from
 * DatabaseContract.FNF_DATABASE_VERSION, the first time a database is requested.
 */
public class FnfDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Schema of the friends table. Only id is a key, so nothing in SQL stops two rows sharing the
     * same utId and userName; saveFriend keeps one row per pair by checking friendExists before
     * choosing update or insert. Columns declared DEFAULT 0 (mfav, nocl, noct, mutp, fda, cla,
     * chta, cret, cres, proclr, issn) start at zero when an insert leaves them out.
     */
    public static String createFriendsSql = "CREATE TABLE friends (id INTEGER PRIMARY KEY ,uId TEXT ,fn TEXT ,ln TEXT ,gr TEXT ,cnty TEXT ,mbl TEXT" +
            " ,el TEXT ,wim TEXT ,frnS INTEGER ,bDay TEXT ,re TEXT ,userName TEXT ,tg TEXT ,prIm TEXT,cIm TEXT,ut LONG,cut LONG,cat LONG,cns " +
            "INTEGER,ists INTEGER ,dt TEXT,cnId INTEGER,prImId LONG,cImId LONG,utId LONG,mblDc TEXT,blc LONG,actv INTEGER,cimX INTEGER,cimY " +
            "INTEGER,elPr INTEGER,mblPr INTEGER,prImPr INTEGER,bDayPr INTEGER,cImPr INTEGER,ct INTEGER,cc TEXT,hc TEXT,mDay LONG,am TEXT,bv INTEGER," +
            "nct INTEGER,iscr INTEGER,tf INTEGER,nmf INTEGER,mb INTEGER,mfav INTEGER DEFAULT 0,nocl LONG DEFAULT 0,noct LONG DEFAULT 0" +
            ",mutp INTEGER DEFAULT 0,fda INTEGER DEFAULT 0,cla INTEGER DEFAULT 0,chta INTEGER DEFAULT 0,cret LONG DEFAULT 0,cres INTEGER" +
            " DEFAULT 0,proclr INTEGER DEFAULT 0,issn INTEGER DEFAULT 0)";

    /**
     * Schema of phone_contact. Its uId column holds the account's userName (see
     * PhoneContactTable.COLUMN_USER_NAME), not a friend id. getPhoneContacts and getPhoneContactId
     * read SELECT * results by position, so the order id, display_name, contacts_number,
     * is_server_updated must stay as written here.
     */
    public static String createPhoneContactSql = "CREATE TABLE phone_contact (id INTEGER PRIMARY KEY ,display_name TEXT ,contacts_number " +
            "TEXT ,is_server_updated INTEGER,uId TEXT )";

    /**
     * Schema of dataSyncronize, meant to hold one row per userName; saveDataSync keeps that by
     * checking hasDataSync first. The methods here read and write only fut, cut and userName.
     */
    public static String createDataSyncSql = "CREATE TABLE dataSyncronize (id INTEGER PRIMARY KEY ,fut LONG ,cut LONG ," +
            "gut LONG,gpmut LONG,clut LONG,smut LONG,userName TEXT)";

    /**
     * Schema of suggestion_list. It declares no key, so duplicate rows are kept out only by
     * suggestionExists. dtlfch defaults to 0, which is what a row inserted by addSuggestion gets,
     * and loadSuggestionPage sorts rows on that flag.
     */
    private static String createSuggestionSql = "CREATE TABLE suggestion_list (userName TEXT ,uId TEXT ,fn TEXT ,prIm TEXT ," +
            "prImId LONG,utId LONG,ut LONG,nmf INTEGER,dtlfch INTEGER DEFAULT 0)";

    /**
     * Shared instance created lazily by getInstance; volatile, so a thread that sees it non-null
     * outside the lock also sees a fully built helper.
     */
    private static volatile FnfDatabaseHelper instance = null;
    public static int state = 0;
    /**
     * Number of openDatabase calls not yet matched by closeDatabase; both methods are synchronized
     * on this helper, which guards the counter.
     */
    private int openCount = 0;

    private FnfDatabaseHelper(Context context) {
        // The context argument is not used; App.getAppContext() is passed instead, together with
        // the file name fnfMain and a null cursor factory, which selects the default one.
        super(App.getAppContext(), "fnfMain", null, DatabaseContract.FNF_DATABASE_VERSION);
    }

    /**
     * Double-checked creation of the single instance. The method is already synchronized on the
     * class, so the inner block takes the same monitor again; every call returns the same helper
     * whatever context is passed, and that argument is not used either.
     */
    public synchronized static FnfDatabaseHelper getInstance(Context context) {
        if (instance == null)
            synchronized (FnfDatabaseHelper.class) {
                if (instance == null)
                    instance = new FnfDatabaseHelper(App.getAppContext());
            }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Creates the four base tables in their version 1 form; runUpgradeScripts then replays
            // every script from version 2 through FNF_DATABASE_VERSION, so a fresh install
            // receives the same scripts an upgrade from version 1 would.
            db.execSQL(createFriendsSql);
            db.execSQL(createDataSyncSql);
            db.execSQL(createPhoneContactSql);
            db.execSQL(createSuggestionSql);

            // With FNF_DATABASE_VERSION at 2, this looks up only fnf_sql_upgrade_2.
            runUpgradeScripts(db, 1, DatabaseContract.FNF_DATABASE_VERSION);
        } catch (Exception e) {
            // Any failure, whether in a CREATE statement or in an upgrade script, is logged and
            // not rethrown, so onCreate returns normally and the statements after the failing one
            // do not run.
            Logger.warn("FnFDatabaseHandler", "oncreate " + e.toString());
            Logger.logException("FnFDatabaseHandler", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.debug("FnFDatabaseHandler", "onUpgrade oldVersion= " + oldVersion + " newVersion=" + newVersion);

        // Runs the scripts for versions oldVersion + 1 through newVersion in order. Unlike
        // onCreate, an exception from a script is not caught here and reaches SQLiteOpenHelper,
        // which then rolls back its transaction and leaves the stored version unchanged.
        runUpgradeScripts(db, oldVersion, newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Logger.debug("FnFDatabaseHandler", "onDowngrade " + oldVersion + " " + newVersion);
        // A downgrade keeps no data: all four tables are dropped, with IF EXISTS so a table that
        // is absent does not stop the rest, and onCreate rebuilds them at the current version.
        db.execSQL("DROP TABLE IF EXISTS friends");
        db.execSQL("DROP TABLE IF EXISTS dataSyncronize");
        db.execSQL("DROP TABLE IF EXISTS phone_contact");
        db.execSQL("DROP TABLE IF EXISTS suggestion_list");

        // Clears the prefSggstnLstChkTm preference as part of the reset, before the tables are
        // recreated.
        FeedPrefs.removeKey("prefSggstnLstChkTm");

        // Recreates the tables and runs the upgrade scripts from version 2; onCreate's own catch
        // means a failure here is only logged.
        onCreate(db);
    }

    // Runs the statements of the string arrays fnf_sql_upgrade_<version> for every version after oldVersion
    private void runUpgradeScripts(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.debug("FnFDatabaseHandler", "upgradeDB oldVersion " + oldVersion + " newVersion " + newVersion);
        // Scripts are numbered by the version they bring the schema to, so the loop starts one
        // past oldVersion: for oldVersion 1 and newVersion 2, i takes only the value 2.
        int oldVersion2 = oldVersion + 1;
        Logger.debug("FnFDatabaseHandler", "upgradeDB oldVersion2 " + oldVersion2);
        // When newVersion is not above oldVersion the loop body never runs.
        for (int i = oldVersion2; i <= newVersion; i++) {
            // getIdentifier returns 0 when the package has no string-array resource with that
            // name, which lets a version have no script at all.
            int oudatedUserId = App.getAppContext().getResources().getIdentifier("fnf_sql_upgrade_" + i,
                    "array", App.getAppContext().getPackageName());
            Logger.debug("FnFDatabaseHandler", "fnf_sql_upgrade_" + i + "   " + oudatedUserId + "   " + App
                    .getAppContext().getPackageName());
            // Only a found resource is read; a version without one is skipped without error.
            if (oudatedUserId > 0) {
                String[] queries = App.getAppContext().getResources().getStringArray(
                        oudatedUserId);
                for (int j = 0; j < queries.length; j++) {
                    Logger.debug("FnFDatabaseHandler", "upgrade query = " + queries[j].trim());
                    // Statements run one at a time in array order, trimmed of surrounding
                    // whitespace. execSQL takes a single statement, so each array item must hold
                    // exactly one, and the first failing statement throws and stops the rest.
                    db.execSQL(queries[j].trim());
                }
            }
        }
    }

    /**
     * Deletes every row of all four tables for every userName and leaves the tables in place; a
     * null where clause matches all rows.
     */
    public void clearAllTables(SQLiteDatabase database) {
        database.delete(DatabaseContract.FriendTable.TABLE_NAME, null, null);
        database.delete(DatabaseContract.DataSyncronizeTable.TABLE_NAME, null, null);
        database.delete(DatabaseContract.PhoneContactTable.TABLE_NAME, null, null);
        database.delete(DatabaseContract.SuggestionTable.TABLE_NAME, null, null);
    }

    public List<FeedItem> getPhoneContacts(String userName, SQLiteDatabase db) {
        String query = "SELECT  * FROM phone_contact WHERE uId=? AND is_server_updated=0 ORDER BY display_name COLLATE NOCASE ASC;";
        // Returns only contacts with is_server_updated 0 for this userName, sorted by display name
        // ignoring case. String.valueOf turns a null userName into the text "null" rather than
        // binding null.
        Cursor dbCursor = db.rawQuery(query, new String[]{String.valueOf(userName)});
        List<FeedItem> contacts = new ArrayList<>();
        // moveToFirst returns false on an empty result, so no rows yields an empty list rather
        // than an error.
        if (dbCursor.moveToFirst()) {
            do {
                FeedItem feedItem = new FeedItem();
                // Columns are read by position in the phone_contact CREATE order: 1 display_name,
                // 2 contacts_number, 3 is_server_updated. Because the query filters on
                // is_server_updated=0, count is 0 for every item returned.
                feedItem.setText(dbCursor.getString(1)); // name
                feedItem.setSubtitle(dbCursor.getString(2)); // number
                feedItem.setCount(dbCursor.getInt(3)); // isUpdated

                contacts.add(feedItem);
            } while (dbCursor.moveToNext());
        }
        dbCursor.close();

        return contacts;
    }

    private boolean phoneContactExists(String name, String number, String userName, SQLiteDatabase db) {
        String query = "SELECT * FROM " + DatabaseContract.PhoneContactTable.TABLE_NAME + " WHERE " + DatabaseContract.PhoneContactTable.COLUMN_DISPLAY_NAME +
                " = ? AND " + DatabaseContract.PhoneContactTable.COLUMN_NUMBER + " = ? AND " + DatabaseContract.PhoneContactTable.COLUMN_USER_NAME
                + "= ? ";
        Cursor cursor = db.rawQuery(query, new String[]{name, number, userName});
        // Only the number of matches matters. All three values must match exactly, so the same
        // name and number under another userName count as absent.
        boolean contactExist = cursor.getCount() != 0;
        cursor.close();

        return contactExist;
    }

    /**
     * Upserts one phone contact keyed on display name, number and userName. With isFirst true an
     * existing match is left as it is and only new contacts are inserted. With isFirst false the
     * existing match is overwritten with the item's values; since name, number and userName
     * already match, only is_server_updated can change.
     */
    public void savePhoneContact(FeedItem item, String userName, boolean isFirst, SQLiteDatabase db) {

        ContentValues values = new ContentValues();
        values.put(DatabaseContract.PhoneContactTable.COLUMN_DISPLAY_NAME, item.getText());
        values.put(DatabaseContract.PhoneContactTable.COLUMN_NUMBER, item.getSubtitle());
        values.put(DatabaseContract.PhoneContactTable.COLUMN_UPDATED, item.getCount());
        values.put(DatabaseContract.PhoneContactTable.COLUMN_USER_NAME, userName);

        try {
            // The existence check and the id lookup below run the same query, and the update
            // targets the id of the first matching row only.
            if (phoneContactExists(item.getText(), item.getSubtitle(), userName, db)) {
                if (!isFirst) {
                    // Which row to update, based on the ID
                    String selection = "id = ?";
                    String[] selectionArgs = {String.valueOf(getPhoneContactId(item.getText(), item.getSubtitle(), db, userName))};

                    db.update(
                            DatabaseContract.PhoneContactTable.TABLE_NAME,
                            values,
                            selection,
                            selectionArgs);
                }
            } else
                db.insert(DatabaseContract.PhoneContactTable.TABLE_NAME, null, values);
        } catch (Exception e) {
            // Insert and update failures are logged only; the method returns normally either way.
            Logger.warn("FnFDatabaseHandler", e.toString());
        }
    }

    private int getPhoneContactId(String name, String number, SQLiteDatabase db, String userName) {
        String query = "SELECT * FROM " + DatabaseContract.PhoneContactTable.TABLE_NAME + " WHERE " + DatabaseContract.PhoneContactTable.COLUMN_DISPLAY_NAME +
                " = ? AND " + DatabaseContract.PhoneContactTable.COLUMN_NUMBER + " = ? AND " + DatabaseContract.PhoneContactTable.COLUMN_USER_NAME
                + "= ? ";
        Cursor cursor = db.rawQuery(query, new String[]{name, number, userName});
        int idFromPhoneContactTable = 0;
        if (cursor.moveToFirst()) {
            // Column 0 of SELECT * is id; when nothing matches, the method returns 0.
            idFromPhoneContactTable = cursor.getInt(0);
        }
        cursor.close();

        return idFromPhoneContactTable;
    }

    public boolean friendExists(long utId, SQLiteDatabase db, String userName) {
        // utId is a long concatenated into the SQL as a number, while userName is bound as an
        // argument; the result is true when at least one friends row matches both.
        String query = "SELECT  * FROM " + DatabaseContract.FriendTable.TABLE_NAME + " WHERE " + DatabaseContract.FriendTable.COLUMN_USER_TABLE_ID +
                "=" + utId + " AND " + DatabaseContract.FriendTable.COLUMN_USER_NAME + "=?";
        Cursor dbCursor = db.rawQuery(query, new String[]{String.valueOf(userName)});
        boolean iExists = dbCursor.getCount() != 0;
        dbCursor.close();

        return iExists;
    }

    /**
     * Upserts one friend row keyed on utId and userName. It is synchronized on the helper, the
     * same monitor as openDatabase and closeDatabase, so two saveFriend calls on this instance
     * cannot interleave their check and write.
     */
    synchronized public void saveFriend(Profile pro, String userName, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(DatabaseContract.FriendTable.COLUMN_USER_IDENTITY, pro.getUserIdentity());
        values.put(DatabaseContract.FriendTable.COLUMN_FIRST_NAME, pro.getFirstName());
        // Last name is always stored empty; the profile's first name is the only name kept.
        values.put(DatabaseContract.FriendTable.COLUMN_LAST_NAME, "");

        values.put(DatabaseContract.FriendTable.COLUMN_GENDER, pro.getGender());
        values.put(DatabaseContract.FriendTable.COLUMN_COUNTRY, pro.getCountry());
        values.put(DatabaseContract.FriendTable.COLUMN_MOBILE_NUMBER, pro.getMobileNumber());
        values.put(DatabaseContract.FriendTable.COLUMN_EMAIL, pro.getEmail());
        values.put(DatabaseContract.FriendTable.COLUMN_WHAT_IS_IN_YOUR_MIND, pro.getWhatIsInYourMind());
        values.put(DatabaseContract.FriendTable.COLUMN_FRIENDSHIP_STATUS, pro.getFriendShipStatus());
        values.put(DatabaseContract.FriendTable.COLUMN_BIRTHDAY, pro.getBirthday());
        values.put(DatabaseContract.FriendTable.COLUMN_RING_EMAIL, pro.getRingEmail());
        values.put(DatabaseContract.FriendTable.COLUMN_USER_NAME, userName);

        values.put(DatabaseContract.FriendTable.COLUMN_FRIEND_TAG, pro.getFriendTag());
        values.put(DatabaseContract.FriendTable.COLUMN_IMAGE_PATH, pro.getImagePath());
        values.put(DatabaseContract.FriendTable.COLUMN_COVER_IMAGE_PATH, pro.getCoverImagePath());
        values.put(DatabaseContract.FriendTable.COLUMN_UPDATE_TIME, pro.getUpdateTime());
        values.put(DatabaseContract.FriendTable.COLUMN_CONTACT_UPDATE_TIME, pro.getContactUpdateTime());
        values.put(DatabaseContract.FriendTable.COLUMN_CONTACT_ADDED_TIME, pro.getContactAddedTime());

        // The subscriber count cns is always written as 0, on update as on insert.
        values.put(DatabaseContract.FriendTable.COLUMN_CONTACT_NUMBER_OF_SUBSCRIBERS, 0);

        values.put(DatabaseContract.FriendTable.COLUMN_STATUS, pro.getStatus());
        values.put(DatabaseContract.FriendTable.COLUMN_DEVICE_TOKEN, pro.getDeviceToken());
        values.put(DatabaseContract.FriendTable.COLUMN_COUNTRY_ID, pro.getCountryId());
        values.put(DatabaseContract.FriendTable.COLUMN_PROFILE_IMAGE_ID, pro.getProfileImageId());
        values.put(DatabaseContract.FriendTable.COLUMN_COVER_IMAGE_ID, pro.getCoverImageId());
        values.put(DatabaseContract.FriendTable.COLUMN_USER_TABLE_ID, pro.getUserTableId());
        values.put(DatabaseContract.FriendTable.COLUMN_MOBILE_DIALING_CODE, pro.getMobileDialingCode());
        values.put(DatabaseContract.FriendTable.COLUMN_BALANCE, pro.getBalance());
        values.put(DatabaseContract.FriendTable.COLUMN_ACTIVE, pro.getFriendActive());
        values.put(DatabaseContract.FriendTable.COLUMN_IMAGE_VIEW_START_X, pro.getStartX());
        values.put(DatabaseContract.FriendTable.COLUMN_IMAGE_VIEW_START_Y, pro.getStartY());

        values.put(DatabaseContract.FriendTable.COLUMN_EMAIL_PRIVACY, pro.getEmailPrivacy());
        values.put(DatabaseContract.FriendTable.COLUMN_MOBILE_NUMBER_PRIVACY, pro.getMobilePrivacy());
        values.put(DatabaseContract.FriendTable.COLUMN_PROFILE_PIC_PRIVACY, pro.getProfileImagePrivacy());
        values.put(DatabaseContract.FriendTable.COLUMN_BIRTHDAY_PRIVACY, pro.getBirthdayPrivacy());
        values.put(DatabaseContract.FriendTable.COLUMN_COVER_PIC_PRIVACY, pro.getCoverImagePrivacy());

        values.put(DatabaseContract.FriendTable.COLUMN_CONTACT_TYPE, pro.getContactType());

        values.put(DatabaseContract.FriendTable.COLUMN_CURRENT_CITY, pro.getCurrentCity());
        values.put(DatabaseContract.FriendTable.COLUMN_HOME_CITY, pro.getHomeCity());
        values.put(DatabaseContract.FriendTable.COLUMN_MARRIAGE_DATE, pro.getMarriageDay());
        values.put(DatabaseContract.FriendTable.COLUMN_ABOUT_ME, pro.getAboutMe());

        values.put(DatabaseContract.FriendTable.COLUMN_TOTAL_FRIEND, pro.getTotalFriend());
        values.put(DatabaseContract.FriendTable.COLUMN_NUMBER_OF_COMON_FRIEND, pro.getCommonFriend());
        values.put(DatabaseContract.FriendTable.COLUMN_MATCHED_BY, pro.getMatchedBy());

        values.put(DatabaseContract.FriendTable.COLUMN_FEED_ACCESS, pro.getFeedAccess());
        values.put(DatabaseContract.FriendTable.COLUMN_CALL_ACCESS, pro.getCallAccess());
        values.put(DatabaseContract.FriendTable.COLUMN_CHAT_ACCESS, pro.getChatAccess());

        try {
            // For an existing row all values above overwrite it. Columns not in values, such as
            // mfav, nocl, noct, mutp, cret, cres and issn, keep what they held, so favourites and
            // call or chat counts survive a refresh.
            if (friendExists(pro.getUserTableId(), db, userName)) {
                String updateSelection = DatabaseContract.FriendTable.COLUMN_USER_TABLE_ID + " = ? AND "
                        + DatabaseContract.FriendTable.COLUMN_USER_NAME + " = ?";
                String[] args = new String[]{pro.getUserTableId() + "", String.valueOf(userName)};
                db.update(DatabaseContract.FriendTable.TABLE_NAME, values, updateSelection, args);
            } else {
                // Profile colour is written only when the row is first inserted; later saves leave
                // the stored proclr unchanged. A new row takes the column defaults for everything
                // values leaves out, 0 for mfav, nocl, noct, mutp, cret, cres and issn.
                values.put(DatabaseContract.FriendTable.COLUMN_PROFILE_COLOR, pro.getProfileColor());
                db.insert(DatabaseContract.FriendTable.TABLE_NAME, null, values);
            }
        } catch (Exception e) {
            // Update and insert errors are logged only.
            Logger.warn("FnFDatabaseHandler", e.toString());
        }
    }

    public ArrayList<Profile> getFriends(String userTableId, SQLiteDatabase db) {
        // The select list order is a contract with friendFromCursor, which reads by index: uId is
        // 0, fn 1, ists 17, utId 22, tf 41, mfav 44, cat 51, cres 53 and issn 54. Adding, removing
        // or reordering a column here shifts every index after it.
        String query = "SELECT  uId,fn,ln,gr,cnty,mbl,el,wim,frnS,bDay,re,userName,tg,prIm,cIm,ut,cut," +
                "ists,dt,cnId,prImId,cImId,utId,mblDc,blc,actv,cimX,cimY,elPr,mblPr,prImPr,bDayPr,cImPr,ct,cc,hc,mDay,am,bv,nct,iscr,tf,nmf," +
                "mb,mfav,nocl,noct,fda,cla,chta,proclr,cat,cret,cres" +
                ",issn FROM " + DatabaseContract.FriendTable.TABLE_NAME + " WHERE " + DatabaseContract.FriendTable.COLUMN_USER_IDENTITY + "!=?" +
                " AND " + DatabaseContract.FriendTable.COLUMN_USER_NAME + "=? AND " + DatabaseContract
                .FriendTable.COLUMN_STATUS + "=0 ORDER BY " + DatabaseContract.FriendTable.COLUMN_USER_IDENTITY;
        // The one argument is bound to both placeholders: rows must have userName equal to it and
        // a uId different from it, so a row whose uId equals that name is left out. Only rows with
        // ists 0 are returned, ordered by uId.
        Cursor dbCursor = db.rawQuery(query, new String[]{String.valueOf(userTableId), String.valueOf(userTableId)});
        ArrayList<Profile> friendList = new ArrayList<>();
        if (dbCursor.moveToFirst()) {
            do {
                Profile friend = friendFromCursor(dbCursor);
                // friendFromCursor returns null for a row that throws while being read, and that
                // row is dropped instead of ending the whole read.
                if (friend != null)
                    friendList.add(friend);
            } while (dbCursor.moveToNext());
        }
        dbCursor.close();

        return friendList;
    }

    /**
     * Writes arbitrary columns of friends rows: each pair's name is taken as a column and its
     * value stored as a string. Rows are matched by utId alone, without userName, so every friends
     * row with that utId changes, whichever account it belongs to. An empty list gives empty
     * ContentValues, which SQLiteDatabase.update rejects with an exception that is caught and
     * logged.
     */
    public void updateFriendFields(long utId, List<NameValuePair> values, SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        for (NameValuePair val : values)
            cv.put(val.getName(), val.getValue());
        // Which row to update, based on the user table id
        String selection = DatabaseContract.FriendTable.COLUMN_USER_TABLE_ID + " = ?";
        String[] selectionArgs = {utId + ""};

        try {
            db.update(DatabaseContract.FriendTable.TABLE_NAME, cv, selection, selectionArgs);
        } catch (Exception e) {
            Logger.warn("FnFDatabaseHandler", e.toString());
        }
    }

    /**
     * Sets one column, named as given, to a string value on the row matched by userName and uId.
     * Returns the number of rows changed; 0 means no match or a failure that was logged.
     */
    private int updateFriendField(String userName, String userId, String column, String value, SQLiteDatabase db) {
        int i = 0;
        ContentValues cv = new ContentValues();
        cv.put(column, value);
        // Which row to update, based on the userIdentity
        String selection = DatabaseContract.FriendTable.COLUMN_USER_NAME + " = ? AND " +
                DatabaseContract.FriendTable.COLUMN_USER_IDENTITY + " = ?";
        String[] selectionArgs = {userName, userId};

        try {
            i = db.update(DatabaseContract.FriendTable.TABLE_NAME, cv, selection, selectionArgs);
        } catch (Exception e) {
            Logger.warn("FnFDatabaseHandler", e.toString());
        }
        return i;
    }

    public boolean hasDataSync(SQLiteDatabase db, String userName) {
        String query = "SELECT * FROM " + DatabaseContract.DataSyncronizeTable.TABLE_NAME +
                " WHERE " + DatabaseContract.DataSyncronizeTable.COLUMN_USER_NAME + "=?";
        Cursor dbCursor = db.rawQuery(query, new String[]{String.valueOf(userName)});
        // True when any dataSyncronize row has this userName.
        boolean hasDataSync = dbCursor.getCount() != 0;
        dbCursor.close();

        return hasDataSync;
    }

    /**
     * Stores the friend and contact update times for userName, updating the existing row when
     * hasDataSync finds one and inserting otherwise, so the table holds one row per user as long
     * as only this method writes it.
     */
    public void saveDataSync(long fut, long cut, String userName, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(DatabaseContract.DataSyncronizeTable.COLUMN_FRIEND_UPDATE_TIME, fut);
        values.put(DatabaseContract.DataSyncronizeTable.COLUMN_CONTACT_UPDATE_TIME, cut);
        values.put(DatabaseContract.DataSyncronizeTable.COLUMN_USER_NAME, userName);

        try {
            if (hasDataSync(db, userName)) {
                String selection = DatabaseContract.DataSyncronizeTable.COLUMN_USER_NAME + " = ?";
                String[] args = new String[]{userName};
                db.update(DatabaseContract.DataSyncronizeTable.TABLE_NAME, values, selection, args);
            } else {
                db.insert(DatabaseContract.DataSyncronizeTable.TABLE_NAME, null, values);
            }
        } catch (Exception e) {
            Logger.warn("FnFDatabaseHandler", e.toString());
        }
    }

    public long[] getDataSync(String userName, SQLiteDatabase db) {
        // Returns {fut, cut} for userName. The array starts as {0, 0} and stays so when there is
        // no row or the query fails, so callers cannot tell a missing row from stored zeros.
        long[] arr = new long[2];
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT " + DatabaseContract.DataSyncronizeTable.COLUMN_FRIEND_UPDATE_TIME
                    + "," + DatabaseContract.DataSyncronizeTable.COLUMN_CONTACT_UPDATE_TIME + " FROM "
                    + DatabaseContract.DataSyncronizeTable.TABLE_NAME + " WHERE "
                    + DatabaseContract.DataSyncronizeTable.COLUMN_USER_NAME + "=?", new String[]{String.valueOf(userName)});

            // moveToNext from the initial position before the first row lands on the first row, so
            // only the first match is read.
            if (cursor.moveToNext()) {
                arr[0] = cursor.getLong(0);
                arr[1] = cursor.getLong(1);
            }
        } catch (Exception e) {
            Logger.logException("FnFDatabaseHandler", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return arr;
    }

    /**
     * Removes the friend row for this utId and userName. Deleting a row that is not there is not
     * an error, and the number of rows removed is only logged.
     */
    public void deleteFriend(long userTableId, String userName, SQLiteDatabase db) {
        Logger.debug("FnFDatabaseHandler", "deleteFriendWithUserTableId ");
        try {
            // Define 'where' part of query.
            String selection = DatabaseContract.FriendTable.COLUMN_USER_TABLE_ID + "=? AND " +
                    DatabaseContract.FriendTable.COLUMN_USER_NAME + "=?";
            // Specify arguments in placeholder order.
            String[] selectionArgs = {String.valueOf(userTableId), userName};
            // Issue SQL statement.
            int i = db.delete(DatabaseContract.FriendTable.TABLE_NAME, selection, selectionArgs);

            Logger.debug("FnFDatabaseHandler", "deleteFriendWithUserTableId " + i);
        } catch (Exception ex) {
            Logger.logException("FnFDatabaseHandler", ex);
        }
    }

    /**
     * Builds a Profile from a cursor in getFriends' column order. Indices 2 (ln), 11 (userName),
     * 38 to 40 (bv, nct, iscr), 50 (proclr) and 54 (issn) are selected but not read here. Any
     * exception while reading is logged and makes the method return null.
     */
    private static Profile friendFromCursor(Cursor cursor) {
        try {
            Profile profile = new Profile();
            profile.setUserIdentity(cursor.getString(0));
            // First name falls back to uId when fn is null or empty, so a profile without fn shows
            // its uId as its name.
            if (cursor.getString(1) != null && cursor.getString(1).length() > 0)
                profile.setFirstName(cursor.getString(1));
            else
                profile.setFirstName(cursor.getString(0));

            profile.setGender(cursor.getString(3));
            profile.setCountry(cursor.getString(4));
            profile.setMobilePhone(cursor.getString(5));
            profile.setEmail(cursor.getString(6));
            profile.setWhatIsInYourMind(cursor.getString(7));
            profile.setFriendShipStatus(cursor.getInt(8));
            profile.setBirthday(cursor.getString(9));
            profile.setRingEmail(cursor.getString(10));

            profile.setFriendTag(cursor.getString(12));
            profile.setImagePath(cursor.getString(13));
            profile.setCoverImagePath(cursor.getString(14));
            profile.setUpdateTime(cursor.getLong(15));
            profile.setContactUpdateTime(cursor.getLong(16));
            profile.setStatus(cursor.getInt(17));
            profile.setDeviceToken(cursor.getString(18));
            profile.setCountryId(cursor.getInt(19));
            profile.setProfileImageId(cursor.getLong(20));
            profile.setCoverImageId(cursor.getLong(21));
            profile.setUserTableId(cursor.getLong(22));
            profile.setMobileDialingCode(cursor.getString(23));
            profile.setBalance(cursor.getLong(24));
            profile.setFriendActive(cursor.getInt(25));
            profile.setStartX(cursor.getInt(26));
            profile.setStartY(cursor.getInt(27));
            profile.setEmailPrivacy(cursor.getInt(28));
            profile.setMobilePrivacy(cursor.getInt(29));
            profile.setProfileImagePrivacy(cursor.getInt(30));
            profile.setBirthdayPrivacy(cursor.getInt(31));
            profile.setCoverImagePrivacy(cursor.getInt(32));
            profile.setContactType(cursor.getInt(33));
            profile.setCurrentCity(cursor.getString(34));
            profile.setHomeCity(cursor.getString(35));
            profile.setMarriageDay(cursor.getLong(36));
            profile.setAboutMe(cursor.getString(37));
            profile.setTotalFriend(cursor.getInt(41));
            profile.setCommonFriend(cursor.getInt(42));
            profile.setMatchedBy(cursor.getInt(43));
            profile.setIsFavorite(cursor.getInt(44));
            profile.setNumberOfCalls(cursor.getLong(45));
            profile.setNumberOfChats(cursor.getLong(46));
            profile.setFeedAccess(cursor.getInt(47));
            profile.setCallAccess(cursor.getInt(48));
            profile.setChatAccess(cursor.getInt(49));
            profile.setContactAddedTime(cursor.getLong(51));
            profile.setContactRecentExpireTime(cursor.getLong(52));
            profile.setIsRecentSeen(cursor.getInt(53));
            // Presence is set to 1 for every profile loaded from the cache; no database column
            // decides it.
            profile.setPresence(1);

            // hasImage and hasCoverImage come from the paths: a non-null, non-empty path means
            // true, so prIm "" gives hasImage false.
            if (profile.getImagePath() != null && profile.getImagePath().length() > 0) {
                profile.setHasImage(true);
            } else {
                profile.setHasImage(false);
            }
            if (profile.getCoverImagePath() != null && profile.getCoverImagePath().length() > 0) {
                profile.setHasCoverImage(true);
            } else {
                profile.setHasCoverImage(false);
            }

            return profile;
        } catch (Exception el) {
            Logger.warn("FnFDatabaseHandler", "getSingleProfileFromCursor() = " + el.toString());
        }
        return null;
    }

    /**
     * Adds 1 to the given counter column and resets mutp to 0 in the same UPDATE on the row
     * matched by userName and uId. The column name is concatenated into the SQL, so it must be a
     * real friends column, while the two values are bound. With noct 4, incrementing noct leaves 5
     * and mutp 0, which makes the friend eligible again in getSuggestedFriendIds. A NULL counter
     * stays NULL, since NULL + 1 is NULL in SQL.
     */
    private boolean incrementFriendCounter(String userName, String userId, String column, SQLiteDatabase db) {
        boolean userExist = false;
        String query = "UPDATE " + DatabaseContract.FriendTable.TABLE_NAME + " SET " + column +
                " = " + column + " + 1 , " + DatabaseContract.FriendTable.COLUMN_MUTUAL_FRIEND_THROUGH
                + " = 0 WHERE " + DatabaseContract.FriendTable.COLUMN_USER_NAME + "=? AND " +
                DatabaseContract.FriendTable.COLUMN_USER_IDENTITY + "=?";
        String[] args = {new String(userName), new String(userId + "")};
        Logger.debug("FnFDatabaseHandler", "incrementFriendCallChatData " + query);
        Cursor dbCursor = null;
        try {
            // The UPDATE runs as a compiled statement, which returns the number of rows it changed.
            SQLiteStatement statement = db.compileStatement(query);
            statement.bindAllArgsAsStrings(args);
            // No matching row, for an unknown userName or uId, gives false; an exception is logged
            // and also leaves false.
            userExist = statement.executeUpdateDelete() != 0;
            statement.close();
            Logger.debug("FnFDatabaseHandler", "incrementFriendCallChatData " + userExist + " " + column);
        } catch (Exception ex) {
            Logger.logException("FnFDatabaseHandler", ex);
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return userExist;
    }

    public boolean incrementChatCount(String userName, String userId, SQLiteDatabase db) {
        // Increments noct, the column that getSuggestedFriendIds weights by 0.3; true means a row
        // was found and updated.
        return incrementFriendCounter(userName, userId, DatabaseContract.FriendTable.COLUMN_NUMBER_OF_CHATS, db);
    }

    public int setFavorite(String userName, String userId, SQLiteDatabase db) {
        // Marks the friend as favourite by storing "1" in mfav and returns the rows changed;
        // getFavoriteFriendIds then lists it and getSuggestedFriendIds leaves it out.
        return updateFriendField(userName, userId, DatabaseContract.FriendTable.COLUMN_IS_FAVORITE, "1", db);
    }

    public int unsetFavorite(String userName, String userId, SQLiteDatabase db) {
        // Stores "0" in mfav, the inverse of setFavorite, which makes the friend eligible again
        // for getSuggestedFriendIds.
        return updateFriendField(userName, userId, DatabaseContract.FriendTable.COLUMN_IS_FAVORITE, "0", db);
    }

    /**
     * Opens and closes its own database through the counted openDatabase/closeDatabase pair,
     * unlike the other queries, which use the caller's. Returns uIds of accepted friends with ists
     * 0 and ct not 3 whose cat is later than now minus 7 × AppUtils.ONE_DAY_MILLIS, newest first.
     */
    public ArrayList<String> getRecentlyAddedFriendIds(String userName) {
        SQLiteDatabase db = openDatabase();

        // The factor 7L keeps the product in long arithmetic. The later comparison is strict, so a
        // friend whose cat equals this cut-off is excluded.
        long time = System.currentTimeMillis() - (AppUtils.ONE_DAY_MILLIS * 7L);

        ArrayList<String> userIds = new ArrayList<>();
        String query = "SELECT " + DatabaseContract.FriendTable.COLUMN_USER_IDENTITY + " from " +
                DatabaseContract.FriendTable.TABLE_NAME + " WHERE " + DatabaseContract.FriendTable.COLUMN_USER_NAME +
                "=? AND " + DatabaseContract.FriendTable.COLUMN_STATUS + "=0"
                + " AND " + DatabaseContract.FriendTable.COLUMN_FRIENDSHIP_STATUS + " =" + DatabaseContract
                .FriendTable.STATUS_ACCEPTED
                + " AND " + DatabaseContract.FriendTable.COLUMN_CONTACT_TYPE + "!=3"
                + " AND " + DatabaseContract.FriendTable.COLUMN_CONTACT_ADDED_TIME + ">" + time + " ORDER BY " +
                DatabaseContract.FriendTable.COLUMN_CONTACT_ADDED_TIME + " DESC";
        String[] args = {new String(userName)};
        Logger.debug("FnFDatabaseHandler", "getRecentlyAddedFriendList = " + query);
        Cursor dbCursor = null;
        try {
            // A failure is logged and leaves whatever ids were collected so far; closeDatabase
            // still runs afterwards because the catch swallows the exception.
            dbCursor = db.rawQuery(query, args);
            if (dbCursor.moveToFirst()) {
                do {
                    userIds.add(dbCursor.getString(0));
                    Logger.debug("FnFDatabaseHandler", "m " + dbCursor.getString(0));
                } while (dbCursor.moveToNext());
            }
            Logger.debug("FnFDatabaseHandler", "getRecentlyAddedFriendList size= " + userIds.size());
        } catch (Exception ex) {
            Logger.logException("FnFDatabaseHandler", ex);
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }
        // Balances the openDatabase call above; the helper closes its database only when no other
        // counted open is still outstanding.
        closeDatabase(db);

        return userIds;
    }

    /**
     * Ids of favourite friends for userName, meaning mfav 1, ists 0, frnS equal to STATUS_ACCEPTED
     * (1) and ct not 3, ordered by first name. A failure is logged and yields the list built so
     * far.
     */
    public ArrayList<String> getFavoriteFriendIds(String userName, SQLiteDatabase db) {
        ArrayList<String> userIds = new ArrayList<>();
        String query = "SELECT " + DatabaseContract.FriendTable.COLUMN_USER_IDENTITY + " from " +
                DatabaseContract.FriendTable.TABLE_NAME + " WHERE " + DatabaseContract.FriendTable.COLUMN_USER_NAME +
                "=? AND " + DatabaseContract.FriendTable.COLUMN_IS_FAVORITE + "=1"
                + " AND " + DatabaseContract.FriendTable.COLUMN_STATUS + "=0"
                + " AND " + DatabaseContract.FriendTable.COLUMN_FRIENDSHIP_STATUS + " =" + DatabaseContract
                .FriendTable.STATUS_ACCEPTED
                + " AND " + DatabaseContract.FriendTable.COLUMN_CONTACT_TYPE + "!=3" + " ORDER BY " +
                DatabaseContract.FriendTable.COLUMN_FIRST_NAME + " ASC";
        String[] args = {new String(userName)};
        Cursor dbCursor = null;
        try {
            dbCursor = db.rawQuery(query, args);
            if (dbCursor.moveToFirst()) {
                do {
                    userIds.add(dbCursor.getString(0));
                } while (dbCursor.moveToNext());
            }
        } catch (Exception ex) {
            Logger.logException("FnFDatabaseHandler", ex);
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return userIds;
    }

    /**
     * Ranks non-favourite accepted friends with ists 0, mutp 0 and ct not 3 by orderFav = mb×0.1 +
     * ct×0.1 + nmf×0.0001 + noct×0.3 + nocl×0.4 and returns up to 10 uIds, highest first. For mb
     * 1, ct 0, nmf 20, noct 5 and nocl 2 the score is 0.1 + 0 + 0.002 + 1.5 + 0.8 = 2.402. Calls
     * weigh most, and common friends barely move the score. The method is static and uses only the
     * database passed in.
     */
    public static ArrayList<String> getSuggestedFriendIds(String userName, SQLiteDatabase db) {
        ArrayList<String> userIds = new ArrayList<>();
        // A NULL in any weighted column makes the whole sum NULL, and SQLite sorts NULL last under
        // DESC, so such friends rank behind every scored one.
        String query = "SELECT " + DatabaseContract.FriendTable.COLUMN_USER_IDENTITY + ", " + DatabaseContract.FriendTable.COLUMN_MATCHED_BY
                + " * 0.1 +" + DatabaseContract.FriendTable.COLUMN_CONTACT_TYPE + " * 0.1 +" + DatabaseContract.FriendTable.COLUMN_NUMBER_OF_COMON_FRIEND
                + " * 0.0001 +" + DatabaseContract.FriendTable.COLUMN_NUMBER_OF_CHATS + " * 0.3 +" + DatabaseContract.FriendTable.COLUMN_NUMBER_OF_CALLS
                + " * 0.4 AS orderFav" + " from " +
                DatabaseContract.FriendTable.TABLE_NAME + " WHERE " + DatabaseContract.FriendTable.COLUMN_USER_NAME +
                "=? AND " + DatabaseContract.FriendTable.COLUMN_IS_FAVORITE + "=0"
                + " AND " + DatabaseContract.FriendTable.COLUMN_STATUS + "=0"
                + " AND " + DatabaseContract.FriendTable.COLUMN_FRIENDSHIP_STATUS + " =" + DatabaseContract
                .FriendTable.STATUS_ACCEPTED
                + " AND " + DatabaseContract.FriendTable.COLUMN_MUTUAL_FRIEND_THROUGH + "=0"
                + " AND " + DatabaseContract.FriendTable.COLUMN_CONTACT_TYPE + "!=3" + " ORDER BY " +
                "orderFav DESC LIMIT 10";
        String[] args = {new String(userName)};
        Cursor dbCursor = null;
        try {
            dbCursor = db.rawQuery(query, args);
            if (dbCursor.moveToFirst()) {
                do {
                    userIds.add(dbCursor.getString(0));
                } while (dbCursor.moveToNext());
            }
        } catch (Exception ex) {
            Logger.logException("FnFDatabaseHandler", ex);
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return userIds;
    }

    /**
     * Counts friends rows with issn 0 and frnS equal to STATUS_REQUEST_RECEIVED (2) across every
     * userName, since there is no userName filter. Only the row count is used; the long column
     * list does not change it.
     */
    public int countPendingFriends(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT  " + DatabaseContract.FriendTable.COLUMN_USER_IDENTITY + "," +
                DatabaseContract.FriendTable.COLUMN_FIRST_NAME + "," + DatabaseContract.FriendTable.COLUMN_LAST_NAME +
                "," + DatabaseContract.FriendTable.COLUMN_GENDER + "," + DatabaseContract.FriendTable.COLUMN_COUNTRY +
                "," + DatabaseContract.FriendTable.COLUMN_MOBILE_NUMBER + "," + DatabaseContract.FriendTable.COLUMN_EMAIL
                + "," + DatabaseContract.FriendTable.COLUMN_WHAT_IS_IN_YOUR_MIND + "," +
                DatabaseContract.FriendTable.COLUMN_FRIENDSHIP_STATUS + "," + DatabaseContract.FriendTable.COLUMN_BIRTHDAY +
                "," + DatabaseContract.FriendTable.COLUMN_RING_EMAIL + "," + DatabaseContract.FriendTable.COLUMN_USER_NAME + "," +
                DatabaseContract.FriendTable.COLUMN_FRIEND_TAG + "," + DatabaseContract.FriendTable.COLUMN_IMAGE_PATH + "," +
                DatabaseContract.FriendTable.COLUMN_COVER_IMAGE_PATH + "," + DatabaseContract.FriendTable.COLUMN_UPDATE_TIME +
                "," + DatabaseContract.FriendTable.COLUMN_CONTACT_UPDATE_TIME + "," + DatabaseContract.FriendTable.COLUMN_STATUS +
                "," + DatabaseContract.FriendTable.COLUMN_DEVICE_TOKEN + "," + DatabaseContract.FriendTable.COLUMN_COUNTRY_ID + "," +
                DatabaseContract.FriendTable.COLUMN_PROFILE_IMAGE_ID + "," + DatabaseContract.FriendTable.COLUMN_COVER_IMAGE_ID +
                "," + DatabaseContract.FriendTable.COLUMN_USER_TABLE_ID + "," + DatabaseContract.FriendTable.COLUMN_MOBILE_DIALING_CODE +
                "," + DatabaseContract.FriendTable.COLUMN_BALANCE + "," + DatabaseContract.FriendTable.COLUMN_ACTIVE + "," + DatabaseContract
                .FriendTable.COLUMN_IMAGE_VIEW_START_X + "," + DatabaseContract.FriendTable.COLUMN_IMAGE_VIEW_START_Y + "," + DatabaseContract
                .FriendTable.COLUMN_EMAIL_PRIVACY + "," + DatabaseContract.FriendTable.COLUMN_MOBILE_NUMBER_PRIVACY + "," +
                DatabaseContract.FriendTable.COLUMN_PROFILE_PIC_PRIVACY + "," + DatabaseContract.FriendTable.COLUMN_BIRTHDAY_PRIVACY + "," +
                DatabaseContract.FriendTable.COLUMN_COVER_PIC_PRIVACY + "," + DatabaseContract.FriendTable.COLUMN_CONTACT_TYPE + "," +
                DatabaseContract.FriendTable.COLUMN_CURRENT_CITY + "," + DatabaseContract.FriendTable.COLUMN_HOME_CITY + "," + DatabaseContract
                .FriendTable.COLUMN_MARRIAGE_DATE + "," + DatabaseContract.FriendTable.COLUMN_ABOUT_ME + "," + DatabaseContract.FriendTable
                .COLUMN_BAN_VERSION + "," + DatabaseContract.FriendTable.COLUMN_NUMBER_OF_COMMON_FRIEND_THROUGH + "," + DatabaseContract
                .FriendTable.COLUMN_IS_MUTUAL_FRIEND_CALCULATED + "," + DatabaseContract.FriendTable.COLUMN_TOTAL_FRIEND
                + "," + DatabaseContract.FriendTable.COLUMN_NUMBER_OF_COMON_FRIEND + "," + DatabaseContract.FriendTable.COLUMN_MATCHED_BY
                + "," + DatabaseContract.FriendTable.COLUMN_IS_FAVORITE
                + "," + DatabaseContract.FriendTable.COLUMN_NUMBER_OF_CALLS
                + "," + DatabaseContract.FriendTable.COLUMN_NUMBER_OF_CHATS
                + "," + DatabaseContract.FriendTable.COLUMN_FEED_ACCESS
                + "," + DatabaseContract.FriendTable.COLUMN_CALL_ACCESS
                + "," + DatabaseContract.FriendTable.COLUMN_CHAT_ACCESS
                + "," + DatabaseContract.FriendTable.COLUMN_PROFILE_COLOR + "," + DatabaseContract.FriendTable.COLUMN_CONTACT_ADDED_TIME
                + "," + DatabaseContract.FriendTable.COLUMN_CONTACT_RECENT_EXPIRE_TIME
                + "," + DatabaseContract.FriendTable.COLUMN_IS_RECENT_CONTACT_SEEN
                + "," + DatabaseContract.FriendTable.COLUMN_IS_SEEN + " FROM " + DatabaseContract.FriendTable.TABLE_NAME + " WHERE " +
                DatabaseContract.FriendTable.COLUMN_IS_SEEN + "=0 AND " + DatabaseContract.FriendTable.COLUMN_FRIENDSHIP_STATUS + " =" +
                DatabaseContract.FriendTable.STATUS_REQUEST_RECEIVED, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * First sets issn to "1" on every friends row where it is 0, for all users and any frnS, then
     * calls countPendingFriends. Returns 0 when either step throws.
     */
    public int markAndCountPending(SQLiteDatabase db) {
        int i = 0;
        ContentValues values = new ContentValues();
        values.put(DatabaseContract.FriendTable.COLUMN_IS_SEEN, "1");

        try {
            // The where clause has no placeholders, so selectionArgs is null.
            String selection = DatabaseContract.FriendTable.COLUMN_IS_SEEN + "= 0";
            String[] selectionArgs = null;

            db.update(DatabaseContract.FriendTable.TABLE_NAME, values, selection, selectionArgs);
            i = countPendingFriends(db);
        } catch (Exception e) {
            Logger.warn("FnFDatabaseHandler", "updateGroup" + e.toString());
        }
        return i;
    }

    /**
     * Sets one access column, named as given, to an int on the row matched by userName and utId.
     * Returns true when at least one row changed, and false on no match or a logged failure.
     */
    public boolean updateFriendAccess(String userName, String column, int value, long userTableId, SQLiteDatabase db) {
        boolean isSuccess = false;
        Logger.debug("FnFDatabaseHandler", "changeFriendAccessProperties   " + column + " " + value);
        ContentValues cv = new ContentValues();
        cv.put(column, value);
        // Which row to update, based on the user name and user table id
        String selection = DatabaseContract.FriendTable.COLUMN_USER_NAME + " = ? AND " +
                DatabaseContract.FriendTable.COLUMN_USER_TABLE_ID + " = ?";
        String[] selectionArgs = {userName, "" + userTableId};

        int i = 0;
        try {
            i = db.update(DatabaseContract.FriendTable.TABLE_NAME, cv, selection, selectionArgs);
        } catch (Exception e) {
            Logger.warn("FnFDatabaseHandler", e.toString());
        }

        Logger.debug("FnFDatabaseHandler", "changeFriendAccessProperties   " + i);
        if (i > 0)
            isSuccess = true;

        return isSuccess;
    }

    /**
     * Adds a bare suggestion holding only userName and utId when none exists for that pair. The
     * row gets dtlfch 0 by default, so loadSuggestionPage reports it only by id in allSuggestions
     * until saveSuggestion fills in its details.
     */
    public void addSuggestion(long utId, String userName, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(DatabaseContract.SuggestionTable.COLUMN_USER_NAME, userName);
        values.put(DatabaseContract.SuggestionTable.COLUMN_USER_TABLE_ID, utId);

        try {
            if (!suggestionExists(utId, db, userName)) {
                db.insert(DatabaseContract.SuggestionTable.TABLE_NAME, null, values);
            }
        } catch (Exception e) {
            Logger.logException("FnFDatabaseHandler", e);
        }
    }

    private boolean suggestionExists(long utId, SQLiteDatabase db, String userName) {
        // utId is concatenated as a number and userName is bound; true when any suggestion_list
        // row matches both.
        String query = "SELECT  * FROM " + DatabaseContract.SuggestionTable.TABLE_NAME + " WHERE " + DatabaseContract.SuggestionTable.COLUMN_USER_TABLE_ID +
                "=" + utId + " AND " + DatabaseContract.SuggestionTable.COLUMN_USER_NAME + "=?";
        Cursor dbCursor = db.rawQuery(query, new String[]{String.valueOf(userName)});

        boolean iExists = dbCursor.getCount() != 0;
        dbCursor.close();

        return iExists;
    }

    /**
     * Upserts a suggestion with its display details and sets dtlfch to 1, which moves it from the
     * id-only set into suggestionList the next time a page is loaded.
     */
    public void saveSuggestion(Profile pro, String userName, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(DatabaseContract.SuggestionTable.COLUMN_USER_NAME, userName);
        values.put(DatabaseContract.SuggestionTable.COLUMN_USER_IDENTITY, pro.getUserIdentity());
        values.put(DatabaseContract.SuggestionTable.COLUMN_USER_TABLE_ID, pro.getUserTableId());
        values.put(DatabaseContract.SuggestionTable.COLUMN_FIRST_NAME, pro.getFirstName());
        values.put(DatabaseContract.SuggestionTable.COLUMN_IMAGE_PATH, pro.getImagePath());
        values.put(DatabaseContract.SuggestionTable.COLUMN_PROFILE_IMAGE_ID, pro.getProfileImageId());
        values.put(DatabaseContract.SuggestionTable.COLUMN_UPDATE_TIME, pro.getUpdateTime());
        values.put(DatabaseContract.SuggestionTable.COLUMN_COMMON_FRIEND, pro.getCommonFriend());
        values.put(DatabaseContract.SuggestionTable.COLUMN_DETAILS_FETCHED, 1);

        try {
            if (suggestionExists(pro.getUserTableId(), db, userName)) {
                String updateSelection = DatabaseContract.SuggestionTable.COLUMN_USER_TABLE_ID + " = ? AND "
                        + DatabaseContract.SuggestionTable.COLUMN_USER_NAME + " = ?";
                String[] args = new String[]{pro.getUserTableId() + "", userName};
                db.update(DatabaseContract.SuggestionTable.TABLE_NAME, values, updateSelection, args);
            } else {
                db.insert(DatabaseContract.SuggestionTable.TABLE_NAME, null, values);
            }
        } catch (Exception e) {
            Logger.logException("FnFDatabaseHandler", e);
        }
    }

    public void loadSuggestions(String userName, LinkedHashSet<Long> allSuggestions, LinkedHashMap<Long, Profile> suggestionList,
                                SQLiteDatabase db) {
        // First page: skips 0 rows and reads up to 10.
        loadSuggestionPage(userName, allSuggestions, suggestionList, 0, 10, db);
    }

    public void loadMoreSuggestions(String userName, LinkedHashSet<Long> allSuggestions, LinkedHashMap<Long, Profile> suggestionList,
                                    SQLiteDatabase db) {
        // Next page: skips the first 10 rows and reads up to 100 more. The query has no ORDER BY,
        // so which rows fall in each page follows the order in which SQLite returns them.
        loadSuggestionPage(userName, allSuggestions, suggestionList, 10, 100, db);
    }

    // Rows with fetched details go to suggestionList, the rest only by their user table id to allSuggestions
    private void loadSuggestionPage(String userName, LinkedHashSet<Long> allSuggestions, LinkedHashMap<Long, Profile> suggestionList,
                                    int pos, int limit, SQLiteDatabase db) {
        // A null collection is replaced by a new local one, so the loop below can add to it
        // without throwing.
        if (allSuggestions == null)
            allSuggestions = new LinkedHashSet<>();
        if (suggestionList == null)
            suggestionList = new LinkedHashMap<>();

        String query = "SELECT " + DatabaseContract.SuggestionTable.COLUMN_DETAILS_FETCHED + ","
                + DatabaseContract.SuggestionTable.COLUMN_USER_IDENTITY + "," + DatabaseContract.SuggestionTable.COLUMN_USER_TABLE_ID + ","
                + DatabaseContract.SuggestionTable.COLUMN_FIRST_NAME + "," + DatabaseContract.SuggestionTable.COLUMN_IMAGE_PATH + ","
                + DatabaseContract.SuggestionTable.COLUMN_PROFILE_IMAGE_ID + "," + DatabaseContract.SuggestionTable.COLUMN_UPDATE_TIME + ","
                + DatabaseContract.SuggestionTable.COLUMN_COMMON_FRIEND + " FROM " + DatabaseContract.SuggestionTable.TABLE_NAME
                + " WHERE " + DatabaseContract.SuggestionTable.COLUMN_USER_NAME + "==?" + " LIMIT " + pos + " , " + limit;
        Cursor dbCursor = db.rawQuery(query, new String[]{String.valueOf(userName)});

        if (dbCursor != null && dbCursor.moveToFirst()) {
            Logger.debug("FnFDatabaseHandler", "getSuggestionList " + dbCursor.getCount());
            do {
                // dtlfch 1 marks a row whose details were saved by saveSuggestion. It becomes a
                // Profile keyed by utId, so a repeated utId overwrites the earlier entry while
                // keeping its position in the map.
                if (dbCursor.getInt(0) == 1) {
                    Profile pro = new Profile();
                    pro.setUserIdentity(dbCursor.getString(1));
                    pro.setUserTableId(dbCursor.getLong(2));
                    pro.setFirstName(dbCursor.getString(3));
                    pro.setImagePath(dbCursor.getString(4));
                    pro.setProfileImageId(dbCursor.getLong(5));
                    pro.setUpdateTime(dbCursor.getLong(6));
                    pro.setCommonFriend(dbCursor.getInt(7));

                    suggestionList.put(pro.getUserTableId(), pro);
                } else {
                    // Rows without details contribute only their utId from column 2; the
                    // LinkedHashSet ignores repeats and keeps first-seen order.
                    allSuggestions.add(dbCursor.getLong(2));
                }

            } while (dbCursor.moveToNext());
        }

        Logger.debug("FnFDatabaseHandler", "getSuggestionList " + allSuggestions.size() + " " + suggestionList.size());

        if (dbCursor != null)
            dbCursor.close();
    }

    /**
     * Deletes the suggestion rows for this utId and userName; other users' rows with the same utId
     * stay.
     */
    public void deleteSuggestion(long utId, String userName, SQLiteDatabase db) {
        try {
            // Issue SQL statement.
            db.delete(DatabaseContract.SuggestionTable.TABLE_NAME, DatabaseContract.SuggestionTable.COLUMN_USER_TABLE_ID +
                    " = ? AND " + DatabaseContract.SuggestionTable.COLUMN_USER_NAME + " = ?", new String[]{"" + utId, userName});
        } catch (Exception ex) {
            Logger.logException("FnFDatabaseHandler", ex);
        }
    }

    /**
     * Empties suggestion_list for every user.
     */
    public void clearSuggestions(SQLiteDatabase db) {
        try {
            // Issue SQL statement.
            db.delete(DatabaseContract.SuggestionTable.TABLE_NAME, null, null);
        } catch (Exception ex) {
            Logger.logException("FnFDatabaseHandler", ex);
        }
    }

    /**
     * Returns the writable database and counts the open. getWritableDatabase hands back the same
     * open database while the helper holds one, and creates or upgrades the file on first use.
     */
    synchronized public SQLiteDatabase openDatabase() {
        SQLiteDatabase db = getWritableDatabase();
        openCount++;
        return db;
    }

    /**
     * Decrements the counter and closes the helper's database once it reaches 0 or below; a null
     * db only decrements. Each call must match one openDatabase, since an unmatched call drives
     * the counter down and can close a database another counted caller still holds.
     */
    public synchronized void closeDatabase(SQLiteDatabase db) {
        openCount--;
        if (openCount <= 0 && db != null) {
            this.close();
        }
    }

    /**
     * Table and column names used throughout the helper. Each constant must equal the name in the
     * matching CREATE statement above, because the queries are built from these constants.
     */
    private static final class DatabaseContract {

        /**
         * Schema version handed to SQLiteOpenHelper. Raising it to n makes onUpgrade run
         * fnf_sql_upgrade_n on existing files and onCreate run it on new ones.
         */
        public static final int FNF_DATABASE_VERSION = 2;

        /**
         * Column names of suggestion_list; dtlfch is the flag loadSuggestionPage tests to split
         * rows between the two collections.
         */
        public static final class SuggestionTable {
            public static final String TABLE_NAME = "suggestion_list";
            public static final String COLUMN_USER_NAME = "userName";
            public static final String COLUMN_USER_IDENTITY = "uId";
            public static final String COLUMN_FIRST_NAME = "fn";
            public static final String COLUMN_IMAGE_PATH = "prIm";
            public static final String COLUMN_PROFILE_IMAGE_ID = "prImId";
            public static final String COLUMN_USER_TABLE_ID = "utId";
            public static final String COLUMN_UPDATE_TIME = "ut";
            public static final String COLUMN_COMMON_FRIEND = "nmf";
            public static final String COLUMN_DETAILS_FETCHED = "dtlfch";
        }

        public static final class FriendTable {
            /**
             * Values compared against frnS: getRecentlyAddedFriendIds, getFavoriteFriendIds and
             * getSuggestedFriendIds use 1, countPendingFriends uses 2.
             */
            public static final int STATUS_ACCEPTED = 1;
            public static final int STATUS_REQUEST_RECEIVED = 2;

            public static final String TABLE_NAME = "friends";

            /**
             * Friends column names; uId, fn, prIm, prImId, utId, ut and nmf also name columns of
             * suggestion_list.
             */
            public static final String COLUMN_USER_IDENTITY = "uId";
            public static final String COLUMN_FIRST_NAME = "fn";
            public static final String COLUMN_LAST_NAME = "ln";
            public static final String COLUMN_GENDER = "gr";
            public static final String COLUMN_COUNTRY = "cnty";
            public static final String COLUMN_MOBILE_NUMBER = "mbl";
            public static final String COLUMN_EMAIL = "el";
            public static final String COLUMN_WHAT_IS_IN_YOUR_MIND = "wim";
            public static final String COLUMN_FRIENDSHIP_STATUS = "frnS";
            public static final String COLUMN_BIRTHDAY = "bDay";
            public static final String COLUMN_RING_EMAIL = "re";
            public static final String COLUMN_USER_NAME = "userName";
            public static final String COLUMN_FRIEND_TAG = "tg";
            public static final String COLUMN_IMAGE_PATH = "prIm";
            public static final String COLUMN_COVER_IMAGE_PATH = "cIm";
            public static final String COLUMN_UPDATE_TIME = "ut";
            public static final String COLUMN_CONTACT_UPDATE_TIME = "cut";
            public static final String COLUMN_CONTACT_ADDED_TIME = "cat";
            public static final String COLUMN_CONTACT_NUMBER_OF_SUBSCRIBERS = "cns";
            /**
             * ists: getFriends and the id queries return only rows where it is 0.
             */
            public static final String COLUMN_STATUS = "ists";
            public static final String COLUMN_DEVICE_TOKEN = "dt";
            public static final String COLUMN_COUNTRY_ID = "cnId";
            public static final String COLUMN_PROFILE_IMAGE_ID = "prImId";
            public static final String COLUMN_COVER_IMAGE_ID = "cImId";
            public static final String COLUMN_USER_TABLE_ID = "utId";
            public static final String COLUMN_MOBILE_DIALING_CODE = "mblDc";
            public static final String COLUMN_BALANCE = "blc";
            public static final String COLUMN_ACTIVE = "actv";
            public static final String COLUMN_IMAGE_VIEW_START_X = "cimX";
            public static final String COLUMN_IMAGE_VIEW_START_Y = "cimY";

            public static final String COLUMN_EMAIL_PRIVACY = "elPr";
            public static final String COLUMN_MOBILE_NUMBER_PRIVACY = "mblPr";
            public static final String COLUMN_PROFILE_PIC_PRIVACY = "prImPr";
            public static final String COLUMN_BIRTHDAY_PRIVACY = "bDayPr";
            public static final String COLUMN_COVER_PIC_PRIVACY = "cImPr";

            public static final String COLUMN_CONTACT_TYPE = "ct";
            public static final String COLUMN_CURRENT_CITY = "cc";
            public static final String COLUMN_HOME_CITY = "hc";
            public static final String COLUMN_MARRIAGE_DATE = "mDay";
            public static final String COLUMN_ABOUT_ME = "am";

            public static final String COLUMN_BAN_VERSION = "bv";
            public static final String COLUMN_NUMBER_OF_COMMON_FRIEND_THROUGH = "nct";
            public static final String COLUMN_IS_MUTUAL_FRIEND_CALCULATED = "iscr";

            public static final String COLUMN_TOTAL_FRIEND = "tf";
            public static final String COLUMN_NUMBER_OF_COMON_FRIEND = "nmf";
            public static final String COLUMN_MATCHED_BY = "mb";
            public static final String COLUMN_IS_FAVORITE = "mfav";

            public static final String COLUMN_NUMBER_OF_CALLS = "nocl";
            public static final String COLUMN_NUMBER_OF_CHATS = "noct";

            public static final String COLUMN_FEED_ACCESS = "fda";
            public static final String COLUMN_CALL_ACCESS = "cla";
            public static final String COLUMN_CHAT_ACCESS = "chta";
            public static final String COLUMN_PROFILE_COLOR = "proclr";

            public static final String COLUMN_CONTACT_RECENT_EXPIRE_TIME = "cret";
            public static final String COLUMN_IS_RECENT_CONTACT_SEEN = "cres";

            /**
             * mutp: reset to 0 by incrementFriendCounter; getSuggestedFriendIds considers only
             * rows where it is 0.
             */
            public static final String COLUMN_MUTUAL_FRIEND_THROUGH = "mutp";

            /**
             * issn: 0 until markAndCountPending sets it to 1; countPendingFriends counts only rows
             * still at 0.
             */
            public static final String COLUMN_IS_SEEN = "issn";

        }

        public static final class PhoneContactTable {
            public static final String TABLE_NAME = "phone_contact";
            public static final String COLUMN_DISPLAY_NAME = "display_name";
            public static final String COLUMN_NUMBER = "contacts_number";
            public static final String COLUMN_UPDATED = "is_server_updated";

            /**
             * Maps to the uId column, which in phone_contact stores the account's userName.
             */
            public static final String COLUMN_USER_NAME = "uId";
        }

        public static final class DataSyncronizeTable {

            public static final String TABLE_NAME = "dataSyncronize";


            /**
             * Only three of the table's columns have constants; fut and cut are the two times
             * returned by getDataSync.
             */
            public static final String COLUMN_FRIEND_UPDATE_TIME = "fut";
            public static final String COLUMN_CONTACT_UPDATE_TIME = "cut";
            public static final String COLUMN_USER_NAME = "userName";
        }
    }
}
