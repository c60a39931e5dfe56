/*
 * Holds the thumbnail, name and count views of one album cell. They are found once by id in the
 * inflated photo_album_list_adapter layout, so MediaGridAdapter can rebind recycled cells without
 * looking them up again.
 */
package com.lantazo.messenger.multimedia;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lantazo.messenger.customview.SquareImageView;
import com.lantazo.ringlite.R;

public class MediaGridAlbumViewHolder extends RecyclerView.ViewHolder {
    public final SquareImageView thumbnailView;
    public final TextView albumNameView;
    public final TextView countView;

    public MediaGridAlbumViewHolder(View albumView) {
        super(albumView);
        albumNameView = (TextView) albumView.findViewById(R.id.album_name);
        countView = (TextView) albumView.findViewById(R.id.count);
        thumbnailView = (SquareImageView) albumView.findViewById(R.id.album_image_view);
    }
}
