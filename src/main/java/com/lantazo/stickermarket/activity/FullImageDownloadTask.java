/*
 * Loads a sticker's full-size image in the background and shows it on the single-sticker screen.
 * onPreExecute shows the progress bar and clears the picture, doInBackground hands off to
 * loadImage, and onPostExecute hands off to showImage, which hides the progress bar and displays
 * the bitmap. loadImage first tries to decode a cached file under the sticker directory; if that
 * gives nothing, it downloads the URL, decodes the bytes and writes them to disk through
 * saveImageFile. The decoded image passes between the two threads through the bitmap field, while
 * the returned string is always empty.
 */
package com.lantazo.stickermarket.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class FullImageDownloadTask extends AsyncTask<Void, Void, String> {

	final SingleStickerActivity activity;
	/**
	 * Holds the result from doInBackground for onPostExecute, and stays null if neither the cache
	 * nor the download decodes.
	 */
	Bitmap bitmap = null;
	String url;
	int packId;
	int stickerId;

	public FullImageDownloadTask(SingleStickerActivity activity, String url, int coverId, int stickerId) {
		this.activity = activity;
		this.url = url;
		// coverId is stored as packId and forms the first directory level of the cache path that
		// loadImage reads.
		packId = coverId;
		this.stickerId = stickerId;
	}

	protected void onPreExecute() {
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.picView.setImageResource(0);
		super.onPreExecute();
	}

	protected String loadImage(Void[] params) {
		boolean matched = false;
		HttpURLConnection conn = null;
		InputStream bis = null;
		BufferedOutputStream bos = null;
		String folder = "";
		// The cache directory is stickerDir/packId/stickerId/details/, and the file decoded from
		// it is a file named details inside that directory.
		String csrDir = MediaHelper.getStickerDir(activity) + "/" + packId + "/" + stickerId + "/details/";
		File dir = new File(csrDir);
		// try the cached copy first
		if (dir.exists()) {
			folder = dir.toString()+"/"+"details";
			String pathToCsr = folder;
			if (pathToCsr != null) {
				try {
					BitmapFactory.Options cacheOptions = new BitmapFactory.Options();
					// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving memory,
					// and inSampleSize 1 decodes at full size.
					cacheOptions.inPreferredConfig = Bitmap.Config.RGB_565;
					cacheOptions.inSampleSize = 1;
					if( bitmap != null )
					{
						bitmap.recycle();
						bitmap=null;
					}
					// decodeFile returns null when the file is missing or cannot be decoded, so
					// matched stays false and the download path runs.
					bitmap = BitmapFactory.decodeFile(pathToCsr, cacheOptions);
					if (bitmap != null && bitmap.getByteCount() > 0) {
						matched = true;
					}
				}
				catch (OutOfMemoryError oe) {
					// After an OutOfMemoryError the decode is retried with inSampleSize 2, which
					// halves width and height: a 1024x1024 image decodes to 512x512, a quarter of
					// the pixels.
					BitmapFactory.Options fallbackOptions = new BitmapFactory.Options();
					fallbackOptions.inPreferredConfig = Bitmap.Config.RGB_565;
					fallbackOptions.inSampleSize = 2;
					bitmap = BitmapFactory.decodeFile(pathToCsr, fallbackOptions);
					if (bitmap != null && bitmap.getByteCount() > 0) {
						matched = true;
					}
				}
			}
		}
		if (!matched) {
			byte[] byteArray = null;
			try {
				URL realUrl = new URL(url);
				conn = (HttpURLConnection) realUrl.openConnection();
				// Asks the server to close the connection after this response instead of keeping
				// it alive.
				conn.setRequestProperty("Connection", "Close");
				conn.connect();
				bis = new BufferedInputStream(conn.getInputStream());
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bos = new BufferedOutputStream(baos);
				byte chr[] = new byte[512];
				long total = 0;
				int count;
				while ((count = bis.read(chr)) != -1) {
					total += count;
					bos.write(chr, 0, count);
				}
				// The flush is needed before toByteArray so that bytes still held in the
				// BufferedOutputStream reach baos.
				bos.flush();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inSampleSize = 1;
				byteArray = baos.toByteArray();
				// Recycling the previous bitmap frees its pixel memory before a new bitmap is
				// allocated.
				if( bitmap != null )
				{
					bitmap.recycle();
					bitmap=null;
				}
				bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
				// Writes the raw downloaded bytes, not the decoded bitmap, using the sticker's
				// sort order and category id as the two directory levels.
				saveImageFile(byteArray, "details", ""+activity.sticker.getSortOrder(), ""+activity.sticker.getCategoryId());
			}
			catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError outMemoryError ) {
				// fall back to a downsampled decode of the downloaded bytes
				folder = dir.toString()+"/"+"details";
				String pathToCsr = folder;
				if (pathToCsr != null) {
					if( bitmap != null )
					{
						bitmap.recycle();
						bitmap=null;
					}
					BitmapFactory.Options fallbackOptions = new BitmapFactory.Options();
					fallbackOptions.inPreferredConfig = Bitmap.Config.RGB_565;
					fallbackOptions.inSampleSize = 2;
					if (byteArray != null) {
						bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, fallbackOptions);
					}
				}
			}
			catch (IOException e) {
				e.printStackTrace();

			} finally {
				// Runs on every exit from the try, so the connection and both streams are released
				// even after an error.
				if (conn != null) {
					conn.disconnect();
				}
				MediaHelper.closeQuietly(bis);
				MediaHelper.closeQuietly(bos);
			}
		}
		// The return value carries nothing, and the result is read from the bitmap field instead.
		return "";
	}

	protected void showImage(String result) {
		activity.progressBar.setVisibility(View.GONE);
		if (bitmap != null) {
			// Logs the bitmap size in KiB, so 524288 bytes is logged as 512.
			Logger.debug("AsyncDownloadFullImage", "ByteCount  " + bitmap.getByteCount() / 1024);
			activity.picView.setImageBitmap(bitmap);
		}
		// Calls AsyncTask's own onPostExecute directly, because this class's override routes
		// through showImage.
		super.onPostExecute("");
	}

	/**
	 * Returns true only when the whole byte array was written. Failures to create the directory or
	 * .nomedia are printed and ignored, and write failures return false.
	 */
	private boolean saveImageFile(byte[] imageBytes, String fileName, String coverId, String stickerId) {
		boolean success = false;
		String csrDir = MediaHelper.getStickerDir(activity)+"/"+coverId+"/"+stickerId+"/details/";
		File dir = new File(csrDir);
		// A .nomedia file keeps Android's media scanner from indexing these images into gallery
		// apps.
		File nomedia = new File(csrDir,".nomedia");
		try {
			dir.mkdirs();
			// createNewFile returns false without error when the file already exists, so repeated
			// saves into the same directory still work.
			nomedia.createNewFile();
		}catch(IOException e){
			e.printStackTrace();
		}
		FileOutputStream fos = null;
		try {
			String imgLocation = dir.toString()+"/"+fileName;
			fos = new FileOutputStream(imgLocation);
			fos.write(imageBytes);
			success = true;
		}
		catch (FileNotFoundException e) {
		}
		catch (IOException e) {
		}
		finally {
			MediaHelper.closeQuietly(fos);
		}
		return success;
	}

	protected String doInBackground(Void[] params)
	{
		return loadImage(params);
	}

	protected void onPostExecute(String result)
	{
		showImage(result);
	}
}
