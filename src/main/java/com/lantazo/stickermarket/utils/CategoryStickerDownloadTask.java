/*
 * Downloads every sticker image of one category in the background, keeping a progress notification
 * and the category's download status up to date. onPreExecute builds the notification on the
 * manager, marks the category IN_PROGRESS and registers it in the name cache. doInBackground walks
 * the sticker list, which must already be in StickerUtils' list cache, fetches only images not yet
 * on disk, and stops at the first failure. Each fetched image passes through downloadSticker,
 * which buffers the body in memory, and then saveStickerFile, which writes it and records it in
 * the sticker database. onPostExecute clears the category's cache entries, posts a final
 * notification, records COMPLETE or NOT_DOWNLOAD, and on success stores the category in the
 * database.
 */
package com.lantazo.stickermarket.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.stickermarket.database.StickerDatabase;
import com.lantazo.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

class CategoryStickerDownloadTask extends AsyncTask<Void, Void, Boolean> {

	private static final String TAG = "DirectStickerDownloadFromShowBar";

	/**
	 * Supplies the context, the notification manager and builder, and saveDownloadStatus.
	 * onPreExecute fills in the notification fields, and the background and post-execute steps
	 * reuse them.
	 */
	final DirectStickerDownloader manager;

	/**
	 * The category whose stickers are fetched. Its id keys the caches, the notification and the
	 * saved status, and its sort order is the first folder level both on disk and in the URL.
	 */
	StickerCategory category;

	public CategoryStickerDownloadTask(DirectStickerDownloader manager, StickerCategory category) {
		this.manager = manager;
		Logger.debug(TAG,"AsyncGetSticker constructor");
		this.category= category;
	}

	@Override
	protected void onPreExecute() {
		Logger.debug(TAG,"onPreExecute");
		manager.notificationManager = (NotificationManager)manager.context.getSystemService(Context.NOTIFICATION_SERVICE);

		manager.notificationCompat = new NotificationCompat.Builder(manager.context);

		manager.notificationCompat.setContentTitle(category.getName());
		manager.notificationCompat.setContentText(manager.context.getString(R.string.sticker_download_pro));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Bitmap bitmap = BitmapFactory.decodeResource(App.getAppContext().getResources(), R.drawable.app_icon);

			manager.notificationCompat.setSmallIcon(R.drawable.notification_icon_lolipop);
			manager.notificationCompat.setLargeIcon(bitmap);
		} else {
			manager.notificationCompat.setSmallIcon(R.drawable.notification_icon);
		}


		// Status is saved before any work starts, and onPostExecute later overwrites it with
		// COMPLETE or NOT_DOWNLOAD.
		manager.saveDownloadStatus(category.getCategoryId(), DownloadStatus.IN_PROGRESS.toString());

		// An existing name-cache entry is left as it is; onPostExecute removes the entry however
		// it was added.
		if(!StickerUtils.getNameCache().containsKey(category.getCategoryId())){
			StickerUtils.getNameCache().put(category.getCategoryId(), DownloadStatus.IN_PROGRESS.toString());
		}
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean result = false;
		ArrayList<StickerImage> list = new ArrayList<StickerImage>();

		// The list must be cached under the category id before execute is called. onPostExecute
		// removes it, so a second run needs it cached again.
		list = StickerUtils.getStickerListCache().get(category.getCategoryId());

		// An empty list skips the loop and leaves result false, so a category with no stickers
		// ends as a failed download.
		int size = list.size();

		Logger.debug(TAG,"doInBackground>>>size:"+size+":id:"+category.getCategoryId());

		String imgPath = "";
		File file;

		for (int i = 0; i < size; i++) {
			StickerImage sticker = list.get(i);
			String imageName = "";
			int stickerCategoryId = sticker.getCategoryId();
			imageName = StickerUtils.stripImageExtension(sticker.getImageUrl());

			// The local path is MediaHelper's sticker dir/sortOrder/sticker category id/image name
			// without its extension. This is the same layout saveStickerFile writes, so stickers
			// saved by an earlier run are skipped here.
			imgPath = MediaHelper.getStickerDir(manager.context) + "/" + category.getSortOrder() + "/" + stickerCategoryId + "/" + imageName;
			file = new File(imgPath);

			// A directory at that path also counts as present.
			boolean isFileExist = file.exists() ? true : file.isDirectory() ? true : false;
			if (!isFileExist) {
				// The first sticker that fails ends the whole task with false; stickers already
				// saved stay on disk and are skipped on the next attempt.
				boolean imageSaved = downloadSticker( i , category.getSortOrder(), sticker,size);
				if (!imageSaved) {
					result= false;
					return result;
				}
			}
			// every sticker so far is present on disk
			result= true;
		}

		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		Logger.debug(TAG,"direct>>onPostExecute:"+result+":catId:"+category.getCategoryId());

		// This cleanup of the name, category and list caches runs for both outcomes.
		if(StickerUtils.getNameCache().containsKey(category.getCategoryId())) {
			StickerUtils.getNameCache().remove(category.getCategoryId());
		}
		// Only categories that already have a key in StickerCounterPrefs are marked showable;
		// unknown ids are not added.
		if (StickerCounterPrefs.getInstance().isKnown(""+category.getCategoryId())) {
			StickerCounterPrefs.getInstance().setShowable(""+category.getCategoryId(), true);
		}
		if(StickerUtils.getCategoryCache().containsKey(category.getCategoryId())) {
			StickerUtils.getCategoryCache().remove(category.getCategoryId());
		}
		if(StickerUtils.getStickerListCache().containsKey(category.getCategoryId())) {
			StickerUtils.getStickerListCache().remove(category.getCategoryId());
		}
		if(result) {
			// setProgress(0, 0, false) removes the progress bar from the final notification.
			manager.notificationCompat.setContentText(manager.context.getString(R.string.sticker_download_complete)).setProgress(0, 0, false);
			manager.notificationCompat.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
			manager.notificationCompat.setAutoCancel(true);

			// Creates an empty intent so tapping the notification opens nothing
			Intent resultIntent = new Intent();

			PendingIntent resultPendingIntent =
					PendingIntent.getActivity(
							manager.context,
							0,
							resultIntent,
							0
					);

			manager.notificationCompat.setContentIntent(resultPendingIntent);

			// Posted under the category id; downloadSticker posted its progress updates under each
			// sticker's category id.
			manager.notificationManager.notify(category.getCategoryId(), manager.notificationCompat.build());

			category.setDownloaded(true);

			manager.saveDownloadStatus(category.getCategoryId(), DownloadStatus.COMPLETE.toString());


			// A database error is only printed, since the status is already saved as COMPLETE;
			// close runs either way.
			StickerDatabase db = new StickerDatabase(App.getAppContext());
			try {
				db.open();
				db.insertCategory(category);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				db.close();
			}

		}else{
			manager.notificationCompat.setContentText(manager.context.getString(R.string.sticker_down_fail)).setProgress(0, 0, false);
			manager.notificationCompat.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
			manager.notificationCompat.setAutoCancel(true);

			// Creates an empty intent so tapping the notification opens nothing
			Intent resultIntent = new Intent();

			PendingIntent resultPendingIntent =
					PendingIntent.getActivity(
							manager.context,
							0,
							resultIntent,
							0
					);

			manager.notificationCompat.setContentIntent(resultPendingIntent);
			manager.notificationManager.notify(category.getCategoryId(), manager.notificationCompat.build());

			// A failed category goes back to NOT_DOWNLOAD, and its downloaded flag stays
			// unchanged.
			manager.saveDownloadStatus(category.getCategoryId(), DownloadStatus.NOT_DOWNLOAD.toString());
		}

		// Dispatched after both outcomes, with the category id, once the status is saved.
		CommunicationProvider.getInstance().dispatchLocal(5020, category.getCategoryId());
		super.onPostExecute(result);
	}

	/**
	 * Fetches one image and returns saveStickerFile's result; a bad URL or any I/O error returns
	 * false. The connection is disconnected and both streams are closed in finally in every case.
	 */
	private boolean downloadSticker(int stickerIndex, int sortOrder, StickerImage sticker, int size) {
		boolean isComplete = false;
		HttpURLConnection connection = null;
		BufferedInputStream in = null;
		BufferedOutputStream out = null;

		// The remote URL is density folder + sortOrder/category id/image URL with its extension,
		// while the local file is named without the extension.
		String url = StickerUtils.getDensityFolder(manager.context) + sortOrder + "/" + sticker.getCategoryId() + "/" + sticker.getImageUrl();
		try {
			URL theURL = new URL(url);
			connection = (HttpURLConnection) theURL.openConnection();

			connection.setRequestProperty("Connection", "Close");
			connection.connect();

			in = new BufferedInputStream(connection.getInputStream());
			// The whole body is held in memory before anything is written, so an interrupted read
			// never leaves a file behind.
			ByteArrayOutputStream outstr = new ByteArrayOutputStream();
			out = new BufferedOutputStream(outstr);
			byte[] buf = new byte[512];
			long total = 0;

			int dataread;
			while ((dataread = in.read(buf)) != -1) {
				total += dataread;
				out.write(buf, 0, dataread);
			}

			out.flush();
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inSampleSize = 1;
			byte[] bytArray = outstr.toByteArray();

			// Progress uses the index of this sticker before it is saved. For example, the fourth
			// of eight (index 3) shows 3*100/8 = 37, and the last shows 87. Skipped stickers post
			// no update.
			int progress = stickerIndex * 100 / size;
			manager.notificationCompat.setProgress(100, progress, false);
			manager.notificationManager.notify(sticker.getCategoryId(), manager.notificationCompat.build());
			isComplete = saveStickerFile(bytArray, StickerUtils.stripImageExtension(sticker.getImageUrl()), sortOrder, sticker.getCategoryId(), sticker);

		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			isComplete = false;
		} catch (IOException e2) {
			e2.printStackTrace();
			isComplete = false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			MediaHelper.closeQuietly(in);
			MediaHelper.closeQuietly(out);
		}
		return isComplete;
	}

	/**
	 * Writes the bytes to sticker dir/parentid/id/fileName and records the sticker's relative path
	 * in the database, returning the insert result. A file already at that path returns true with
	 * no write or insert, and a name that resolves outside the directory returns false.
	 */
	private boolean saveStickerFile(byte[] imageBuff, String fileName, int parentid, int id, StickerImage sticker) throws IOException {
		FileOutputStream fos = null;
		boolean isComplete = false;
		String fullFilePath = MediaHelper.getStickerDir(manager.context) + "/" + parentid + "/" + id + "/";
		File dir = new File(fullFilePath);

		// A .nomedia file in the folder tells Android's media scanner not to index the sticker
		// images.
		File noMedia = new File(fullFilePath, ".nomedia");
		try {
			// mkdirs' result is not checked; if the folder is missing, that surfaces later as
			// FileNotFoundException, which returns false.
			dir.mkdirs();
			noMedia.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		StickerDatabase db = null;
		try {
			fullFilePath = dir.toString() + "/" + fileName;
			File source = new File(fullFilePath);
			if (!isInsideDir(dir, source)) {
				isComplete = false;
			} else if (source.exists() || source.isDirectory()) {
				isComplete = true;
			} else {
				fos = new FileOutputStream(fullFilePath);
				fos.write(imageBuff);
				db = new StickerDatabase(manager.context);
				try {
					db.open();
					// The stored path is relative to the sticker dir; for example, parentid 2, id
					// 15 and name smile give 2/15/smile.
					sticker.setImagePath(parentid+ "/" + id + "/" + fileName);
					// Any database exception is printed and leaves isComplete false.
					isComplete = db.insertImage(sticker);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			isComplete = false;
		} catch (IOException e) {
			// Only a failure after the stream opened deletes the file; FileNotFoundException is
			// caught above and never reaches this branch.
			isComplete = false;
			if (fos != null) {
				new File(fullFilePath).delete();
			}
		} finally {
			if (db != null) {
				db.close();
			}
			if (fos != null) {
				// An IOException from close propagates to downloadSticker, which turns it into
				// false.
				fos.close();
			}
		}
		return isComplete;
	}

	/**
	 * Both paths are canonicalized, so '..' segments and links are resolved. The trailing
	 * separator keeps a sibling such as /s/1/50 from matching the base /s/1/5/.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

}
