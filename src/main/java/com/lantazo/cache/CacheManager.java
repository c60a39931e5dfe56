/*
 * Wraps FnfDatabaseHelper so that each data method opens a database handle through the helper,
 * makes one helper call with its arguments plus that handle, closes the handle and returns the
 * helper's result. No handle is kept between calls, so the methods need no particular call order.
 * The only state they share is the helper fetched in the constructor. The two pending-count
 * methods also store their count in PrefsHelper under "preuifc". saveFeeds instead runs the open,
 * call and close cycle once per feed through saveFeed.
 */
package com.lantazo.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lantazo.contacts.db.PrefsHelper;
import com.lantazo.model.FeedItem;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.http.NameValuePair;

public class CacheManager {

    /**
     * Fetched once in the constructor and used by every method, while the database handle itself
     * lives only for the length of a single call.
     */
    private FnfDatabaseHelper mDbHelper;

    /**
     * Only fetches the helper for this context; no database is opened until a method runs.
     */
    public CacheManager(Context ctx) {
        mDbHelper = FnfDatabaseHelper.getInstance(ctx);
    }

    public void reset() {
    }

    /**
     * Empties everything through clearAllTables, unlike clearDatabase below, which calls only
     * clearSuggestions.
     */
    public void clearAll() {
        SQLiteDatabase db = mDbHelper.openDatabase();
        mDbHelper.clearAllTables(db);
        mDbHelper.closeDatabase(db);
    }

    public void saveChatItem(Profile item, String table) {
        SQLiteDatabase db = mDbHelper.openDatabase();
        mDbHelper.saveFriend(item, table, db);
        mDbHelper.closeDatabase(db);
    }

    public ArrayList<Profile> loadChatItems(String table) {
        ArrayList<Profile> mList = new ArrayList<Profile>();
        SQLiteDatabase db = mDbHelper.openDatabase();
        // The list allocated above is replaced, so the caller receives exactly what getFriends
        // returns.
        mList = mDbHelper.getFriends(table, db);
        mDbHelper.closeDatabase(db);
        return mList;
    }

    public void saveParams(long packetId, List<NameValuePair> listParams) {
        SQLiteDatabase db = mDbHelper.openDatabase();
        mDbHelper.updateFriendFields(packetId, listParams, db);
        mDbHelper.closeDatabase(db);
    }

    public void updateItem(long userId, long time, String table) {
        SQLiteDatabase db = mDbHelper.openDatabase();
        mDbHelper.saveDataSync(userId, time, table, db);
        mDbHelper.closeDatabase(db);
    }

    public long[] loadIds(String table) {
        SQLiteDatabase db = mDbHelper.openDatabase();
        long[] mList = mDbHelper.getDataSync(table, db);
        mDbHelper.closeDatabase(db);
        return mList;
    }

    public void saveValue(long id, String table) {
        SQLiteDatabase db = mDbHelper.openDatabase();
        mDbHelper.deleteFriend(id, table, db);
        mDbHelper.closeDatabase(db);
    }

    public boolean hasEntry(String fieldName, String table) {
        SQLiteDatabase db = mDbHelper.openDatabase();
        boolean result = mDbHelper.incrementChatCount(fieldName, table, db);
        mDbHelper.closeDatabase(db);
        return result;
    }

    public int countEntries(String fieldName, String table) {
        SQLiteDatabase db = mDbHelper.openDatabase();
        int result = mDbHelper.setFavorite(fieldName, table, db);
        mDbHelper.closeDatabase(db);
        return result;
    }

    public int countMatches(String column, String table) {
        SQLiteDatabase db = mDbHelper.openDatabase();
        int result = mDbHelper.unsetFavorite(column, table, db);
        mDbHelper.closeDatabase(db);
        return result;
    }

    public ArrayList<String> loadNames(Context ctx, String table) {
        ArrayList<String> mList = new ArrayList<String>();
        SQLiteDatabase db = mDbHelper.openDatabase();
        // The list created above is replaced, so the result is whatever getFavoriteFriendIds
        // returns.
        mList = mDbHelper.getFavoriteFriendIds(table, db);
        mDbHelper.closeDatabase(db);
        return mList;
    }

    public ArrayList<String> loadTags(Context ctx, String table) {
        ArrayList<String> mList = new ArrayList<String>();
        SQLiteDatabase db = mDbHelper.openDatabase();
        mList = mDbHelper.getSuggestedFriendIds(table, db);
        mDbHelper.closeDatabase(db);
        return mList;
    }

    public boolean insertEntry(String mPhonecontacts, String table, int pos, long id) {
        SQLiteDatabase db = mDbHelper.openDatabase();
        boolean result = mDbHelper.updateFriendAccess(mPhonecontacts, table, pos, id, db);
        mDbHelper.closeDatabase(db);
        return result;
    }

    public void deleteValue(long id, String table) {
        SQLiteDatabase db = mDbHelper.openDatabase();
        mDbHelper.addSuggestion(id, table, db);
        mDbHelper.closeDatabase(db);
    }

    public void deleteChatItem(Profile item, String table) {
        SQLiteDatabase db = mDbHelper.openDatabase();
        mDbHelper.saveSuggestion(item, table, db);
        mDbHelper.closeDatabase(db);
    }

    /**
     * The method returns nothing, so any result can reach the caller only through imIds and
     * mListLookup, which are handed to loadSuggestions as given.
     */
    public void saveChatItems(String mPostcontacts, LinkedHashSet<Long> imIds, LinkedHashMap<Long, Profile> mListLookup) {
        SQLiteDatabase db = mDbHelper.openDatabase();
        mDbHelper.loadSuggestions(mPostcontacts, imIds, mListLookup, db);
        mDbHelper.closeDatabase(db);
    }

    /**
     * As with saveChatItems, the caller's set and map go unchanged to the helper, here
     * loadMoreSuggestions.
     */
    public void removeChatItems(String mPostcontacts, LinkedHashSet<Long> imIds, LinkedHashMap<Long, Profile> mPostList) {
        SQLiteDatabase db = mDbHelper.openDatabase();
        mDbHelper.loadMoreSuggestions(mPostcontacts, imIds, mPostList, db);
        mDbHelper.closeDatabase(db);
    }

    public void deleteByKey(long id, String key) {
        SQLiteDatabase db = mDbHelper.openDatabase();
        mDbHelper.deleteSuggestion(id, key, db);
        mDbHelper.closeDatabase(db);
    }

    public void clearDatabase() {
        SQLiteDatabase db = mDbHelper.openDatabase();
        mDbHelper.clearSuggestions(db);
        mDbHelper.closeDatabase(db);
    }

    public List<FeedItem> loadFeeds(String table) {
        // Starts as null and is replaced by the helper's result, so the return value is whatever
        // getPhoneContacts gives.
        List<FeedItem> mList = null;

        SQLiteDatabase db = mDbHelper.openDatabase();
        mList = mDbHelper.getPhoneContacts(table, db);
        mDbHelper.closeDatabase(db);
        return mList;

    }

    /**
     * Each feed goes through saveFeed, so the database is opened and closed once per item, with
     * the same table and override flag for all of them. An empty list touches no database, and a
     * null list throws before any work.
     */
    public void saveFeeds(List<FeedItem> feeds, boolean override, String table) {
        for (int x = 0; x < feeds.size(); x++) {
            saveFeed(feeds.get(x), table, override);
        }
    }

    public void saveFeed(FeedItem item, String table, boolean override) {
        SQLiteDatabase db = mDbHelper.openDatabase();
        mDbHelper.savePhoneContact(item, table, override, db);
        mDbHelper.closeDatabase(db);
    }

    /**
     * The count from countPendingFriends is written to PrefsHelper while the handle is still open,
     * then returned unchanged. A count of 3 is both stored under "preuifc" and returned.
     */
    public int updatePreUifc() {
        int preuifc = 0;
        SQLiteDatabase db = mDbHelper.openDatabase();
        preuifc = mDbHelper.countPendingFriends(db);

        PrefsHelper.getInstance(App.getAppContext()).putInt("preuifc", preuifc);
        mDbHelper.closeDatabase(db);
        return preuifc;
    }

    /**
     * Same steps as updatePreUifc but counts through markAndCountPending. Both write the same
     * "preuifc" key, so whichever runs last sets the stored value.
     */
    public int updatePreUifcCount() {
        int preuifc = 0;
        SQLiteDatabase db = mDbHelper.openDatabase();
        preuifc = mDbHelper.markAndCountPending(db);

        PrefsHelper.getInstance(App.getAppContext()).putInt("preuifc", preuifc);
        mDbHelper.closeDatabase(db);
        return preuifc;
    }

}
