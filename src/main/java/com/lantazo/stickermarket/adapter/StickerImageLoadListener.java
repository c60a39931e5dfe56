package com.lantazo.stickermarket.adapter;

/**
 * Neither callback has any effect beyond returning false, whether the load failed or succeeded.
 */
class StickerImageLoadListener implements com.a.a.h.h<String, com.a.a.d.d.b.b> {
    final StickerMoreAdapter adapter;

    StickerImageLoadListener(StickerMoreAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean a(Exception e, String url, com.a.a.h.b.k<com.a.a.d.d.b.b> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean a(com.a.a.d.d.b.b resource, String url, com.a.a.h.b.k<com.a.a.d.d.b.b> target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }
}
