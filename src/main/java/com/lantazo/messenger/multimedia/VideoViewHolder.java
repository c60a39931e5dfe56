/*
 * Caches the six child views of one video grid cell, looked up once by id from
 * custom_video_gallery_item when the holder is created.
 */
package com.lantazo.messenger.multimedia;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantazo.messenger.customview.SquareImageView;
import com.lantazo.ringlite.R;

public class VideoViewHolder extends RecyclerView.ViewHolder {
    /**
     * Its id is overwritten with the bound position on each bind, so after binding it no longer
     * holds its layout id.
     */
    public final SquareImageView thumbnailView;
    /**
     * Selection is shown with this icon together with overlayView.
     */
    public final ImageView selectionIcon;
    public final SquareImageView overlayView;
    /**
     * MediaGridAdapter keeps this checkbox invisible and uses its checked flag as the cell's
     * selected state.
     */
    public final CheckBox checkBox;
    public final TextView durationView;
    public final TextView sizeView;

    public VideoViewHolder(View view) {
        super(view);
        checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
        thumbnailView = (SquareImageView) view.findViewById(R.id.imageView1);
        selectionIcon = (ImageView) view.findViewById(R.id.chat_bg_select);
        overlayView = (SquareImageView) view.findViewById(R.id.fake_view);
        durationView = (TextView) view.findViewById(R.id.duration);
        sizeView = (TextView) view.findViewById(R.id.size);
    }
}
