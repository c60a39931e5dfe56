package com.lantazo.photosortr;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Receives an image that could not be decoded from a file path (a content or remote URI), writes
 * it to a file in the cache folder and shows it on the crop screen.
 */
public class ContactListAdapter extends SimpleTarget<Bitmap> {
	private final PhotoSortrActivity activity;

	public ContactListAdapter(PhotoSortrActivity activity, int width, int height) {
		super(width, height);
		this.activity = activity;
	}

	@Override
	public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
		PhotoSortrActivity.sharedBitmap = resource;
		File file = new File(activity.getCacheDir(), "photosortr_source.jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			resource.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		activity.imagePath = file.getAbsolutePath();
		activity.refreshImage();
	}
}
