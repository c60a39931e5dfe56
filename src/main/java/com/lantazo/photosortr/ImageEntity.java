/*
 * Decodes an image file into a bitmap sampled down toward the display size and draws it about its
 * centre with the entity's rotation and scale. The constructor decodes at once, redraw decodes
 * again after the bitmap is lost or recycled, and draw does nothing until a bitmap exists.
 */
package com.lantazo.photosortr;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * An image file on the PhotoSortrView, decoded at about the screen's size.
 */
public class ImageEntity extends MultiTouchEntity {
	private final String path;
	private final Resources resources;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Bitmap bitmap;

	public ImageEntity(Context context, String path, Resources resources) {
		this.path = path;
		this.resources = resources;
		load();
	}

	private void load() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Only the bounds are read on this pass, so the sample size is chosen before any pixels
		// are allocated.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = GalleryHelper.calculateInSampleSize(options, resources.getDisplayMetrics().widthPixels,
				resources.getDisplayMetrics().heightPixels);
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(path, options);
		// A failed decode leaves width and height at zero, so layout in the base class returns
		// early.
		if (bitmap != null) {
			width = bitmap.getWidth();
			height = bitmap.getHeight();
		}
	}

	@Override
	public void redraw() {
		if (bitmap == null || bitmap.isRecycled()) {
			load();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		canvas.save();
		canvas.translate(centerX, centerY);
		canvas.rotate((float) Math.toDegrees(angle));
		canvas.scale(scaleX, scaleY);
		canvas.drawBitmap(bitmap, -width / 2f, -height / 2f, paint);
		canvas.restore();
	}

	/**
	 * Whether the point lies on the image, rotation included.
	 */
	public boolean contains(float x, float y) {
		double dx = x - centerX;
		double dy = y - centerY;
		double cos = Math.cos(-angle);
		double sin = Math.sin(-angle);
		// Rotates the offset by minus the angle into the image's own axes, so the check becomes a
		// plain box test.
		double localX = dx * cos - dy * sin;
		double localY = dx * sin + dy * cos;
		return Math.abs(localX) <= width * scaleX / 2 && Math.abs(localY) <= height * scaleY / 2;
	}
}
