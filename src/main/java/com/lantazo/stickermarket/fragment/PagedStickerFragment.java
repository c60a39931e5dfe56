/*
 * Shows sticker sections in banner style and pulls further pages from the server when the user
 * pulls up at the end of the list. setData hands over the first sections before onCreateView,
 * which builds the adapter from them. Otherwise the first reply with data builds it. loadMore
 * starts a StickerPageTask that reports back through onStart and onProgress. onProgress parses and
 * appends the new sections, then updateAdapter redraws the list and schedules a scroll to the
 * first new one.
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

public class PagedStickerFragment extends Fragment implements ProgressListener {
    /**
     * Null until sections exist. PagedScrollRunnable checks it before scrolling.
     */
    CollectionAdapter adapter;
    /**
     * Later pages are appended to this same list object.
     */
    ArrayList<StickerSection> stickers;
    RecyclerView recyclerView;

    ViewGroup rootView;
    /**
     * Pages of 10 here. All three values only feed the list URL builder, together with the current
     * section count.
     */
    int pageSize = 10;
    int initialCount = 5;
    int preloadThreshold = 3;
    /**
     * Public so that PagedScrollListener can switch it on and off.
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

        recyclerView.addOnScrollListener(new PagedScrollListener(this));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        refreshLayout = (SwipeRefreshLayoutBottom) rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new PagedRefreshListener(this));

        refreshLayout.setColorSchemeResources(R.color.ringIDColor, R.color.ringIDColor, R.color.ringIDColor);

        // Reads the layout manager and refresh layout, so it must come after both are set up.
        setupAdapter();


        return rootView;
    }

    private void setupAdapter() {
        Logger.debug("setPagerAdapterData", "setAdapterData " + stickers);
        if (stickers != null && stickers.size() > 0) {
            Logger.debug("setPagerAdapterData", "setAdapterData 1 " + stickers.size());

            adapter = new CollectionAdapter(activity, stickers, CollectionAdapter.TYPE_BANNER);
            recyclerView.setAdapter(adapter);

            // There is no -1 case here. Before the first layout lastVisible is -1, which cannot
            // equal a count minus 1 for a non-empty adapter, so refreshing starts disabled until
            // the scroll listener runs after layout.
            int lastVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            refreshLayout.setEnabled(lastVisible == recyclerView.getAdapter().getItemCount() - 1);
        }
    }

    public void loadMore() {
        // When offline, stop the spinner immediately instead of starting a request.
        if (AppUtils.isNetworkConnected(App.getAppContext())) {
            // stickers must already be set, because its size is sent with the paging values.
            String url = StickerUtils.buildListUrlWithCountLimit(stickers.size(), initialCount, pageSize, preloadThreshold);
            Logger.debug("bringMoreCollectionSticker", "url   " + url);

            StickerPageTask task = new StickerPageTask(this, url, 1, 0, -1);
            // executeOnExecutor is available only from Honeycomb. The thread pool stops this task
            // from queuing behind other AsyncTasks on the default serial executor.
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
        // Hides the spinner as soon as the task signals its start.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onProgress(ApiResponse result, int msgId, boolean status) {
        JSONObject json = result.getJson();
        Logger.debug("bringMoreCollectionSticker", "String    " + json.toString());
        refreshLayout.setRefreshing(false);
        // The category map parsed from the raw text is passed, together with the "colList" key, to
        // the collection parser on the same text.
        Map<String, StickerCategory> map = StickerJsonParser.parseCategoryMap(json.toString());
        ArrayList<StickerSection> list = StickerJsonParser.parseCollectionsFromArray(map, json.toString(), "colList");
        int prvCount = 0;
        // prvCount is recorded only when new sections were actually appended: 10 held plus 10
        // received gives prvCount 10. An empty reply leaves it at 0, so no scroll is scheduled.
        if (stickers != null && stickers.size() > 0) {
            if (list != null && list.size() > 0) {
                prvCount = stickers.size();
                stickers.addAll(list);
            }
        } else if (list != null && list.size() > 0) {
            // When no sections were held, the parsed list replaces the data and prvCount stays 0.
            stickers = list;
        }
        Logger.debug("bringMoreCollectionSticker", "after Size    " + (list != null ? list.size() : 0) + "       " + stickers);

        updateAdapter(prvCount);

    }

    public void updateAdapter(int prvCount) {
        if (stickers != null && stickers.size() > 0) {
            // Sections arrive here for the first time when setData gave none. The adapter is built
            // now, and refreshing follows the last-row check.
            if (adapter == null) {
                adapter = new CollectionAdapter(activity, stickers, CollectionAdapter.TYPE_BANNER);
                recyclerView.setAdapter(adapter);
                int lastVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                refreshLayout.setEnabled(lastVisible == recyclerView.getAdapter().getItemCount() - 1);
            } else {
                // Redraw with the appended sections, then move the first of them to the top.
                adapter.notifyDataSetChanged();
                scrollToPosition(prvCount);
            }
        }
    }

    /**
     * Scrolls only to an index that exists, so prv 10 needs at least 11 sections. The runnable is
     * posted 500 ms later so notifyDataSetChanged has been handled first.
     */
    public void scrollToPosition(final int prv) {
        if (prv > 0) {
            if (prv + 1 <= stickers.size()) {
                try {
                    // The adapter is checked when the runnable fires, not now.
                    recyclerView.postDelayed(new PagedScrollRunnable(this, prv), 500);
                } catch (Exception e) {
                }
            }
        }
    }
}
