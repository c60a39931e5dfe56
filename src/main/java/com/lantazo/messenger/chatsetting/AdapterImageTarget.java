package com.lantazo.messenger.chatsetting;

import android.graphics.Bitmap;

import com.a.a.h.a.d;
import com.a.a.h.b.g;
import com.a.a.i_2;
import com.lantazo.messenger.customview.TouchImageView;
import com.lantazo.util.Logger;

class AdapterImageTarget extends g<Bitmap> {
	final MediaPagerAdapter adapter;
	final String imagePath;
	final TouchImageView imageView;

	AdapterImageTarget(MediaPagerAdapter adapter, String imagePath, TouchImageView imageView) {
		this.adapter = adapter;
		this.imagePath = imagePath;
		this.imageView = imageView;
	}

	@Override
	public void a(Bitmap bitmap, d<? super Bitmap> transition) {
		Logger.debug("IMAGE_PICKER", "adapter imagePath:" + imagePath+":bitmap>>"+bitmap.isRecycled());
		Bitmap bitmapTemp=bitmap.copy(bitmap.getConfig(), true);
		i_2.a(this);
		imageView.setImageBitmap(bitmapTemp);
	}
}
