/*
 * Callback that receives the index of a clicked album row from PhotoAlbumAdapter.
 */
package com.lantazo.messenger.multimedia;

public interface PositionListener {
    void onItemSelected(int position);
}
