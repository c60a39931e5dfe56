/*
 * Shows a vertical list of sticker sections and appends more from the server when the user pulls
 * up at the bottom. setData should supply the first sections before the view is created, because
 * onCreateView builds the adapter from them; if none are given, the first successful load creates
 * the adapter. A bottom pull calls loadMore, which starts a StickerPageTask with this fragment as
 * its listener. onProgress parses the reply, appends to the section list and calls updateAdapter,
 * which redraws the list and scrolls the first new section to the top.
 */
package com.lantazo.stickermarket.fragment;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.stickermarket.activity.StickerMarketActivity;
import com.lantazo.stickermarket.adapter.CollectionAdapter;
import com.lantazo.stickermarket.bottomswiper.SwipeRefreshLayoutBottom;
import com.lantazo.stickermarket.download.StickerPageTask;
import com.lantazo.stickermarket.listener.ProgressListener;
import com.lantazo.stickermarket.utils.ApiResponse;
import com.lantazo.stickermarket.utils.StickerCategory;
import com.lantazo.stickermarket.utils.StickerJsonParser;
import com.lantazo.stickermarket.utils.StickerSection;
import com.lantazo.stickermarket.utils.StickerUtils;
import com.lantazo.util.AppUtils;
import com.lantazo.util.Logger;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class CollectionStickerFragment extends Fragment implements ProgressListener {
    /**
     * Stays null until there are sections to show. CollectionScrollRunnable checks it before it
     * scrolls.
     */
    CollectionAdapter adapter;
    /**
     * Holds the sections for the adapter. Later pages are added to this same list object with
     * addAll.
     */
    ArrayList<StickerSection> stickers;
    RecyclerView recyclerView;

    ViewGroup rootView;
    /**
     * These three values are used only when building the list URL, together with the loaded count.
     * This fragment asks for pages of 20.
     */
    int pageSize = 20;
    int initialCount = 5;
    int preloadThreshold = 3;
    /**
     * Public because CollectionScrollListener toggles it after every scroll.
     */
    public SwipeRefreshLayoutBottom refreshLayout;
    StickerMarketActivity activity;

    public void setData(ArrayList<StickerSection> stickers, StickerMarketActivity activity) {
        Logger.debug("setPagerAdapterData", "Data Set");
        this.stickers = stickers;
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.stricker_list, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_sticker);
        recyclerView.addOnScrollListener(new CollectionScrollListener(this));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        refreshLayout = (SwipeRefreshLayoutBottom) rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new CollectionRefreshListener(this));

        refreshLayout.setColorSchemeResources(R.color.ringIDColor, R.color.ringIDColor, R.color.ringIDColor);

        // Must run after the layout manager and refresh layout are assigned, because it reads
        // both.
        setupAdapter();


        return rootView;
    }

    private void setupAdapter() {
        Logger.debug("setPagerAdapterData", "setAdapterData " + stickers);
        if (stickers != null && stickers.size() > 0) {
            Logger.debug("setPagerAdapterData", "setAdapterData 1 " + stickers.size());

            adapter = new CollectionAdapter(activity, stickers, CollectionAdapter.TYPE_COLLECTION);
            recyclerView.setAdapter(adapter);

            // No layout pass has run yet right after setAdapter, so this is normally -1 and
            // refreshing starts enabled. After the first layout the scroll listener recomputes it.
            int lastVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            Logger.debug("setPagerAdapterData", "size  " + (recyclerView.getAdapter().getItemCount() - 1) + "      " + lastVisible);
            if (lastVisible < 0) {
                refreshLayout.setEnabled(true);
            } else {
                refreshLayout.setEnabled(lastVisible == recyclerView.getAdapter().getItemCount() - 1);
            }
        }
    }

    public void loadMore() {
        // When offline, the spinner is stopped at once so the pull does not leave it spinning.
        if (AppUtils.isNetworkConnected(App.getAppContext())) {
            // stickers must be non-null here because its size goes into the URL along with the
            // paging values.
            String url = StickerUtils.buildListUrlWithCountLimit(stickers.size(), initialCount, pageSize, preloadThreshold);
            Logger.debug("bringMoreCollectionSticker", "url   " + url);

            StickerPageTask task = new StickerPageTask(this, url, 1, 0, -1);
            // executeOnExecutor exists only from Honeycomb. The thread pool lets this task run
            // beside other AsyncTasks instead of waiting behind them on the default serial
            // executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onStart(ApiResponse result) {
        // Hides the refresh indicator as soon as the task reports that it has started.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onProgress(ApiResponse result, int msgId, boolean status) {
        // Both parsers get the raw JSON text. The category map from the first parser is passed to
        // the second along with the "colList" key.
        JSONObject json = result.getJson();
        Logger.debug("bringMoreCollectionSticker", "String    " + json.toString());
        refreshLayout.setRefreshing(false);
        Map<String, StickerCategory> map = StickerJsonParser.parseCategoryMap(json.toString());
        ArrayList<StickerSection> list = StickerJsonParser.parseCollectionsFromArray(map, json.toString(), "colList");
        int prvCount = 0;
        // prvCount is the old size, which is the index of the first appended section: 20 held plus
        // 20 received gives 40 and prvCount 20. It is also taken when nothing arrives, and then
        // scrollToPosition does nothing because 21 > 20.
        if (stickers != null && stickers.size() > 0) {
            prvCount = stickers.size();
            if (list != null && list.size() > 0) {
                stickers.addAll(list);
            }
        } else if (list != null && list.size() > 0) {
            // When no sections were held, the parsed list becomes the data and prvCount stays 0,
            // so no scroll follows.
            stickers = list;
        }
        Logger.debug("bringMoreCollectionSticker", "after Size    " + (list != null ? list.size() : 0) + "       " + stickers);

        updateAdapter(prvCount);

    }

    public void updateAdapter(int prvCount) {
        if (stickers != null && stickers.size() > 0) {
            // This branch runs when sections first appear after setData gave none. The list has
            // not been laid out yet, so lastVisible is -1 and refreshing starts off until the
            // scroll listener checks again.
            if (adapter == null) {
                adapter = new CollectionAdapter(activity, stickers, CollectionAdapter.TYPE_COLLECTION);
                recyclerView.setAdapter(adapter);
                int lastVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                refreshLayout.setEnabled(lastVisible == recyclerView.getAdapter().getItemCount() - 1);
            } else {
                // With an adapter already in place, redraw everything and then bring the first
                // appended section to the top.
                adapter.notifyDataSetChanged();
                scrollToPosition(prvCount);
            }
        }
    }

    /**
     * Only scrolls to an index that exists: prv 20 needs at least 21 sections. It runs 500 ms
     * later on the UI thread, after notifyDataSetChanged has returned.
     */
    public void scrollToPosition(final int prv) {
        // A prv of 0 comes from a first load, so the list keeps its current position.
        if (prv > 0) {
            if (prv + 1 <= stickers.size()) {
                try {
                    // The runnable checks the adapter when it fires, not when it is posted.
                    recyclerView.postDelayed(new CollectionScrollRunnable(this, prv), 500);
                } catch (Exception e) {
                }
            }
        }
    }
}
