package com.lantazo.stickermarket.download;

import com.a.a.h.a.d;
import com.a.a.h.b.g;

import java.io.File;

class ImageTarget extends g<File>{
    final ImageCache cache;
    ImageTarget(ImageCache cache) {
        this.cache = cache;
    }

    @Override
    public void a(File resource, d<? super File> transition) {
        // Copies the received file into the cache directory on a background task and records the
        // outcome through CacheFlagCallback.
        new ImageSaveTask(cache, cache.appContext, resource, cache.cacheDir, new CacheFlagCallback(this)).execute();
    }


}
