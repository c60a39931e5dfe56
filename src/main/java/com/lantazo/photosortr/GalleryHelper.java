package com.lantazo.photosortr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.lantazo.ringlite.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image helpers shared by the crop screen, the camera and the media menus: sample sizes, scaling
 * and rotating camera bytes, and putting files into the device gallery.
 */
public class GalleryHelper {

	/**
	 * The largest power of two that keeps both decoded sides at or above the requested size.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		int halfHeight = options.outHeight / 2;
		int halfWidth = options.outWidth / 2;
		while (reqWidth > 0 && reqHeight > 0 && halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * Decodes the JPEG bytes, scales them down to the given width when wider, rotates by the
	 * angle (mirrored when asked) and encodes them again as JPEG.
	 */
	public static byte[] scaleAndRotate(byte[] data, int width, int angle, boolean mirror) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = calculateInSampleSize(options, width, width * options.outHeight / Math.max(1, options.outWidth));
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (bitmap == null) {
			return data;
		}
		Matrix matrix = new Matrix();
		if (width > 0 && bitmap.getWidth() > width) {
			float scale = width / (float) bitmap.getWidth();
			matrix.postScale(scale, scale);
		}
		if (mirror) {
			matrix.postScale(-1, 1);
		}
		matrix.postRotate(angle);
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		result.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/**
	 * Copies the file into the gallery's pictures folder and scans it. Returns false when a copy
	 * of that name is already there or the copy fails.
	 */
	public static boolean saveToGallery(String path) {
		File source = new File(path);
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Lantazo");
		File target = new File(folder, source.getName());
		if (!source.isFile() || target.exists()) {
			return false;
		}
		folder.mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(source);
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			target.delete();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		scanFile(App.getAppContext(), target.getAbsolutePath());
		return true;
	}

	/**
	 * Asks the media scanner to add the file to the gallery.
	 */
	public static void scanFile(Context context, String path) {
		MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
	}
}
