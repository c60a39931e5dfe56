package com.lantazo.stickermarket.adapter;

import android.view.View;

class LimitedLoadListener implements com.a.a.h.h<String, com.a.a.d.d.b.b> {
    final LimitedStickerAdapter adapter;
    final LimitedStickerHolder holder;

    /**
     * Both callbacks hide the progress bar shown at bind time, so it clears whatever the load
     * outcome. Both return false.
     */
    LimitedLoadListener(LimitedStickerAdapter adapter, LimitedStickerHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean a(Exception e, String model, com.a.a.h.b.k<com.a.a.d.d.b.b> target, boolean isFirstResource) {
        holder.progress.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean a(com.a.a.d.d.b.b resource, String model, com.a.a.h.b.k<com.a.a.d.d.b.b> target,
                     boolean isFromMemoryCache, boolean isFirstResource) {
        holder.progress.setVisibility(View.GONE);
        return false;
    }
}
