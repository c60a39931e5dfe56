/*
 * Glide request listener for sticker icons that takes no action of its own. Both callbacks return
 * false, so Glide either sets the image on the target or runs its failure handling as usual.
 */
package com.lantazo.stickermarket.adapter;

class StickerImageLoadListener implements com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable> {
    final StickerMoreAdapter adapter;

    StickerImageLoadListener(StickerMoreAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onException(Exception e, String url, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String url, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }
}
