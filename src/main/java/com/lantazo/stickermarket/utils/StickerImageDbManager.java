/*
 * Stores sticker images in two SQLite tables: a catalogue table matched by image path, and a
 * recent table whose rows also carry a millisecond timestamp. Callers pass in an open
 * SQLiteDatabase; nothing here opens or closes it or wraps work in a transaction. saveImage picks
 * update or insert by first probing imageExists. addRecent and updateRecent write the recent
 * table, which getRecentStickers reads back newest first, capped at 25 rows. After each delete
 * from the recent table, hasRecentStickers is checked, and once the table is empty
 * StickerCategoryTable.deleteCategory is called with 0.
 */
package com.lantazo.stickermarket.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.lantazo.util.Logger;

import java.util.ArrayList;

public class StickerImageDbManager {
    /**
     * Both tables use the column names below; the recent table also uses timeColumn, which the
     * catalogue schema in createTableSql does not define.
     */
    private static String imageTable = "stricker_image";
    private static String stickerIdColumn = "imId";
    private static String categoryIdColumn = "sCtId";
    private static String imagePathColumn = "image_Path";
    private static String imageUrlColumn = "imUrl";
    private static String timeColumn = "time";

    private static String recentTable = "stricker_recent";

    /**
     * Catalogue schema: an autoincrement _id plus path, sticker id, category id and URL. There is
     * no unique constraint, so keeping one row per path depends on saveImage checking before it
     * inserts.
     */
    private static final String createTableSql = "create table " + imageTable + " ( _id integer primary key autoincrement, " + imagePathColumn + " " +
            "text, " + stickerIdColumn + " integer, " + categoryIdColumn + " integer, " + imageUrlColumn + " text" + ");";


    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails. It inserts unconditionally,
     * so calling it twice for one path leaves two rows.
     */
    public static long insertImage(SQLiteDatabase db, StickerImage image) {
        long l = -1;
        ContentValues contentValues = new ContentValues();
        contentValues.put(stickerIdColumn, image.getStickerId());
        contentValues.put(categoryIdColumn, image.getCategoryId());
        contentValues.put(imagePathColumn, image.getImagePath());
        contentValues.put(imageUrlColumn, image.getImageUrl());
        l = db.insert(imageTable, null, contentValues);
        return l;
    }

    /**
     * Overwrites every column of each catalogue row whose path equals the image's path. It returns
     * how many rows changed, which is 0 when none match.
     */
    public static long updateImage(SQLiteDatabase db, StickerImage image) {
        long l = -1;
        ContentValues contentValues = new ContentValues();
        contentValues.put(stickerIdColumn, image.getStickerId());
        contentValues.put(categoryIdColumn, image.getCategoryId());
        contentValues.put(imagePathColumn, image.getImagePath());
        contentValues.put(imageUrlColumn, image.getImageUrl());
        // String.valueOf turns a null path into the text "null", so a null path matches only rows
        // holding that literal text.
        l = db.update(imageTable, contentValues, imagePathColumn + "=?",
                new String[]{String.valueOf(image.getImagePath())});
        return l;
    }

    /**
     * True when at least one catalogue row has this exact path; the cursor is closed before
     * returning in either case.
     */
    public static boolean imageExists(SQLiteDatabase db, String path) {
        boolean b = false;
        Cursor cursor = db.query(imageTable, null, imagePathColumn + "=?", new String[]{String.valueOf(path)}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            b = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return b;
    }

    /**
     * Appends a recent row stamped with the current time in milliseconds, which getRecentStickers
     * sorts on. No check is made here for an existing row with the same path.
     */
    public static long insertRecent(SQLiteDatabase db, StickerImage image) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(stickerIdColumn, image.getStickerId());
        contentValues.put(categoryIdColumn, image.getCategoryId());
        contentValues.put(imagePathColumn, image.getImagePath());
        contentValues.put(imageUrlColumn, image.getImageUrl());
        contentValues.put(timeColumn, System.currentTimeMillis());
        Logger.debug("StickerImageDbManager", "insertToRecent:" + contentValues);
        long l = db.insert(recentTable, null, contentValues);
        return l;
    }

    /**
     * Rewrites the recent rows matching the image path and refreshes their timestamp, which moves
     * them to the front of getRecentStickers. Returns the number of rows changed.
     */
    public static long updateRecent(SQLiteDatabase db, StickerImage image) {
        long l = -1;
        ContentValues contentValues = new ContentValues();
        contentValues.put(stickerIdColumn, image.getStickerId());
        contentValues.put(categoryIdColumn, image.getCategoryId());
        contentValues.put(imagePathColumn, image.getImagePath());
        contentValues.put(imageUrlColumn, image.getImageUrl());
        contentValues.put(timeColumn, System.currentTimeMillis());
        Logger.debug("StickerImageDbManager", "updateRecent:" + contentValues);
        l = db.update(recentTable, contentValues, imagePathColumn + "=?",
                new String[]{String.valueOf(image.getImagePath())});
        return l;
    }

    /**
     * The match is on the category column, not a row id: with id 5, every recent row whose
     * category is 5 is removed and the count is returned.
     */
    public static long deleteRecentById(SQLiteDatabase db, int id) {
        long l = -1;
        String[] whereArgs = {String.valueOf(id)};
        l = db.delete(recentTable, categoryIdColumn + "=?", whereArgs);
        Logger.debug("StickerImageDbManager", "deleteFromRecent :" + id + ": deleted:" + l);
        if (!hasRecentStickers(db)) {
            // deleteCategory runs as an argument of the debug call, so it executes whenever the
            // recent table is empty, whether or not the log line is printed.
            Logger.debug("StickerImageDbManager", "deleteFromRecent remove recent sticker:" + StickerCategoryTable.deleteCategory(db, 0));
        }
        return l;
    }

    /**
     * Removes recent rows with this exact path, then applies the same empty-table cleanup as
     * deleteRecentById.
     */
    public static long deleteRecentByPath(SQLiteDatabase db, String path) {
        long l = -1;
        String[] whereArgs = {String.valueOf(path)};
        l = db.delete(recentTable, imagePathColumn + "=?", whereArgs);
        Logger.debug("StickerImageDbManager", "deleteFromRecent :" + path + ": deleted:" + l);
        if (!hasRecentStickers(db)) {
            Logger.debug("StickerImageDbManager", "deleteFromRecent remove recent sticker:" + StickerCategoryTable.deleteCategory(db, 0));
        }
        return l;
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    /**
     * Empties both tables but keeps their schemas.
     */
    public static void clearAll(SQLiteDatabase db) {
        db.delete(imageTable, null, null);
        db.delete(recentTable, null, null);
    }

    public static boolean hasRecentStickers(SQLiteDatabase db) {
        boolean b = false;
        // The SQL limit 0,25 means skip none and take at most 25, so only the 25 newest rows are
        // read; any row at all makes the result true.
        String sql = "select * from " + recentTable + " order by " + timeColumn + " desc" + " limit " + 0 + "," + 25;
        Cursor c = db.rawQuery(sql, null);
        // Dumps the cursor contents to the debug log before counting.
        Logger.debug("StickerImageDbManager", "getRecentStickers>>>" + DatabaseUtils.dumpCursorToString(c));
        if (c != null && c.getCount() > 0) {
            b = true;
        }
        if (c != null) {
            c.close();
        }
        return b;
    }

    /**
     * Builds one StickerImage per row, newest timestamp first, up to 25, and returns an empty list
     * when the table is empty.
     */
    public static ArrayList<StickerImage> getRecentStickers(SQLiteDatabase db) {
        ArrayList<StickerImage> images = new ArrayList<StickerImage>();
        String sql = "select * from " + recentTable + " order by " + timeColumn + " desc" + " limit " + 0 + "," + 25;
        Cursor c = db.rawQuery(sql, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                // Columns are looked up by name, so the recent table must contain all four
                // columns, or getColumnIndex returns -1.
                int stickerId = c.getInt(c.getColumnIndex(stickerIdColumn));
                int categoryId = c.getInt(c.getColumnIndex(categoryIdColumn));
                String imagePath = c.getString(c.getColumnIndex(imagePathColumn));
                String imageUrl = c.getString(c.getColumnIndex(imageUrlColumn));
                StickerImage image = new StickerImage();
                image.setStickerId(stickerId);
                image.setCategoryId(categoryId);
                image.setImagePath(imagePath);
                image.setImageUrl(imageUrl);

                images.add(image);
                c.moveToNext();
            }
        }
        if (c != null) {
            c.close();
        }
        return images;
    }


    /**
     * The category id is an int joined straight into the selection, so no quoting is needed.
     * Grouping by sticker id collapses rows that share an id into one, and results come back in
     * ascending sticker id order.
     */
    public static ArrayList<StickerImage> getStickersByCategory(SQLiteDatabase db, int categoryId) {
        ArrayList<StickerImage> images = new ArrayList<StickerImage>();
        Cursor c = db.query(imageTable, null, categoryIdColumn + "=" + categoryId, null,
                stickerIdColumn, null, stickerIdColumn + " asc");
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                int stickerId = c.getInt(c.getColumnIndex(stickerIdColumn));
                int catId = c.getInt(c.getColumnIndex(categoryIdColumn));
                String imagePath = c.getString(c.getColumnIndex(imagePathColumn));
                String imageUrl = c.getString(c.getColumnIndex(imageUrlColumn));
                StickerImage image = new StickerImage();
                image.setStickerId(stickerId);
                image.setCategoryId(catId);
                image.setImagePath(imagePath);
                image.setImageUrl(imageUrl);

                images.add(image);
                c.moveToNext();
            }
        }
        if (c != null) {
            c.close();
        }
        return images;
    }


    /**
     * True when any catalogue row belongs to the category; the result is also logged.
     */
    public static boolean isCategoryExist(SQLiteDatabase db, int catId) {
        boolean b = false;
        Cursor c = db.query(imageTable, null, categoryIdColumn + "=" + catId,
                null, null, null, null);
        if (c != null && c.getCount() > 0) {
            b = true;
        }
        if (c != null) {
            c.close();
        }
        Logger.debug("StickerImageDbManager", "itemExist:" + b);
        return b;
    }

    /**
     * Same check as imageExists, but run against the recent table.
     */
    public static boolean isRecentImagePathExist(SQLiteDatabase db, String path) {
        boolean b = false;
        Cursor c = db.query(recentTable, null, imagePathColumn + "=?",
                new String[]{String.valueOf(path)}, null, null, null);
        if (c != null && c.getCount() > 0) {
            b = true;
        }
        if (c != null) {
            c.close();
        }
        Logger.debug("StickerImageDbManager", "isExistImagePath:" + b);
        return b;
    }

    /**
     * Upsert by image path: an existing path is updated in place and a new one is inserted.
     * Returns false only when the chosen call returns a value below zero.
     */
    public static boolean saveImage(SQLiteDatabase db, StickerImage image) {
        long l = -1;
        if (imageExists(db, image.getImagePath())) {
            Logger.debug("StickerImageDbManager", "updateing>>>");
            l = updateImage(db, image);
            if (l < 0) return false;
        } else {
            l = insertImage(db, image);
            if (l < 0) return false;
        }
        return true;
    }

    /**
     * Always inserts a new recent row; returns true when the insert gave a row id and false when
     * it gave -1.
     */
    public static boolean addRecent(SQLiteDatabase db, StickerImage image) {
        long l = insertRecent(db, image);
        return (l >= 0);
    }

    /**
     * Deletes every catalogue row of the category and returns the number deleted. Image files on
     * disk are handled separately by StickerUtils.removeCategoryImages.
     */
    public static int deleteImagesByCategory(SQLiteDatabase db, StickerCategory category) {
        int nullColumnHack = -1;
        Logger.debug("RECENT_STICKER", "removeStickerImages");
        ContentValues contentValues = new ContentValues();
        String[] whereArgs = {String.valueOf(category.getCategoryId())};
        nullColumnHack = db.delete(imageTable, "sCtId" + "=?", whereArgs);

        return nullColumnHack;
    }

}
