/*
 * Shows a section's categories in a vertical list with a banner ViewPager, like the collection
 * screen. Here the banner items come from the "STICKER_BANNER" intent extra and are set once in
 * onCreate, and refreshStickers never touches them. fetchStickers requests the next page with the
 * "Called" extra as the list type. That same value returns through StickerPageTask into
 * onProgress, where it selects the id list ("allCat", "pCat" or "nCat") to resolve against the
 * parsed category map before merging new ids. Event 5020 is listened for between onCreate and
 * onDestroy, and back navigation depends on the "toseenew" extra.
 */
package com.lantazo.stickermarket.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.authserver.ResponseListener;
import com.lantazo.core.PacketInfo;
import com.lantazo.ringlite.R;
import com.lantazo.stickermarket.adapter.BannerPagerAdapter;
import com.lantazo.stickermarket.adapter.StickerMoreAdapter;
import com.lantazo.stickermarket.bottomswiper.SwipeRefreshLayoutBottom;
import com.lantazo.stickermarket.listener.CategoryListListener;
import com.lantazo.stickermarket.listener.ProgressListener;
import com.lantazo.stickermarket.download.StickerPageTask;
import com.lantazo.stickermarket.utils.ApiResponse;
import com.lantazo.stickermarket.utils.FixedDurationScroller;
import com.lantazo.stickermarket.utils.StickerCategory;
import com.lantazo.stickermarket.utils.StickerJsonParser;
import com.lantazo.stickermarket.utils.StickerSection;
import com.lantazo.stickermarket.utils.StickerUtils;
import com.lantazo.util.AppUtils;
import com.lantazo.util.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Shows all the stickers of the particular category or collection provided
 */
@SuppressWarnings("ALL")
public class HomeCollectionStickerActivity extends AppCompatActivity implements ResponseListener, ProgressListener, CategoryListListener {
    /**
     * Pull-from-bottom refresh; its spinner is stopped when offline, in onStart and in onProgress.
     */
    public SwipeRefreshLayoutBottom swipeRefresh;
    StickerSection collection;
    /**
     * Set only by setupPager, so with an empty banner it stays null and onPause/onResume skip the
     * timer.
     */
    Handler handler;
    Runnable autoScrollTask;
    ViewPager stickerPager;

    /**
     * List of Stickers showing in the list
     */
    @SuppressLint("ValidFragment")
    RecyclerView stickerList;
    ProgressBar progressBar;
    /**
     * Holds the list from collection.getCategories(); the adapter is built over this reference, so
     * merged entries appear after a notify.
     */
    ArrayList<StickerCategory> stickers;
    Vector<StickerCategory> pagerItems;
    StickerMoreAdapter stickerAdapter;
    PagerAdapter pagerAdapter;
    RelativeLayout holder;
    public TextView titleView;
    public TextView backView;
    public RelativeLayout topBar;

    int pageIndex = 0;
    /**
     * Defines the span count for the sticker list
     */
    int spanCount = 1;
    /**
     * The same array is passed to register and unregister.
     */
    private int[] eventIds = new int[]{5020};
    /**
     * From the "Called" extra (default 0); it is sent to the URL builder and as the task's tab,
     * and must match one of the request codes below for replies to be merged.
     */
    int calledFrom = 0;

    /**
     * Represents the page-size of the API
     */
    int pageSizeLimit = 10;
    /**
     * ToCheck If sticker is loading or not
     */
    boolean isLoading = false;

    /**
     * Type of Category to be called in order to get sticker list from url
     */
    int requestAllCat = 2;
    int requestPopularCat = 5;
    int requestNewCat = 3;

    /**
     * When 1, back navigation opens the sticker market
     */
    int backTarget = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the first fetch lets event 5020 reach this activity while loading.
        CommunicationProvider.getInstance().registerListener(eventIds, this);
        setContentView(R.layout.frag_collection);
        swipeRefresh = (SwipeRefreshLayoutBottom) findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.ringIDColor,
                R.color.ringIDColor,
                R.color.ringIDColor);
        // Must be present, since its categories, title and colours are read in onCreate and
        // onResume.
        collection = (StickerSection) getIntent().getSerializableExtra("StickerCollection");
        calledFrom = getIntent().getIntExtra("Called", 0);
        backTarget = getIntent().getIntExtra("toseenew", 0);
        stickers = new ArrayList<>();
        stickers = collection.getCategories();
        Logger.debug("setpager", "Befor   " + stickers);
        stickerPager = (ViewPager) findViewById(R.id.pager);
        holder = (RelativeLayout) findViewById(R.id.re_holder);
        progressBar = (ProgressBar) findViewById(R.id.pr_wait);
        stickerList = (RecyclerView) findViewById(R.id.rv_sticker);
        // Top bar for navigation
        titleView = (TextView) findViewById(R.id.tv_mid_title);
        backView = (TextView) findViewById(R.id.tv_back);
        topBar = (RelativeLayout) findViewById(R.id.re_top);
        // vertical orientation
        LinearLayoutManager lm = new LinearLayoutManager(this, 1, false);
        stickerList.setLayoutManager(lm);
        // The text colour must parse as hex after "#", or Color.parseColor throws.
        holder.setBackgroundColor(Color.parseColor("#" + collection.getTextColor()));
        stickerList.addOnScrollListener(new HomeCollectionScrollListener(this));
        swipeRefresh.setOnRefreshListener(new HomeCollectionSwipeCallback(this));
        // Shows the intent's categories at once, before the network reply.
        refreshStickers();
        fetchStickers();
        // The extra must be present, because addAll on a null collection throws
        // NullPointerException.
        ArrayList<StickerCategory> banner = (ArrayList<StickerCategory>) getIntent().getSerializableExtra("STICKER_BANNER");
        pagerItems = new Vector<>();
        pagerItems.addAll(banner);
        // Runs after pagerItems is filled; an empty banner leaves the pager without an adapter.
        setupPager();
        Logger.debug("PagerSize", "random size " + pagerItems.size());
    }

    /**
     * Server call for collection sticker and
     * points to the particular collection
     */
    public void fetchStickers() {
        if (AppUtils.isNetworkConnected(this)) {
            // The offset is the number of categories held, so each request continues after them,
            // `pageSizeLimit` at a time.
            String url = StickerUtils.buildListUrl(stickers.size(), pageSizeLimit, calledFrom);
            // `calledFrom` is passed as the tab so onProgress knows which id list to read.
            StickerPageTask spt = new StickerPageTask(this, url, 1, calledFrom, -1);
            // From API 11, execute() is serial; the pool executor lets this run alongside other
            // AsyncTasks.
            if (Build.VERSION.SDK_INT >= 11) {
                spt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                spt.execute();
            }
        } else {
            if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    /**
     * Stops scrolling when app is in background
     */
    @Override
    public void onPause() {
        super.onPause();
        if (handler != null)
            handler.removeCallbacks(autoScrollTask);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();
        // Cancelling before re-posting keeps one pending tick, which fires after 5 seconds.
        if (handler != null) {
            handler.removeCallbacks(autoScrollTask);
            handler.postDelayed(autoScrollTask, 5000L);
        }
        backView.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(collection.getTitle());
        backView.setText(getString(R.string.ring_market));
        holder.setBackgroundColor(Color.parseColor("#" + collection.getTextColor()));
        topBar.setOnClickListener(new HomeCollectionBackListener(this));
    }

    /**
     * Sets up the pager with new values
     */
    public void setupPager() {
        // Without banner items no adapter or timer is created.
        if (pagerItems != null && pagerItems.size() > 0) {
            pagerAdapter = new BannerPagerAdapter(this, pagerItems,this);
            stickerPager.setAdapter(pagerAdapter);
            // Replace the pager's scroller
            try {
                Field mScroller;
                mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                FixedDurationScroller scroller = new FixedDurationScroller(stickerPager.getContext(), null);
                mScroller.set(stickerPager, scroller);
            } catch (NoSuchFieldException e) {
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            }
            // Preparing the timer for auto scroll
            handler = new Handler();
            // Auto-scroll starts 5 seconds after the banner is set.
            autoScrollTask = new HomeBannerAutoScroller(this);
            handler.postDelayed(autoScrollTask, 5000L);
        }
    }

    /**
     * Sets up the recycler view for showing the stickers
     */
    final void refreshStickers() {
        Logger.debug("StickeronPostExecute", "Size  " + stickers.size());
        if (stickers != null && stickers.size() > 0) {
            // The adapter is created once; later calls only notify it, and unlike the collection
            // screen the banner is not rebuilt.
            if (stickerAdapter == null) {
                stickerAdapter = new StickerMoreAdapter(this, this, stickers, spanCount, collection.getBackgroundColor());
                stickerList.setAdapter(stickerAdapter);
            } else {
                stickerAdapter.notifyDataSetChanged();
                notifyListChanged();
            }
        }
    }

    public void notifyListChanged(){
        try {
            // Posting defers the update past the RecyclerView's current layout pass; exceptions
            // are ignored.
            stickerList.post(new HomeCollectionRefresher(this));
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // With backTarget 1 the sticker market is opened and this activity finished, so back leads
        // there; otherwise the default back behaviour applies.
        if (backTarget == 1) {
            StickerMarketActivity.launch(this);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCategoriesLoaded(StickerCategory sticker, ArrayList<StickerCategory> categories) {
        // Passes the clicked category and the full list so the single-sticker screen can page
        // through them.
        Intent i = new Intent(this, SingleStickerActivity.class);
        i.putExtra("Stickerfrom", SingleStickerActivity.FROM_LIST);
        i.putExtra("RingIdSticker", sticker);
        i.putExtra(SingleStickerActivity.STICKER_LIST, categories);
        i.putExtra("Stickertitle", sticker.getName());
        startActivity(i);
    }

    @Override
    public void onMessage(PacketInfo packetInfo) {

    }

    @Override
    public void onResult(int action, Object object) {
        Logger.debug("ACTION_STICKER_CHANGE_BASEDON_CATID", "onLocalDataReceived:");
        // Only action 5020 with an Integer payload causes a reload, run through runOnUiThread so
        // views change on the main thread.
        switch (action) {

            case 5020:
                if (Integer.class.isInstance(object)) {
                    Integer catId = (Integer) object;
                    runOnUiThread(new HomeCollectionReloader(this));
                }
                break;
            default:
                break;

        }

    }

    @Override
    public void onDestroy() {
        // Unregisters with the same ids so the provider stops calling this activity.
        CommunicationProvider.getInstance().unregisterListener(eventIds, this);
        super.onDestroy();
    }

    @Override
    public void onStart(ApiResponse result) {
        // Failure path of StickerPageTask: the shown list is kept and only the spinner stops.
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onProgress(ApiResponse result, int calledFrom, boolean status) {
        JSONObject json = result.getJson();
        // Maps category keys to categories; each branch below resolves its id list through this
        // map.
        Map<String, StickerCategory> sections = StickerJsonParser.parseCategoryMap(json.toString());
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        if (stickers != null) {
            /**
             * For All Stickers
             */
            if (calledFrom == requestAllCat) {
                ArrayList<Integer> id = StickerJsonParser.parseIntList(json.toString(), "allCat");
                ArrayList<StickerCategory> cat = StickerJsonParser.resolveCategoryList(sections, id);
                Logger.debug("bringMoreCollectionSticker", "Size    " + cat.size() + "     " + stickers.size());
                for (StickerCategory category : cat) {
                    if (!containsSticker(category))
                        stickers.add(category);
                }
                Logger.debug("bringMoreCollectionSticker", "After Size    " + cat.size() + "     " + stickers.size());
            }
            /**
             * For Popular Stickers
             */
            else if (calledFrom == requestPopularCat) {
                ArrayList<Integer> pid = StickerJsonParser.parseIntList(json.toString(), "pCat");
                ArrayList<StickerCategory> popCat = StickerJsonParser.resolveCategoryList(sections, pid);
                for (StickerCategory category : popCat) {
                    if (!containsSticker(category))
                        stickers.add(category);
                }
            }
            /**
             * For New Stickers
             */
            else if (calledFrom == requestNewCat) {
                ArrayList<Integer> nid = StickerJsonParser.parseIntList(json.toString(), "nCat");
                ArrayList<StickerCategory> newCat = StickerJsonParser.resolveCategoryList(sections, nid);
                for (StickerCategory category : newCat) {
                    if (!containsSticker(category))
                        stickers.add(category);
                }
            }
            // Runs for any code once `stickers` is non-null, so an unmatched code still refreshes
            // the list without changes.
            refreshStickers();
        }
    }

    /**
     * Matches by category id with a linear scan, so each merged item is checked against the whole
     * list.
     */
    boolean containsSticker(StickerCategory sticker) {
        for (StickerCategory m : stickers) {
            if (sticker.getCategoryId() == m.getCategoryId())
                return true;
        }
        return false;
    }


}
