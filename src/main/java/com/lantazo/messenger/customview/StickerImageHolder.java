/*
 * RecyclerView holder for one grid cell of a StickerCategoryAdapter, keeping the cell's
 * StickerSquareImageView found under R.id.item.
 */
package com.lantazo.messenger.customview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lantazo.ringlite.R;

final class StickerImageHolder extends RecyclerView.ViewHolder {
    final StickerCategoryAdapter adapter;
    StickerSquareImageView stickerImage;

    public StickerImageHolder(StickerCategoryAdapter categoryAdapter, View v) {
        super(v);
        this.adapter = categoryAdapter;
        this.stickerImage = (StickerSquareImageView) v.findViewById(R.id.item);
    }
}
