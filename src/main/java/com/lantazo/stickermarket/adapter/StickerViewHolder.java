/*
 * Caches the views of one sticker row for StickerMoreAdapter, looked up by id once at
 * construction. The adapter loads the icon into the sticker image and shows the category name. It
 * uses the buy button and price text for the download state, the badge for featured categories and
 * the free-status text for the scrolling description. The root view receives the row's tap
 * listener.
 */
package com.lantazo.stickermarket.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantazo.ringlite.R;

public class StickerViewHolder extends RecyclerView.ViewHolder {

    final StickerMoreAdapter adapter;

    ImageView stickerImage;
    ImageButton buyButton;
    ImageView newBadge;
    TextView nameText;
    TextView priceText;
    TextView freeStatusText;

    RelativeLayout holderLayout;

    View root;


    public StickerViewHolder(StickerMoreAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        stickerImage = (ImageView) view.findViewById(R.id.img_stricker);
        buyButton = (ImageButton) view.findViewById(R.id.bt_buy);
        newBadge = (ImageView) view.findViewById(R.id.img_new);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        priceText = (TextView) view.findViewById(R.id.tv_price);
        freeStatusText = (TextView) view.findViewById(R.id.tv_free_status);
        holderLayout = (RelativeLayout) view.findViewById(R.id.re_holder);
        root = view;
    }

}
