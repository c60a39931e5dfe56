package com.lantazo.stickermarket.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lantazo.stickermarket.utils.StickerCategory;
import com.lantazo.stickermarket.utils.StickerImage;
import com.lantazo.util.Logger;

import java.util.ArrayList;

/**
 * SQLite file "stickers". sticker_category keeps the categories shown on the sticker bar with
 * their download state, sticker_image the images of downloaded categories (keyed by their path
 * relative to the sticker folder) and recent_sticker the stickers last sent. Category id 0 is the
 * "recent" category. Callers open() before and close() after each use.
 */
public class StickerDatabase extends SQLiteOpenHelper {

	private static final String CATEGORY_TABLE = "sticker_category";
	private static final String IMAGE_TABLE = "sticker_image";
	private static final String RECENT_TABLE = "recent_sticker";

	private static final String SQL_CREATE_CATEGORY = "CREATE TABLE " + CATEGORY_TABLE + " (" +
			"categoryId INTEGER PRIMARY KEY," +
			"name TEXT," +
			"sortOrder INTEGER," +
			"downloaded INTEGER," +
			"iconName TEXT," +
			"bannerName TEXT," +
			"detailsName TEXT," +
			"description TEXT," +
			"backgroundColor TEXT," +
			"textColor TEXT," +
			"stickerCount INTEGER," +
			"updateTime LONG" +
			")";

	private static final String SQL_CREATE_IMAGE = "CREATE TABLE " + IMAGE_TABLE + " (" +
			"imagePath TEXT PRIMARY KEY," +
			"stickerId INTEGER," +
			"categoryId INTEGER," +
			"imageUrl TEXT" +
			")";

	private static final String SQL_CREATE_RECENT = "CREATE TABLE " + RECENT_TABLE + " (" +
			"imagePath TEXT PRIMARY KEY," +
			"stickerId INTEGER," +
			"categoryId INTEGER," +
			"imageUrl TEXT," +
			"usedTime LONG" +
			")";

	private SQLiteDatabase database;

	public StickerDatabase(Context context) {
		super(context.getApplicationContext(), "stickers", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL(SQL_CREATE_CATEGORY);
		sqLiteDatabase.execSQL(SQL_CREATE_IMAGE);
		sqLiteDatabase.execSQL(SQL_CREATE_RECENT);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + CATEGORY_TABLE);
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + IMAGE_TABLE);
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + RECENT_TABLE);
		onCreate(sqLiteDatabase);
	}

	public void open() {
		database = getWritableDatabase();
	}

	@Override
	public synchronized void close() {
		super.close();
		database = null;
	}

	/**
	 * Inserts the category, or replaces the stored row of the same id; the update time is now,
	 * so the latest written category sorts first. Returns the row id, or -1 on failure.
	 */
	public int insertCategory(StickerCategory category) {
		ContentValues values = new ContentValues();
		values.put("categoryId", category.getCategoryId());
		values.put("name", category.getName());
		values.put("sortOrder", category.getSortOrder());
		values.put("downloaded", category.isDownloaded() ? 1 : 0);
		values.put("iconName", category.getIconName());
		values.put("bannerName", category.getBannerName());
		values.put("detailsName", category.getDetailsName());
		values.put("description", category.getDescription());
		values.put("backgroundColor", category.getBackgroundColor());
		values.put("textColor", category.getTextColor());
		values.put("stickerCount", category.getStickerCount());
		values.put("updateTime", System.currentTimeMillis());
		return (int) database.insertWithOnConflict(CATEGORY_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public boolean hasCategory(int categoryId) {
		return DatabaseUtils.queryNumEntries(database, CATEGORY_TABLE, "categoryId=?", new String[]{"" + categoryId}) > 0;
	}

	public boolean hasCategory(StickerCategory category) {
		return hasCategory(category.getCategoryId());
	}

	/**
	 * Stored categories, the latest written first.
	 */
	public ArrayList<StickerCategory> getCategories() {
		ArrayList<StickerCategory> categories = new ArrayList<StickerCategory>();
		Cursor cursor = database.query(CATEGORY_TABLE, null, null, null, null, null, "updateTime DESC");
		try {
			while (cursor.moveToNext()) {
				StickerCategory category = new StickerCategory();
				category.setCategoryId(cursor.getInt(cursor.getColumnIndex("categoryId")));
				category.setName(cursor.getString(cursor.getColumnIndex("name")));
				category.setSortOrder(cursor.getInt(cursor.getColumnIndex("sortOrder")));
				category.setDownloaded(cursor.getInt(cursor.getColumnIndex("downloaded")) == 1);
				category.setIconName(cursor.getString(cursor.getColumnIndex("iconName")));
				category.setBannerName(cursor.getString(cursor.getColumnIndex("bannerName")));
				category.setDetailsName(cursor.getString(cursor.getColumnIndex("detailsName")));
				category.setDescription(cursor.getString(cursor.getColumnIndex("description")));
				category.setBackgroundColor(cursor.getString(cursor.getColumnIndex("backgroundColor")));
				category.setTextColor(cursor.getString(cursor.getColumnIndex("textColor")));
				category.setStickerCount(cursor.getInt(cursor.getColumnIndex("stickerCount")));
				categories.add(category);
			}
		} finally {
			cursor.close();
		}
		return categories;
	}

	/**
	 * Marks the category downloaded or not; the tag names the caller in the log.
	 */
	public int updateDownloadState(int categoryId, boolean downloaded, String tag) {
		ContentValues values = new ContentValues();
		values.put("downloaded", downloaded ? 1 : 0);
		int rows = database.update(CATEGORY_TABLE, values, "categoryId=?", new String[]{"" + categoryId});
		Logger.debug(tag, "updateDownloadState categoryId:" + categoryId + ":" + downloaded + ":rows:" + rows);
		return rows;
	}

	/**
	 * Removes the category with its images and its recent stickers. Returns the number of
	 * category rows removed.
	 */
	public int deleteCategory(StickerCategory category, String tag) {
		String[] args = new String[]{"" + category.getCategoryId()};
		database.delete(IMAGE_TABLE, "categoryId=?", args);
		database.delete(RECENT_TABLE, "categoryId=?", args);
		int rows = database.delete(CATEGORY_TABLE, "categoryId=?", args);
		Logger.debug(tag, "deleteCategory categoryId:" + category.getCategoryId() + ":rows:" + rows);
		return rows;
	}

	/**
	 * Stores one image of a downloaded category. Returns false when the insert fails.
	 */
	public boolean insertImage(StickerImage sticker) {
		return database.insertWithOnConflict(IMAGE_TABLE, null, imageValues(sticker), SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}

	public ArrayList<StickerImage> getCategoryStickers(int categoryId) {
		return readImages(database.query(IMAGE_TABLE, null, "categoryId=?", new String[]{"" + categoryId}, null, null, "rowid"));
	}

	/**
	 * Puts the sticker at the top of the recent list. Returns true only when it was not in the
	 * list yet; a sticker already there only gets its time renewed.
	 */
	public boolean addRecentSticker(StickerImage sticker) {
		ContentValues values = imageValues(sticker);
		values.put("usedTime", System.currentTimeMillis());
		if (database.update(RECENT_TABLE, values, "imagePath=?", new String[]{sticker.getImagePath()}) > 0) {
			return false;
		}
		return database.insert(RECENT_TABLE, null, values) != -1;
	}

	/**
	 * Recent stickers, the last sent first.
	 */
	public ArrayList<StickerImage> getRecentStickers() {
		return readImages(database.query(RECENT_TABLE, null, null, null, null, null, "usedTime DESC"));
	}

	public boolean hasRecentStickers() {
		return DatabaseUtils.queryNumEntries(database, RECENT_TABLE) > 0;
	}

	/**
	 * Removes the sticker of this path from the recent list; once the list is empty, the recent
	 * category (id 0) goes too. Returns the number of stickers removed.
	 */
	public int deleteSticker(String imagePath, String tag) {
		int rows = database.delete(RECENT_TABLE, "imagePath=?", new String[]{imagePath});
		if (!hasRecentStickers()) {
			database.delete(CATEGORY_TABLE, "categoryId=?", new String[]{"0"});
		}
		Logger.debug(tag, "deleteSticker path:" + imagePath + ":rows:" + rows);
		return rows;
	}

	private ContentValues imageValues(StickerImage sticker) {
		ContentValues values = new ContentValues();
		values.put("imagePath", sticker.getImagePath());
		values.put("stickerId", sticker.getStickerId());
		values.put("categoryId", sticker.getCategoryId());
		values.put("imageUrl", sticker.getImageUrl());
		return values;
	}

	private ArrayList<StickerImage> readImages(Cursor cursor) {
		ArrayList<StickerImage> images = new ArrayList<StickerImage>();
		try {
			while (cursor.moveToNext()) {
				StickerImage image = new StickerImage();
				image.setImagePath(cursor.getString(cursor.getColumnIndex("imagePath")));
				image.setStickerId(cursor.getInt(cursor.getColumnIndex("stickerId")));
				image.setCategoryId(cursor.getInt(cursor.getColumnIndex("categoryId")));
				image.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
				images.add(image);
			}
		} finally {
			cursor.close();
		}
		return images;
	}
}
