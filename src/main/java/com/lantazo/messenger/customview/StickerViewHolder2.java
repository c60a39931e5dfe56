package com.lantazo.messenger.customview;

import android.support.v7.widget.fm;
import android.view.View;

import com.lantazo.ringlite.R;

final class StickerViewHolder2 extends fm {
    final CategoryWiseStickerAdapter adapter;
    StickerSquareImageView image;

    /**
     * The inflated layout must hold a StickerSquareImageView with id item, or the cast throws.
     */
    public StickerViewHolder2(CategoryWiseStickerAdapter categoryWiseStrickerDataAdapter, View view) {
        super(view);
        this.adapter = categoryWiseStrickerDataAdapter;
        this.image = (StickerSquareImageView) view.findViewById(R.id.item);
    }
}
