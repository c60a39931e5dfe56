/*
 * Glide callback for images preloaded by DefaultStickerManager.downloadImage. Each success removes
 * its URL from pendingUrls, and the success that empties the map starts the StickerDownloadTask
 * that saves the images. A failure resets every category's status to NOT_DOWNLOAD.
 */
package com.lantazo.stickermarket.utils;

import android.os.AsyncTask;

import com.lantazo.util.Logger;

class GlideDownloadListener implements com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable> {
    final DefaultStickerManager manager;

    GlideDownloadListener(DefaultStickerManager manager) {
        super();
        this.manager=manager;
    }

    @Override
    public boolean onException(Exception ex, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
        Logger.debug("DefaultSticker", "onException model:" + model);
        Logger.error("DefaultSticker", ex);
        manager.updateDownloadStatus(DownloadStatus.NOT_DOWNLOAD.toString());
        // Returning false lets Glide carry on with its default handling.
        return false;
    }

    @Override
    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        Logger.debug("DefaultSticker", "onResourceReady model:" + model);
        // model is the URL string passed to load(), which is the same key put into pendingUrls.
        manager.pendingUrls.remove(model);
        if (manager.pendingUrls.size() < 1) {
            StickerDownloadTask stickerDownloadTask = new StickerDownloadTask(manager);
            stickerDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return false;
    }
}
