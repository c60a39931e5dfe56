/*
 * Holds the views of one StickerListAdapter cell, found once by id when the cell is created:
 * thumbnail, featured badge, progress spinner and enclosing layout. The adapter and
 * StickerListLoadListener read these fields; the owner argument is not kept.
 */
package com.lantazo.stickermarket.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lantazo.ringlite.R;

public class StickerListHolder extends RecyclerView.ViewHolder {

    ImageView stickerImage;
    ImageView newBadge;
    ProgressBar progress;

    RelativeLayout holderLayout;


    View itemView;

    public StickerListHolder(StickerListAdapter owner, View itemView) {
        super(itemView);
        stickerImage = (ImageView)itemView.findViewById(R.id.img_stricker);
        newBadge = (ImageView) itemView.findViewById(R.id.img_new);
        holderLayout = (RelativeLayout) itemView.findViewById(R.id.re_holder);
        progress = (ProgressBar)itemView.findViewById(R.id.pr_download);
        this.itemView = itemView;
    }
}
