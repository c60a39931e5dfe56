/*
 * Caches the views of one home-section row, looked up once when the row is inflated so later binds
 * avoid repeated findViewById calls. HomeCollectionAdapter sets the title, the info area's click
 * listener and the nested stickerList adapter; the owner argument is not stored.
 */
package com.lantazo.stickermarket.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantazo.ringlite.R;

class HomeCollectionHolder extends RecyclerView.ViewHolder {

    RelativeLayout infoLayout;
    TextView catNameText;
    TextView seeAllText;
    RecyclerView stickerList;
    View itemView;

    public HomeCollectionHolder(HomeCollectionAdapter owner, View itemView) {
        super(itemView);
        infoLayout = (RelativeLayout) itemView.findViewById(R.id.re_sticker_info);
        catNameText = (TextView) itemView.findViewById(R.id.sticker_cat_name);
        seeAllText = (TextView) itemView.findViewById(R.id.tv_see_all);
        stickerList = (RecyclerView) itemView.findViewById(R.id.rv_sticker);
        this.itemView = itemView;
    }
}
