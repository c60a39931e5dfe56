/*
 * Click handler for one banner page: it passes the banner at its fixed position, plus a new list
 * copying all banners, to the banner adapter's listener.
 */
package com.lantazo.stickermarket.adapter;

import android.view.View;

import java.util.ArrayList;

class CollectionClickListener implements View.OnClickListener {
    final BannerPagerAdapter adapter;
    final int position;

    CollectionClickListener(BannerPagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ArrayList lists = new ArrayList<>(adapter.banners);
        adapter.listener.onCategoriesLoaded(adapter.banners.get(position), lists);
    }
}
