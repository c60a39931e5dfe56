/*
 * Renders the home page's sticker sections as rows with a title, a tappable info area and a nested
 * list of category thumbnails. Row 2 gets a three-column grid backed by StickerAdapter, and every
 * other row gets a horizontal strip backed by LimitedStickerAdapter, which is capped at four
 * items. Nested adapters are created once per position and cached in stickerAdapters, so rebinding
 * a row reattaches the cached adapter instead of building a new one. A tap on the info area goes
 * through HomeCollectionClickListener to openHomeCollectionActivity. That method expects
 * setStickerLists to have been called first, so the featured, new and trending lists are not null
 * when sent.
 */
package com.lantazo.stickermarket.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantazo.messenger.common.LinearLayoutManager;
import com.lantazo.ringlite.R;
import com.lantazo.stickermarket.activity.HomeCollectionStickerActivity;
import com.lantazo.stickermarket.activity.StickerMarketActivity;
import com.lantazo.stickermarket.listener.ProgressListener;
import com.lantazo.stickermarket.utils.ApiResponse;
import com.lantazo.stickermarket.utils.StickerCategory;
import com.lantazo.stickermarket.utils.StickerSection;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HomeCollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ProgressListener {

    StickerMarketActivity activity;
    ArrayList<StickerSection> collections;
    /**
     * These three lists are set only through setStickerLists, stay null until then, and are
     * forwarded as extras for rows 0, 1 and 2.
     */
    ArrayList<StickerCategory> featuredStickers;
    ArrayList<StickerCategory> newStickers;
    ArrayList<StickerCategory> trendingStickers;

    Map<Integer, StickerAdapter> stickerAdapters = new ConcurrentHashMap<>();
    Map<Integer, HomeCollectionHolder> holders = new ConcurrentHashMap<>();

    boolean enableGrid;
    int viewTypeDefault = 0, viewTypeOther = 1;

    /**
     * Codes sent as the Called extra: row 0 sends calledFeatured (5), row 1 sends calledNew (3)
     * and row 2 sends calledTrending (2); any other row sends 0.
     */
    int calledTrending = 2, calledFeatured = 5, calledNew = 3;

    public HomeCollectionAdapter(StickerMarketActivity activity, ArrayList<StickerSection> collections, boolean enableGrid) {
        this.activity = activity;
        this.collections = collections;
        this.enableGrid = enableGrid;
    }

    public void setStickerLists(ArrayList<StickerCategory> featuredStickers,
                                ArrayList<StickerCategory> newStickers,
                                ArrayList<StickerCategory> trendingStickers) {
        this.featuredStickers = featuredStickers;
        this.newStickers = newStickers;
        this.trendingStickers = trendingStickers;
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
        // Both view types inflate the same layout, so the split only keeps row 0 in its own
        // recycling pool.
        if (position == 0)
            return viewTypeDefault;
        else
            return viewTypeOther;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v1;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());


        if (viewType == viewTypeDefault) {
            v1 = inflater.inflate(R.layout.sticker_collection, parent, false);
        } else {
            v1 = inflater.inflate(R.layout.sticker_collection, parent, false);
        }

        return new HomeCollectionHolder(this, v1);
    }

    @Override
    @SuppressLint("NewApi")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        HomeCollectionHolder holderView = (HomeCollectionHolder) holder;

        if (collections.get(position).getTitle() != null)
            holderView.catNameText.setText(collections.get(position).getTitle());

        // The listener captures this bind's position; HomeCollectionClickListener forwards it to
        // onSeeAllClicked.
        holderView.infoLayout.setOnClickListener(new HomeCollectionClickListener(this, position));

        bindNestedList(position, holderView);

        // Keyed by position, overwriting the holder from any earlier bind at that position.
        holders.put(position, holderView);
    }

    public void bindNestedList(int position, HomeCollectionHolder holderView) {
        // The grid layout is tied to index 2, not to a section, so reordering collections gives
        // the grid to whichever section lands at index 2.
        if (position == 2) {
            // On the first bind for a position, an adapter is built and cached only if the section
            // has categories; otherwise nothing is cached and the next bind tries again.
            if (stickerAdapters.get(position) == null) {
                if (collections.get(position).getCategories() != null && collections.get(position).getCategories().size() > 0) {
                    StickerAdapter thumbAdapter = new StickerAdapter(activity, activity, collections.get(position).getCategories(), 0, null);
                    // setGrid and row type 4 make the nested StickerAdapter load icon images; its
                    // default limit still shows at most four items.
                    thumbAdapter.setGrid(true);
                    thumbAdapter.setRowType(4);
                    holderView.stickerList.setLayoutManager(new GridLayoutManager(activity, 3));
                    holderView.stickerList.setAdapter(thumbAdapter);
                    stickerAdapters.put(position, thumbAdapter);
                }
            } else {
                // A recycled holder may still carry another row's adapter. Only in that case is
                // the cached adapter reattached, with a new layout manager, since a layout manager
                // can belong to only one RecyclerView.
                if (holderView.stickerList.getAdapter() != stickerAdapters.get(position)) {
                    holderView.stickerList.setLayoutManager(new GridLayoutManager(activity, 3));
                    holderView.stickerList.setAdapter(stickerAdapters.get(position));
                }
                // The cached adapter holds the section's category list by reference, so this
                // refresh picks up any change made to that list.
                stickerAdapters.get(position).notifyDataSetChanged();
            }
        } else {
            if (stickerAdapters.get(position) == null) {
                if (collections.get(position).getCategories() != null && collections.get(position).getCategories().size() > 0) {
                    // LimitedStickerAdapter counts at most four items whatever row type it is
                    // given.
                    StickerAdapter thumbAdapter = new LimitedStickerAdapter(activity, activity, collections.get(position).getCategories(), 0, null);
                    // On LimitedStickerAdapter, setRowType only stores rowLimit, so this 2 does
                    // not switch to banner images as it would on a plain StickerAdapter.
                    thumbAdapter.setRowType(2);
                    // horizontal, not reversed
                    LinearLayoutManager lm = new LinearLayoutManager(activity, 0, false);
                    holderView.stickerList.setLayoutManager(lm);
                    holderView.stickerList.setAdapter(thumbAdapter);
                    stickerAdapters.put(position, thumbAdapter);
                }
            } else {
                if (holderView.stickerList.getAdapter() != stickerAdapters.get(position)) {
                    holderView.stickerList.setLayoutManager(new LinearLayoutManager(activity, 0, false));
                    holderView.stickerList.setAdapter(stickerAdapters.get(position));
                }
                stickerAdapters.get(position).notifyDataSetChanged();
            }
        }
    }

    public void onSeeAllClicked(int position) {
        openHomeCollectionActivity(position);
    }

    /**
     * Sends the section, the Called code and, for rows 0 to 2, the matching STICKER_BANNER list;
     * toseenew is always 0. For example, a tap on row 1 sends Called = 3 with newStickers, while a
     * tap on row 4 sends Called = 0 and no STICKER_BANNER extra.
     */
    public void openHomeCollectionActivity(int position) {

        Intent intent;
        int called = 0, for_list = 0;
        intent = new Intent(activity, HomeCollectionStickerActivity.class);
        if (position == 0) {
            called = calledFeatured;
            intent.putExtra("STICKER_BANNER", featuredStickers);
        } else if (position == 1) {
            called = calledNew;
            intent.putExtra("STICKER_BANNER", newStickers);
        } else if (position == 2) {
            called = calledTrending;
            intent.putExtra("STICKER_BANNER", trendingStickers);
        }
        StickerSection stickerCollection = collections.get(position);
        intent.putExtra("Called", called);
        intent.putExtra("toseenew", for_list);
        intent.putExtra("StickerCollection", stickerCollection);
        activity.startActivity(intent);
    }


    @Override
    public void onProgress(ApiResponse r, int percent, boolean isforthumb) {

    }

    @Override
    public void onStart(ApiResponse r) {

    }

}
