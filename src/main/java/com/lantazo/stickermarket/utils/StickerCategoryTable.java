/*
 * Static helpers that persist StickerCategory objects in the category_type SQLite table, each
 * working on a database the caller has already opened. createTable must run before the others.
 * saveCategory chooses updateCategory or insertCategory by whether the sCtId already has a row.
 * Timestamps drive ordering: inserts set both times, updates refresh only u_time, and clearing the
 * downloaded flag restores u_time to the insert time. getAllCategories reads rows newest first
 * within each downloaded state, then moves category 0 and downloaded categories to the front.
 */
package com.lantazo.stickermarket.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantazo.util.Logger;

import java.util.ArrayList;

public class StickerCategoryTable {
	private static final String TAG = StickerCategoryTable.class.getSimpleName();

	private static String tableName = "category_type";
	private static String bannerImageColumn = "cgBnrImg";
	private static String nameColumn = "sctName";
	private static String detailImageColumn = "dtlImg";
	private static String iconColumn = "icn";
	private static String descriptionColumn = "dcpn";

	public static String freeColumn = "free";
	public static String newColumn = "cgNw";
	public static String prizeColumn = "prz";

	public static String stickerCollectionIdColumn = "sClId";
	public static String categoryIdColumn = "sCtId";
	public static String rankColumn = "rnk";

	public static String downloadedColumn = "downloaded";
	public static String insertTimeColumn = "i_time";
	public static String updateTimeColumn = "u_time";

	/**
	 * _id is the table's own key; categories are looked up by sCtId, which carries no uniqueness
	 * constraint, so saveCategory checks for an existing row before inserting.
	 */
	private static final String CREATE_TABLE_SQL = "create table " + tableName + " ( _id integer primary key autoincrement, " + bannerImageColumn + " text, "
			+ nameColumn + " text, " + detailImageColumn + " text, " + iconColumn + " text, " + descriptionColumn + " text, " + freeColumn + " text, "
			+ newColumn + " text, " + prizeColumn + " text, " + stickerCollectionIdColumn + " integer, " + categoryIdColumn + " integer, " + rankColumn
			+ " integer, " + downloadedColumn + " text, " + insertTimeColumn + " integer, " + updateTimeColumn + " integer" + ");";

	/**
	 * Several getters land in columns with unrelated names: visibility in free, featured in cgNw,
	 * scale in prz, sticker count in rnk and sort order in sClId. getAllCategories reads them back
	 * in the same pairs, so both must change together. Returns the new row id, or -1 if the insert
	 * fails.
	 */
	public static long insertCategory(SQLiteDatabase database, StickerCategory category) {
		ContentValues values = new ContentValues();
		values.put(bannerImageColumn, category.getBannerName());
		values.put(nameColumn, category.getName());
		values.put(detailImageColumn, category.getDetailsName());
		values.put(iconColumn, category.getIconName());
		values.put(descriptionColumn, category.getDescription());
		// Booleans are bound as 1 or 0 and, in these text columns, read back as the string "1" for
		// true.
		values.put(freeColumn, category.isVisible());
		values.put(newColumn, category.isFeatured());
		values.put(prizeColumn, category.getScale());
		values.put(stickerCollectionIdColumn, category.getSortOrder());
		values.put(categoryIdColumn, category.getCategoryId());
		values.put(rankColumn, category.getStickerCount());
		values.put(downloadedColumn, category.isDownloaded());

		long current = System.currentTimeMillis();

		// Both times start equal; only later updates move u_time, so a fresh row sorts by its
		// insertion moment.
		values.put(insertTimeColumn, current);
		values.put(updateTimeColumn, current);

		return database.insert(tableName, null, values);
	}

	public static void createTable(SQLiteDatabase database) {
		database.execSQL(CREATE_TABLE_SQL);
	}

	public static void deleteAll(SQLiteDatabase database) {
		database.delete(tableName, null, null);
	}

	public static ArrayList<StickerCategory> getAllCategories(SQLiteDatabase database) {
		ArrayList<StickerCategory> categoryList = new ArrayList<StickerCategory>();
		// Text comparison puts "1" before "0", so downloaded rows come first, each group newest
		// u_time first.
		String orderBy = downloadedColumn + " DESC ," + updateTimeColumn + " DESC";
		Cursor cursor = database.query(tableName, null, null, null, null, null, orderBy);

		// count is the next slot for a downloaded category, right after category 0 and the
		// downloaded ones already placed. Example: rows A (downloaded, id 5), B (id 0) and C (not
		// downloaded) give [A], then [B, A], then [B, A, C].
		int count = 0;

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				int sortOrder = cursor.getInt(cursor.getColumnIndex(stickerCollectionIdColumn));
				int categoryId = cursor.getInt(cursor.getColumnIndex(categoryIdColumn));
				int stickerCount = cursor.getInt(cursor.getColumnIndex(rankColumn));

				String bannerName = cursor.getString(cursor.getColumnIndex(bannerImageColumn));
				String name = cursor.getString(cursor.getColumnIndex(nameColumn));
				String detailsName = cursor.getString(cursor.getColumnIndex(detailImageColumn));
				String iconName = cursor.getString(cursor.getColumnIndex(iconColumn));
				String description = cursor.getString(cursor.getColumnIndex(descriptionColumn));

				Long updateTime = cursor.getLong(cursor.getColumnIndex(updateTimeColumn));

				// A null value in either flag column reads as false.
				boolean visible = "1".equals(cursor.getString(cursor.getColumnIndex(freeColumn)));
				boolean featured = "1".equals(cursor.getString(cursor.getColumnIndex(newColumn)));

				float prize = cursor.getFloat(cursor.getColumnIndex(prizeColumn));
				boolean downloaded = cursor.getString(cursor.getColumnIndex(downloadedColumn)).equals("1");
				Logger.debug("RECENT_STICKER", "retrieve:" + downloaded + ":id:" + categoryId + ":time:" + updateTime);
				StickerCategory category = new StickerCategory();
				category.setBannerName(bannerName);
				category.setName(name);
				category.setFeatured(featured);
				category.setDescription(description);
				category.setDownloaded(downloaded);
				category.setDetailsName(detailsName);
				category.setVisible(visible);
				category.setIconName(iconName);
				category.setScale(prize);
				category.setStickerCount(stickerCount);
				category.setSortOrder(sortOrder);
				category.setCategoryId(categoryId);
				// category 0 goes first, default categories are placed right after it
				if (category.getCategoryId() == 0) {
					Logger.debug("RECENT_STICKER", "catID 0 :position:" + count);
					categoryList.add(0, category);
					count++;
				} else if (StickerUtils.isDownloaded(category.getCategoryId())) {
					Logger.debug("RECENT_STICKER", "default catID::position:" + count + ":id:" + category.getCategoryId());
					categoryList.add(count++, category);
				} else {
					categoryList.add(category);
				}

				cursor.moveToNext();
			}
		}

		if (cursor != null) {
			cursor.close();
		}

		return categoryList;
	}

	/**
	 * Every column except i_time is rewritten and u_time is set to now, which moves the category
	 * up in getAllCategories. Returns the number of rows changed.
	 */
	public static long updateCategory(SQLiteDatabase database, StickerCategory category){
		ContentValues values = new ContentValues();
		values.put(bannerImageColumn, category.getBannerName());
		values.put(nameColumn, category.getName());
		values.put(detailImageColumn, category.getDetailsName());
		values.put(iconColumn, category.getIconName());
		values.put(descriptionColumn, category.getDescription());
		values.put(freeColumn, category.isVisible());
		values.put(newColumn, category.isFeatured());
		values.put(prizeColumn, category.getScale());
		values.put(stickerCollectionIdColumn, category.getSortOrder());
		values.put(categoryIdColumn, category.getCategoryId());
		values.put(rankColumn, category.getStickerCount());
		values.put(downloadedColumn, category.isDownloaded());

		long current = System.currentTimeMillis();

		values.put(updateTimeColumn, current);

		return database.update(tableName, values, categoryIdColumn + "=" + category.getCategoryId(), null);
	}
	
	/**
	 * True when at least one row has this sCtId.
	 */
	public static boolean isCategoryExists(SQLiteDatabase database, int categoryId){
		Cursor cursor = database.query(tableName, null, categoryIdColumn + "=" + categoryId, null, null, null, null);
		boolean flag = false;
		
		if(cursor != null && cursor.getCount() > 0){
			flag = true;
		}

		if(cursor != null){
			cursor.close();
		}
		
		return flag;
	}
	
	/**
	 * Returns 0 when no row has this sCtId.
	 */
	private static long getInsertTime(SQLiteDatabase database, int categoryIdValue){
		String[] columns = { insertTimeColumn };
		Cursor cursor = database.query(tableName, columns, categoryIdColumn + "=" + categoryIdValue, null, null, null, null);
		
		long insertTime = 0;
		
		if(cursor != null && cursor.moveToFirst()){
			insertTime = cursor.getLong(cursor.getColumnIndex(insertTimeColumn));
		}

		if(cursor != null){
			cursor.close();
		}
		
		return insertTime;
	}


	public static long saveCategory(SQLiteDatabase database, StickerCategory category){
		// The return value differs by path: a changed-row count from an update, or a row id (or
		// -1) from an insert.
		return isCategoryExists(database, category.getCategoryId()) ? updateCategory(database, category) : insertCategory(database, category);
	}

	public static long  updateDownloadedFlag(SQLiteDatabase database, int categoryId, boolean flagValue){
		long flag = 0;
		ContentValues values = new ContentValues();
		values.put(downloadedColumn, flagValue);

		// Clearing the flag puts u_time back to the insert time, so the category returns to its
		// original place instead of staying near the front; setting the flag leaves u_time
		// unchanged.
		if(!flagValue) {
			long insertTime = getInsertTime(database, categoryId);
			values.put(updateTimeColumn, insertTime);
		}

		// An exception from the update is swallowed and the method returns 0, the same as when no
		// row matches.
		try {
			flag = database.update(tableName, values, categoryIdColumn + " = ?", new String[]{String.valueOf(categoryId)});
		}catch(Exception ex){

		}


		Logger.debug("STICKER_DOWNLOAD", "flag:" + flag  + "values:" + values);
		return flag;
	}

	public static boolean deleteCategory(SQLiteDatabase database, int categoryId){
		String[] args = { String.valueOf(categoryId) };
		// True when at least one row with this id was removed.
		return database.delete(tableName, "sCtId=?", args) > 0;
	}
}
