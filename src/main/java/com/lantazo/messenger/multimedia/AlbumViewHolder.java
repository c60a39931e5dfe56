/*
 * Caches the three views of one album cell, found once per inflated row so binding does not search
 * the view tree again; an id missing from the layout leaves that field null.
 */
package com.lantazo.messenger.multimedia;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lantazo.messenger.customview.SquareImageView;
import com.lantazo.ringlite.R;

public class AlbumViewHolder extends RecyclerView.ViewHolder {
    public final SquareImageView albumImage;
    public final TextView albumName;
    public final TextView count;

    public AlbumViewHolder(View view) {
        super(view);
        this.albumName = (TextView) view.findViewById(R.id.album_name);
        this.count = (TextView) view.findViewById(R.id.count);
        this.albumImage = (SquareImageView) view.findViewById(R.id.album_image_view);
    }
}
