/*
 * Shows every sticker category as a small banner thumbnail, with no count limit, a featured badge,
 * a progress spinner and a click handler. Like LimitedStickerAdapter, it extends StickerAdapter
 * through the no-argument constructor and stores the constructor arguments in its own fields,
 * which all its overrides use. Each bind starts a Glide load whose StickerListLoadListener hides
 * the spinner on either outcome. It also attaches a StickerListClickListener that reports the
 * tapped category and the whole list to listener3.
 */
package com.lantazo.stickermarket.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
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

import java.util.ArrayList;

public class StickerListAdapter extends StickerAdapter {
    CategoryListListener listener3;
    Activity activity3;
    ArrayList<StickerCategory> stickers3;
    int collectionPosition3;
    String themeColor3;
    ArrayList<TextView> textViews3;
    /**
     * getItemCount does not read limited or rowLimit; setRowType only writes rowLimit.
     */
    boolean limited=true;
    int rowLimit=4;


    public StickerListAdapter(CategoryListListener listener, Activity activity, ArrayList<StickerCategory>
            stickers, int collectionPosition, String themeColor) {
        this.listener3 = listener;
        this.activity3 = activity;
        this.stickers3 = stickers;
        this.collectionPosition3 = collectionPosition;
        this.themeColor3 = themeColor;
        try {
            this.textViews3 = new ArrayList<>();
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
        // For example, 10 categories give 10 rows; unlike the base class, nothing caps the count
        // here.
        return stickers3.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.sticker_inflate_min_row, parent, false);
        return new StickerListHolder(this, v);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        StickerListHolder holderView = (StickerListHolder) holder;
        if((stickers3.get(position).getDescription()!=null)){
            Point size = new Point();
            int w;
            if (Build.VERSION.SDK_INT >= 11) {
                // getRealSize does not exist before API 17, so the NoSuchMethodError it throws on
                // those platforms is caught.
                try {
                    activity3.getWindowManager().getDefaultDisplay().getRealSize(size);
                    w = size.x - 250;
                }catch (NoSuchMethodError e){
                }
            } else {
                DisplayMetrics metrics = new DisplayMetrics();
                activity3.getWindowManager()
                        .getDefaultDisplay()
                        .getMetrics(metrics);
                w = metrics.widthPixels - 250;
                int screenWidth = metrics.widthPixels;
                int screenHeight = metrics.heightPixels;
            }
        }
        // Both branches set the badge, so a recycled view never keeps a stale badge.
        if (stickers3.get(position).isFeatured()) {
            holderView.newBadge.setVisibility(View.VISIBLE);
        } else
            holderView.newBadge.setVisibility(View.GONE);

        // Without an icon name no load starts, leaving the recycled image in place.
        if ((stickers3.get(position).getIconName() != null) && (!stickers3.get(position).getIconName().equals
                ("")))
        {
            // The path is density folder + sort order + "/" + category id + "/" + small banner
            // path; the icon name only decides whether to load.
            String stickerIcon = StickerUtils.getDensityFolder(activity3) + stickers3.get(position).getSortOrder() +
                    "/" + stickers3.get(position).getCategoryId() + "/"
                    + stickers3.get(position).getSmallBannerPath();

            // The spinner is shown before the request so that StickerListLoadListener can hide it
            // on success or failure.
            holderView.progress.setVisibility(View.VISIBLE);
            // DiskCacheStrategy.SOURCE caches the original downloaded data rather than the resized
            // result.
            Glide.with(App.getAppContext())
                      .load(stickerIcon)
                      .listener(new StickerListLoadListener(this, holderView))
                      .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                      .into(holderView.stickerImage);
        }
        // The listener captures the position at bind time.
        holderView.itemView.setOnClickListener(new StickerListClickListener(this, position));
    }



}
