/*
 * Looks up the four child views of a gallery cell once, when the holder is created, and keeps them
 * with the owning adapter. The fields are public and final, so ImageAdapter and ImageClickListener
 * read and change these views directly on every bind and tap.
 */
package com.lantazo.messenger.multimedia;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.lantazo.messenger.customview.SquareImageView;
import com.lantazo.ringlite.R;

final class ImageViewHolder extends RecyclerView.ViewHolder {

    public final SquareImageView image;
    public final ImageView selectedMark;
    public final CheckBox checkBox;
    public final SquareImageView fakeView;
    final ImageAdapter adapter;
    public ImageViewHolder(final ImageAdapter adapter,View view) {
        super(view);
        this.adapter = adapter;
        this.checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
        image = (SquareImageView) view.findViewById(R.id.imageView1);
        selectedMark = (ImageView) view.findViewById(R.id.chat_bg_select);
        fakeView = (SquareImageView) view.findViewById(R.id.fake_view);
    }

}
