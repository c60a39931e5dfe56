/*
 * Forwards a click on one album cell to the adapter's bucketListener with the position the cell
 * was bound at, so the listener can open that folder.
 */
package com.lantazo.messenger.multimedia;

import android.view.View;

class AlbumClickListener implements View.OnClickListener {
    final MediaGridAdapter adapter;
    final int position;

    AlbumClickListener(MediaGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.bucketListener.onItemSelected(position);
    }
}
