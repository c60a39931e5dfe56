/*
 * Save callback that stores the copy outcome in the cache's shared `cached` flag.
 */
package com.lantazo.stickermarket.download;

class CacheFlagCallback implements SaveCallback {
    final ImageTarget target;

    CacheFlagCallback(ImageTarget imageTarget) {
        this.target = imageTarget;
    }

    @Override
    public void onResult(boolean status) {
        target.cache.cached = status;
    }
}
