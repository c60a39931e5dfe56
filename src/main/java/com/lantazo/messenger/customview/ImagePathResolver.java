package com.lantazo.messenger.customview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

/**
 * Turns picked or captured image paths into readable local paths and decodes them at a requested
 * size. A path that is not a readable image resolves to null, which callers drop.
 */
public class ImagePathResolver {

    /**
     * Absolute path of a local image file ("file://" prefix allowed), or null when the file is
     * missing or is not an image.
     */
    public static String resolve(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path.startsWith("file://") ? path.substring("file://".length()) : path);
        if (!file.isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        return bounds.outWidth > 0 && bounds.outHeight > 0 ? file.getAbsolutePath() : null;
    }

    /**
     * Decodes the image with the largest power-of-two sample that keeps both sides at least size
     * pixels. With exact set, the result is then scaled so that its larger side is size. Null when
     * the path is not a readable image.
     */
    public static Bitmap decodeBitmap(String path, int size, boolean exact) {
        String resolved = resolve(path);
        if (resolved == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(resolved, options);
        int sampleSize = 1;
        while (size > 0 && options.outWidth / (sampleSize * 2) >= size && options.outHeight / (sampleSize * 2) >= size) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(resolved, options);
        if (bitmap == null || !exact || size <= 0) {
            return bitmap;
        }
        float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * Loads a remote or local image into the view, cached on disk when cacheOnDisk is set.
     */
    public void loadImage(String url, boolean cacheOnDisk, boolean skipMemoryCache, ImageView imageView) {
        Glide.with(imageView.getContext())
                .load(url)
                .diskCacheStrategy(cacheOnDisk ? DiskCacheStrategy.SOURCE : DiskCacheStrategy.NONE)
                .skipMemoryCache(skipMemoryCache)
                .into(imageView);
    }
}
