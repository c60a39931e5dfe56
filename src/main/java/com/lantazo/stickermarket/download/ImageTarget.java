/*
 * Glide download target that, when the file is ready, starts an ImageSaveTask copying it to the
 * cache's directory, with a CacheFlagCallback recording the result.
 */
package com.lantazo.stickermarket.download;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

class ImageTarget extends SimpleTarget<File>{
    final ImageCache cache;
    ImageTarget(ImageCache cache) {
        this.cache = cache;
    }

    @Override
    public void onResourceReady(File resource, GlideAnimation<? super File> transition) {
        new ImageSaveTask(cache, cache.appContext, resource, cache.cacheDir, new CacheFlagCallback(this)).execute();
    }


}
