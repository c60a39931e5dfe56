/*
 * Holds the views of one category row for CollectionAdapter. These are an info area, the category
 * name, a "see all" text and a nested RecyclerView for that category's stickers. All are looked up
 * by id once at construction, and the root view is kept as well.
 */
package com.lantazo.stickermarket.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantazo.ringlite.R;

class CategoryViewHolder extends RecyclerView.ViewHolder {

    final CollectionAdapter adapter;

    RelativeLayout stickerInfo;
    TextView catName;
    TextView seeAll;

    RecyclerView rvSticker;
    View root;

    public CategoryViewHolder(CollectionAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        stickerInfo = (RelativeLayout) view.findViewById(R.id.re_sticker_info);
        catName = (TextView) view.findViewById(R.id.sticker_cat_name);
        seeAll = (TextView) view.findViewById(R.id.tv_see_all);
        rvSticker = (RecyclerView) view.findViewById(R.id.rv_sticker);
        root = view;
    }

}
