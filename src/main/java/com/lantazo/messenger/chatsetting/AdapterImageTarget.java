/*
 * Glide target that receives a decoded bitmap for one pager page and shows a mutable copy of it in
 * a TouchImageView.
 */
package com.lantazo.messenger.chatsetting;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import android.graphics.Bitmap;

import com.lantazo.messenger.customview.TouchImageView;
import com.lantazo.util.Logger;

class AdapterImageTarget extends SimpleTarget<Bitmap> {
	final MediaPagerAdapter adapter;
	final String imagePath;
	final TouchImageView imageView;

	AdapterImageTarget(MediaPagerAdapter adapter, String imagePath, TouchImageView imageView) {
		this.adapter = adapter;
		this.imagePath = imagePath;
		this.imageView = imageView;
	}

	@Override
	public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
		Logger.debug("IMAGE_PICKER", "adapter imagePath:" + imagePath+":bitmap>>"+bitmap.isRecycled());
		// The copy is made before Glide.clear(this) releases the request, so the view holds its
		// own bitmap rather than the one the cleared request gave back to Glide.
		Bitmap bitmapTemp=bitmap.copy(bitmap.getConfig(), true);
		Glide.clear(this);
		imageView.setImageBitmap(bitmapTemp);
	}
}
