/*
 * Click listener for one album row that passes its stored row index to the adapter's
 * PositionListener.
 */
package com.lantazo.messenger.multimedia;

import android.view.View;

class PhotoAlbumClickListener implements View.OnClickListener {
    final PhotoAlbumAdapter adapter;
    final int position;
    PhotoAlbumClickListener(PhotoAlbumAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onItemSelected(position);
    }
}
