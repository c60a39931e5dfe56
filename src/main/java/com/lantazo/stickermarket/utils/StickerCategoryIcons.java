/*
 * Loads a category icon bitmap from the sticker category folder, first downloading it from a
 * server URL when the file is missing. loadIcon either decodes the stored file or calls
 * downloadAndLoadIcon, which saves the icon through ImageCache and then decodes that same file.
 * Either path returns null when the download or the decode fails.
 */
package com.lantazo.stickermarket.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.ringlite.App;
import com.lantazo.stickermarket.download.ImageCache;
import com.lantazo.util.Logger;

import java.io.File;
import java.io.FileInputStream;

public class StickerCategoryIcons {

	public static Bitmap loadIcon(String serverUrl, String iconName) {
		Bitmap bitmap = null;
		if (isCached(iconName)) {

			bitmap = decodeIconFile(iconName);
		} else {
			bitmap = downloadAndLoadIcon(serverUrl, iconName);
		}
		return bitmap;
	}

	/**
	 * Only the file's presence decides; its contents are not checked.
	 */
	private static boolean isCached(String iconName) {
		File file = new File(MediaHelper.getStickerCatDir(App.getAppContext()), iconName);
		return file.exists();
	}

	private static Bitmap downloadAndLoadIcon(String serverUrl, String iconName) {
		Logger.debug("StickerCategoryIconBitmapList", "loadAndSaveToServer serverUrl" + serverUrl);
		Bitmap bitmap = null;

		File file = new File(MediaHelper.getStickerCatDir(App.getAppContext()), iconName);

		Logger.debug("StickerCategoryIconBitmapList", "loadAndSaveToServer:" + file.getAbsolutePath());

		if (!file.exists()) {

			ImageCache imageCache = new ImageCache(App.getAppContext(),file);
			boolean isDownloadSucc =imageCache.downloadImage(serverUrl);
			if(isDownloadSucc) {

				bitmap = decodeIconFile(iconName);
			}
		}

		return bitmap;
	}



	/**
	 * Any exception, such as a missing file, is swallowed and gives null. The decode uses default
	 * options, so the image is loaded at full size.
	 */
	public static Bitmap decodeIconFile(String iconName) {
		Bitmap bitmap = null;
		try {
			File file = new File(MediaHelper.getStickerCatDir(App.getAppContext()), iconName);

			Logger.debug("StickerCategoryIconBitmapList", "getBitmapImgDir:" + file.getAbsolutePath());
			FileInputStream fileInput = new FileInputStream(file);

			bitmap = BitmapFactory.decodeStream(fileInput);
			fileInput.close();
		} catch (Exception ex) {
		}
		return bitmap;
	}

}
