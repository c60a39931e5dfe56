package com.lantazo.stickermarket.adapter;

import android.view.View;
import android.widget.ProgressBar;

/**
 * Hides a banner's progress bar once loading stops.
 */
class ProgressLoadListener implements com.a.a.h.h<String, com.a.a.d.d.b.b> {

    final BannerPagerAdapter adapter;
    final ProgressBar progressBar;

    ProgressLoadListener(BannerPagerAdapter adapter, ProgressBar progressBar) {
        this.adapter = adapter;
        this.progressBar = progressBar;
    }

    @Override
    public boolean a(Exception e, String url, com.a.a.h.b.k<com.a.a.d.d.b.b> target, boolean isFirstResource) {
        // Runs on the overload that receives an exception, so the spinner is cleared even when
        // loading fails.
        progressBar.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean a(com.a.a.d.d.b.b resource, String url, com.a.a.h.b.k<com.a.a.d.d.b.b> target, boolean isFromMemoryCache, boolean isFirstResource) {
        // Also hides it on success, so the bar is gone whichever way loading ends.
        progressBar.setVisibility(View.GONE);
        return false;
    }
}
