package com.lantazo.stickermarket.download;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;

public class ImageCache {
    File cacheDir;
    static boolean cached = false;
    static Context appContext;

    public ImageCache(Context context, File outputDir) {
        appContext = context;
        cacheDir = outputDir;
    }

    /**
     * cached is static, the last value written by any instance's save callback, and the download
     * finishes later: true is returned only while this instance's file also exists.
     */
    public synchronized boolean downloadImage(String imgUrl){
        Glide.with(appContext).load(imgUrl).downloadOnly(new ImageTarget(this));
        return cached && cacheDir.exists();
    }

}
