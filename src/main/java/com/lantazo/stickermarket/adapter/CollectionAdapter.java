/*
 * Shows a list of sticker sections, one row per StickerSection, each with a title, a tappable info
 * area and a nested three-column grid of that section's categories. onBindViewHolder fills the
 * row, attaches a PositionClickListener for the info area, then calls bindNestedList, which builds
 * a fresh StickerAdapter for the nested grid. The nested adapter and the holder are both recorded
 * by adapter position in concurrent maps. openCollectionActivity starts CollectionStickerActivity
 * with the chosen section and the source code, but only when the network is connected.
 */
package com.lantazo.stickermarket.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantazo.ringlite.R;
import com.lantazo.stickermarket.activity.CollectionStickerActivity;
import com.lantazo.stickermarket.activity.StickerMarketActivity;
import com.lantazo.stickermarket.listener.ProgressListener;
import com.lantazo.stickermarket.utils.ApiResponse;
import com.lantazo.stickermarket.utils.StickerSection;
import com.lantazo.util.AppUtils;
import com.lantazo.util.Logger;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ProgressListener  {
    /**
     * Public constants for outside callers; the adapter's own view-type checks compare against
     * headerType and itemType instead.
     */
    public static int TYPE_BANNER = 0;
    public static int TYPE_COLLECTION = 1;

    StickerMarketActivity activity;
    ArrayList<StickerSection> collections;

    /**
     * Keyed by adapter position, so each bind overwrites the entry for that position and a rebound
     * row replaces its earlier nested adapter and holder.
     */
    Map<Integer, StickerAdapter> stickerAdapters = new ConcurrentHashMap<>();
    Map<Integer, CategoryViewHolder> holders = new ConcurrentHashMap<>();

    /**
     * Position 0 reports headerType and all other positions report itemType. Both inflate the same
     * layout, so the split only keeps the first row in its own recycling pool.
     */
    int headerType = 0, itemType = 1;
    /**
     * Forwarded unchanged to CollectionStickerActivity as the Sticker_from extra.
     */
    int stickerSource;

    public CollectionAdapter(StickerMarketActivity activity, ArrayList<StickerSection> collections, int stickerSource) {
        this.activity = activity;
        this.collections = collections;
        this.stickerSource = stickerSource;
    }

    @Override
    public int getItemCount() {
        return collections.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return headerType;
        else
            return itemType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v1;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());


        if (viewType == headerType) {
            v1 = inflater.inflate(R.layout.sticker_collection, parent, false);
        } else {
            v1 = inflater.inflate(R.layout.sticker_collection, parent, false);
        }
        return new CategoryViewHolder(this, v1);
    }

    @Override
    @SuppressLint("NewApi")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        CategoryViewHolder holderView = (CategoryViewHolder) holder;

        // A null title leaves whatever text the recycled view already shows.
        if (collections.get(position).getTitle() != null)
            holderView.catName.setText(collections.get(position).getTitle());

        // A new listener is made on every bind so that it captures the current position, replacing
        // the one left from the view's previous use.
        holderView.stickerInfo.setOnClickListener(new PositionClickListener(this, position));

        bindNestedList(position, holderView);

        holders.put(position, holderView);
    }

    public void bindNestedList(int position, CategoryViewHolder holderView) {

        // A section with null or empty categories does nothing here, so a recycled row keeps its
        // earlier grid adapter and the map gets no entry for this position.
        if (collections.get(position).getCategories() != null && collections.get(position).getCategories().size() > 0) {
            // The activity serves as both the CategoryListListener and the Activity; the null
            // theme colour means StickerAdapter leaves the name text colour untouched.
            StickerAdapter thumbAdapter = new StickerAdapter(activity, activity, collections.get(position).getCategories(), 0, null);
            // Any row type other than 2 makes StickerAdapter load each category's icon rather than
            // its banner. Its default limit still caps the grid at four items.
            thumbAdapter.setRowType(4);
            holderView.rvSticker.setLayoutManager(new GridLayoutManager(activity, 3));
            holderView.rvSticker.setAdapter(thumbAdapter);
            stickerAdapters.put(position, thumbAdapter);
        }
    }

    public void openCollectionActivity(int position) {
        // Without a connection the request is dropped silently.
        if (AppUtils.isNetworkConnected(activity)) {
            Intent intent;
            intent = new Intent(activity, CollectionStickerActivity.class);
            StickerSection stickerCollection = collections.get(position);
            // Reads getCategories().size() for the log, so the section is expected to carry a
            // non-null category list at this point.
            Logger.debug("bringMoreCollectionSticker", "Size Calling " + "  " + stickerCollection.getCategories()
                    .size() + "  position=  " + position);
            intent.putExtra("StickerCollection", stickerCollection);
            intent.putExtra("Sticker_from", stickerSource);

            activity.startActivity(intent);
        }
    }



    /**
     * Progress and start callbacks are accepted but have no effect.
     */
    @Override
    public void onProgress(ApiResponse r, int percent, boolean isforthumb) {

    }

    @Override
    public void onStart(ApiResponse r) {

    }


}
