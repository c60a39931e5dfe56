package com.lantazo.stickermarket.download;

import android.content.Context;

import com.a.a.i_2;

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
     * cached is static, so the value returned is the last one written by any instance's save
     * callback.
     */
    public synchronized boolean downloadImage(String imgUrl){
        i_2.b(appContext).a(imgUrl).a(new ImageTarget(this));
        return cached;
    }

}
