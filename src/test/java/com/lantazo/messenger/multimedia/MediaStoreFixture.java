package com.lantazo.messenger.multimedia;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * The device's media store as a test fills it: the "media" authority answered from an in-memory
 * table per kind (images, video) with the columns the gallery reads, _data second as on a device.
 */
public class MediaStoreFixture extends ContentProvider {

	private SQLiteDatabase db;

	/** Registers the store for the test. */
	public static MediaStoreFixture install() {
		return Robolectric.setupContentProvider(MediaStoreFixture.class, "media");
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		for (String table : new String[] { "images", "video" }) {
			db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER,"
					+ " bucket_display_name TEXT, datetaken INTEGER, mime_type TEXT, _size INTEGER, duration INTEGER, title TEXT, _display_name TEXT)");
		}
		return true;
	}

	/** Adds a file of the folder (images or video by its kind) as the camera app would. */
	public void add(File file, String folder) {
		ContentValues row = new ContentValues();
		row.put("_data", file.getAbsolutePath());
		row.put("bucket_id", folder.hashCode());
		row.put("bucket_display_name", folder);
		row.put("datetaken", file.lastModified());
		row.put("_size", file.length());
		row.put("title", file.getName());
		row.put("_display_name", file.getName());
		db.insert(file.getName().endsWith(".mp4") ? "video" : "images", null, row);
	}

	private static String table(Uri uri) {
		return uri.getPathSegments().contains("video") ? "video" : "images";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(table(uri));
		return builder.query(db, projection, selection, args, null, null, order);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return Uri.withAppendedPath(uri, "" + db.insert(table(uri), null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update(table(uri), values, selection, args);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete(table(uri), selection, args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
