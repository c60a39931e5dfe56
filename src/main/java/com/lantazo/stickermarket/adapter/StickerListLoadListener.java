package com.lantazo.stickermarket.adapter;

import android.view.View;

class StickerListLoadListener implements com.a.a.h.h<String, com.a.a.d.d.b.b> {
    final StickerListAdapter adapter;
    final StickerListHolder holder;

    /**
     * Both callbacks hide the progress bar shown at bind time, so it clears on success or failure.
     * Both return false.
     */
    StickerListLoadListener(StickerListAdapter adapter, StickerListHolder holder) {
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
