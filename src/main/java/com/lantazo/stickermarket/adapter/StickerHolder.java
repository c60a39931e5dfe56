/*
 * Caches one sticker cell's views, found once by id: image, featured badge, name text and
 * enclosing layout. It also gives the layout its border background here, so each cell gets it once
 * at creation rather than on every bind. StickerAdapter and StickerImageTarget write into these
 * fields.
 */
package com.lantazo.stickermarket.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantazo.ringlite.R;

public class StickerHolder extends RecyclerView.ViewHolder {

    ImageView stickerImage;
    ImageView newBadge;
    TextView nameText;
    RelativeLayout holderLayout;


    View itemView;

    public StickerHolder(StickerAdapter owner, View itemView) {
        super(itemView);
        stickerImage = (ImageView)itemView.findViewById(R.id.img_stricker);
        newBadge = (ImageView) itemView.findViewById(R.id.img_new);
        nameText = (TextView) itemView.findViewById(R.id.tv_name);
        holderLayout = (RelativeLayout) itemView.findViewById(R.id.re_holder);
        holderLayout.setBackgroundResource(R.drawable.sticker_boarder_layout);
        this.itemView = itemView;
    }
}
