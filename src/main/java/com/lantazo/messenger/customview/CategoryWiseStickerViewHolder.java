/*
 * Holds one sticker cell: the square image found by R.id.item and the adapter that created it.
 * Binding casts every holder to this type.
 */
package com.lantazo.messenger.customview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lantazo.ringlite.R;

final class CategoryWiseStickerViewHolder extends RecyclerView.ViewHolder {
    final CategoryWiseStickerAdapter adapter;
    StickerSquareImageView image;

    public CategoryWiseStickerViewHolder(CategoryWiseStickerAdapter categoryWiseStrickerDataAdapter, View view) {
        super(view);
        this.adapter = categoryWiseStrickerDataAdapter;
        this.image = (StickerSquareImageView) view.findViewById(R.id.item);
    }
}
