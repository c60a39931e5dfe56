/*
 * Forwards a tap on a home row's info area to HomeCollectionAdapter.onSeeAllClicked with the row's
 * captured position, ignoring negative positions.
 */
package com.lantazo.stickermarket.adapter;

import android.view.View;

class HomeCollectionClickListener implements View.OnClickListener {
    final HomeCollectionAdapter adapter;
    final int position;

    HomeCollectionClickListener(HomeCollectionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (position >= 0) {
            adapter.onSeeAllClicked(position);
        }
    }
}
