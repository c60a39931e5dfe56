/*
 * Shows up to four sticker categories as small banner thumbnails in a horizontal strip, with a
 * badge on featured ones and a spinner until each image arrives. It extends StickerAdapter but
 * stores the constructor arguments in its own fields and overrides counting, view creation and
 * binding to use them. The inherited fields therefore keep the defaults left by the no-argument
 * super constructor. Each bind starts a Glide load whose LimitedLoadListener hides the spinner,
 * and attaches a LimitedClickListener for that position.
 */
package com.lantazo.stickermarket.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.stickermarket.listener.CategoryListListener;
import com.lantazo.stickermarket.utils.StickerCategory;
import com.lantazo.stickermarket.utils.StickerUtils;
import com.lantazo.util.Logger;

import java.util.ArrayList;

public class LimitedStickerAdapter extends StickerAdapter {
    CategoryListListener listener2;
    Activity activity2;
    ArrayList<StickerCategory> stickers2;
    int collectionPosition2;
    String themeColor2;
    ArrayList<TextView> textViews2;
    /**
     * setRowType writes rowLimit instead of the inherited rowType, so calling it does not change
     * which image is loaded.
     */
    boolean limited=true;
    int rowLimit=4;


    public LimitedStickerAdapter(CategoryListListener listener, Activity activity, ArrayList<StickerCategory>
            stickers, int collectionPosition, String themeColor) {
        this.listener2 = listener;
        this.activity2 = activity;
        this.stickers2 = stickers;
        this.collectionPosition2 = collectionPosition;
        this.themeColor2 = themeColor;
        try {
            this.textViews2 = new ArrayList<>();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public void setRowType(int rowType) {
        this.rowLimit = rowType;
    }

    @Override
    public int getItemCount() {
        // For example, 10 categories give 4 rows, 3 give 3, and an empty list gives 0.
        if(limited && stickers2.size()>4){
            int i=4;
            return i;
        }else {
            return stickers2.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.sticker_inflate_min_row, parent, false);
        return new LimitedStickerHolder(this, v);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        LimitedStickerHolder holderView = (LimitedStickerHolder) holder;
        // Both branches set the badge visibility, so a recycled view never keeps another item's
        // badge.
        if (stickers2.get(position).isFeatured()) {
            holderView.newBadge.setVisibility(View.VISIBLE);
        } else
            holderView.newBadge.setVisibility(View.GONE);

        // With no icon name no load starts, so a recycled view keeps its previous image.
        if ((stickers2.get(position).getIconName() != null) && (!stickers2.get(position).getIconName().equals
                ("")))
        {
            // The path is density folder + sort order + "/" + category id + "/" + small banner
            // path. The icon name only decides whether to load and is not part of the path.
            String stickerIcon = StickerUtils.getDensityFolder(activity2) + stickers2.get(position).getSortOrder() +
                    "/" + stickers2.get(position).getCategoryId() + "/"
                    + stickers2.get(position).getSmallBannerPath();

            Logger.debug("stickerIcon",stickerIcon);

            // The spinner is shown before the request so that LimitedLoadListener can hide it on
            // either outcome.
            holderView.progress.setVisibility(View.VISIBLE);
            // DiskCacheStrategy.SOURCE caches the original downloaded data rather than the resized
            // result.
            Glide.with(App.getAppContext())
                      .load(stickerIcon)
                      .listener(new LimitedLoadListener(this, holderView))
                      .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                      .into(holderView.stickerImage);
        }
        // The listener captures the position at bind time.
        holderView.itemView.setOnClickListener(new LimitedClickListener(this, position));
    }



}
