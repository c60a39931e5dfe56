/*
 * Holds one grid cell's StickerSquareImageView, found by the R.id.item id, together with the
 * adapter that created it, which binds images and click listeners onto that view.
 */
package com.lantazo.emoticon;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lantazo.messenger.customview.StickerSquareImageView;
import com.lantazo.ringlite.R;

final class EmoticonViewHolder extends RecyclerView.ViewHolder
{
    final EmoticonAdapter adapter;
    StickerSquareImageView imageView;

    public EmoticonViewHolder(EmoticonAdapter adapter, View itemView)
    {
        super(itemView);
        this.adapter = adapter;
        this.imageView = (StickerSquareImageView) itemView.findViewById(R.id.item);
    }
}
