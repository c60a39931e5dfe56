/*
 * Shows one sticker section as a vertical list of its categories plus a banner ViewPager of the
 * first ten, both built over the `stickers` list taken from the "StickerCollection" intent extra.
 * fetchStickers asks for the next page through StickerPageTask, using the current list size as the
 * offset. The task calls back onProgress on success, which merges new categories by id, or onStart
 * on failure, which only stops the refresh spinner. refreshStickers then updates the list and
 * rebuilds the banner, whose auto-scroll timer lives in `handler`/`autoScrollTask` and is stopped
 * in onPause and re-armed in onResume. The activity registers for event 5020 in onCreate and must
 * unregister in onDestroy with the same `eventIds`.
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
import com.lantazo.stickermarket.adapter.CollectionAdapter;
import com.lantazo.stickermarket.adapter.StickerMoreAdapter;
import com.lantazo.stickermarket.bottomswiper.SwipeRefreshLayoutBottom;
import com.lantazo.stickermarket.download.StickerPageTask;
import com.lantazo.stickermarket.listener.CategoryListListener;
import com.lantazo.stickermarket.listener.ProgressListener;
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
 * Shows the sticker list of a certain collection
 */
@SuppressLint("ValidFragment")
public class CollectionStickerActivity extends AppCompatActivity implements ResponseListener, ProgressListener, CategoryListListener {
    /**
     * Pull-from-bottom refresh; its spinner is switched off in fetchStickers when offline, in
     * onProgress and in onStart, so each request path ends the refresh.
     */
    public SwipeRefreshLayoutBottom swipeRefresh;
    ViewPager stickerPager;
    /**
     * Section passed in the intent; onCreate and onResume dereference it, so the extra must be
     * present.
     */
    StickerSection collection;
    /**
     * Created only by setupPager, so it stays null while no banner has been built, and onPause
     * then has nothing to cancel.
     */
    Handler handler;
    Runnable autoScrollTask;
    /**
     * List of Stickers showing in the list
     */
    @SuppressLint("ValidFragment")
    RecyclerView stickerList;
    ProgressBar progressBar;
    /**
     * Holds the list returned by collection.getCategories(); the adapter is built over this same
     * reference, so appends in onProgress show up after notifyDataSetChanged.
     */
    ArrayList<StickerCategory> stickers;
    /**
     * Rebuilt on every setupPager call from at most the first ten entries of `stickers`.
     */
    Vector<StickerCategory> pagerItems;
    StickerMoreAdapter stickerAdapter;
    PagerAdapter pagerAdapter;
    RelativeLayout holder;


    int pageIndex = 0;
    int spanCount = 1;
    public TextView titleView;
    public TextView backView;
    public RelativeLayout topBar;
    /**
     * The same array is used to register and unregister, so the provider drops exactly the ids it
     * was given.
     */
    private int[] eventIds = new int[]{5020};
    /**
     * Page length sent with `stickers.size()` as the offset, so each request asks for the entries
     * after those already held.
     */
    int pageSize = 10;
    /**
     * From the "Sticker_from" extra (default 0); it picks the URL builder in fetchStickers and is
     * passed to StickerPageTask as its tab.
     */
    int sourceType = 0;
    /**
     * Used with the category-id URL in fetchStickers; `sortByCat` is used with the title URL.
     */
    int sortAll = 11;
    int sortByCat = 21;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommunicationProvider.getInstance().registerListener(eventIds, this);
        setContentView(R.layout.frag_collection);
        // Must run before any view setup that reads the section, because the background colour and
        // the adapter both come from it.
        collection = (StickerSection) getIntent().getSerializableExtra("StickerCollection");
        sourceType = getIntent().getIntExtra("Sticker_from", 0);
        stickers = new ArrayList<>();
        stickers = collection.getCategories();
        swipeRefresh = (SwipeRefreshLayoutBottom) findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.ringIDColor,
                R.color.ringIDColor,
                R.color.ringIDColor);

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
        // Color.parseColor throws IllegalArgumentException unless the text colour is a hex value
        // such as "RRGGBB", since only "#" is prepended.
        holder.setBackgroundColor(Color.parseColor("#"+collection.getTextColor()));
        // Shows the categories already carried by the intent before the network reply arrives.
        refreshStickers();
        // Requests the page following those entries, because the offset is the current list size.
        fetchStickers();
        stickerList.addOnScrollListener(new CollectionScrollListener(this));
        swipeRefresh.setOnRefreshListener(new CollectionSwipeListener(this));
    }

    /**
     * Server call for collection sticker and
     * points to the particular collection
     */
    public void fetchStickers() {
        // When offline no request is made, and only a running refresh spinner is stopped so it
        // does not spin forever.
        if (AppUtils.isNetworkConnected(this)) {
            String url;
            // A collection source is addressed by its title; any other source is addressed by the
            // section id.
            if (sourceType == CollectionAdapter.TYPE_COLLECTION) {
                url = StickerUtils.buildListUrlWithLang(stickers.size(), pageSize, sortByCat, collection.getTitle());
            } else {
                url = StickerUtils.buildListUrlWithCatId(stickers.size(), pageSize, sortAll, collection.getId());
            }
            // Page 1 and limit -1 are passed through to StickerApiClient; `sourceType` comes back
            // to onProgress as its `extra` argument.
            StickerPageTask spt = new StickerPageTask(this, url, 1, sourceType, -1);
            // From API 11, execute() runs tasks one at a time, so the pool executor lets this
            // fetch run alongside other AsyncTasks.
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

    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner from advancing while the activity is not visible.
        if (handler != null)
            handler.removeCallbacks(autoScrollTask);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();
        backView.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(collection.getTitle());
        backView.setText(getString(R.string.ring_market));
        holder.setBackgroundColor(Color.parseColor("#" + collection.getTextColor()));
        topBar.setOnClickListener(new BackClickListener(this));
        // Removing before posting leaves a single pending tick, so returning from pause does not
        // double the scroll speed; the first tick fires after 5 seconds.
        if (handler != null && autoScrollTask != null) {
            handler.removeCallbacks(autoScrollTask);
            handler.postDelayed(autoScrollTask, 5000L);
        }
    }


    /**
     * Checks If sticker already exist or not
     *
     * @param sticker this can be new or old
     * @return return true if exist otherwise false
     */
    boolean containsSticker(StickerCategory sticker) {
        // Linear scan by category id, so merging a page of m items into n existing ones costs
        // about n×m comparisons.
        for (StickerCategory m : stickers) {
            if (sticker.getCategoryId() == m.getCategoryId())
                return true;
        }
        return false;
    }



    @Override
    public void onProgress(ApiResponse result, int extra, boolean status) {
        // Only reached from StickerPageTask's success branch, where the JSON was already checked
        // to be non-null with a true "sucs".
        JSONObject json = result.getJson();
        Map<String, StickerCategory> sections = StickerJsonParser.parseCategoryMap(json.toString());
        // The section is rebuilt from the "col" entry, resolving its categories through the map
        // parsed just above.
        StickerSection section = StickerJsonParser.parseSingleCollection(sections, json.toString(), "col");
        Logger.debug("bringMoreCollectionSticker", "Size   " + result.toString());
        // The spinner is stopped before merging, so a reply that yields no section still ends the
        // refresh.
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        // With no section, nothing is merged, but refreshStickers still runs.
        if (stickers != null && section != null) {
            Logger.debug("bringMoreCollectionSticker", "Befor Size=    " + section.getCategories().size() + "     " + stickers.size());
            // Only unseen ids are appended, in reply order; for example, held ids [1,2,3] and a
            // reply of [3,4] leave [1,2,3,4].
            for (StickerCategory cat : section.getCategories()) {
                if (!containsSticker(cat))
                    stickers.add(cat);
            }
            Logger.debug("bringMoreCollectionSticker", "After Size=    " + section.getCategories().size() + "     " + stickers.size());
        }
        refreshStickers();

    }

    /**
     * Sets up the pager with new values
     */
    public void setupPager() {
        pagerItems = new Vector<>();
        // Takes the first ten entries; with 15 stickers the banner shows indexes 0 to 9.
        if (stickers.size() <= 10) {
            // Max 10 stickers
            pagerItems.addAll(stickers);
        } else {
            // Simple pick up 10 stickers from collection for showing
            for (int i = 0; i < 10; i++) {
                pagerItems.add(stickers.get(i));
            }
        }
        // With no items the old adapter and timer are left as they are.
        if (pagerItems.size() > 0) {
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
            if (handler != null)
                handler.removeCallbacks(autoScrollTask);
            // The new Handler binds to the calling thread's looper, which is the main thread here,
            // since this runs from onCreate or after a task finishes.
            handler = new Handler();
            autoScrollTask = new AutoScrollRunnable(this);
            handler.postDelayed(autoScrollTask, 5000L);
        }
    }

    /**
     * Sets up the recycler view for showing the stickers
     */
    final void refreshStickers() {
        // An empty or null list leaves both the list and the banner untouched.
        if (stickers != null && stickers.size() > 0) {
            // The adapter is created once over `stickers`; later calls only notify it of changes.
            if (stickerAdapter == null) {
                // Initially the adapter is not loaded, set it on the list
                stickerAdapter = new StickerMoreAdapter(this, this, stickers, spanCount, collection.getBackgroundColor());
                stickerList.setAdapter(stickerAdapter);
            } else {
                // This is not first time so the adapter is already loaded,simple refresh this.
                stickerAdapter.notifyDataSetChanged();
                notifyListChanged();
            }
            // The banner is rebuilt after every change, which restarts its 5-second timer and
            // reflects the current first ten entries.
            setupPager();
        }
    }

    public void notifyListChanged(){
        try {
            // Posting defers the update until the RecyclerView is past its current layout pass;
            // any exception is ignored.
            stickerList.post(new CollectionStickerUpdater(this));
        } catch (Exception e) {
        }
    }

    @Override
    public void onStart(ApiResponse result) {
        // Failure callback from StickerPageTask: the list already shown is kept and only the
        // spinner is stopped.
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onCategoriesLoaded(StickerCategory clickedCategory, ArrayList<StickerCategory> categories) {
        // Opens the single-sticker screen with the clicked category and the whole list, so that
        // screen can move between entries.
        Intent i = new Intent(this, SingleStickerActivity.class);
        i.putExtra("Stickerfrom", SingleStickerActivity.FROM_LIST);
        i.putExtra("RingIdSticker", clickedCategory);
        i.putExtra(SingleStickerActivity.STICKER_LIST, categories);
        i.putExtra("Stickertitle", clickedCategory.getName());
        startActivity(i);
    }

    @Override
    public void onMessage(PacketInfo packetInfo) {

    }

    @Override
    public void onResult(int action, Object object) {
        Logger.debug("ACTION_STICKER_CHANGE_BASEDON_CATID", "onLocalDataReceived:");
        // Only action 5020 carrying an Integer triggers a reload; every other action is ignored.
        switch (action) {

            case 5020:
                if (Integer.class.isInstance(object)) {
                    Integer catId = (Integer) object;
                    // runOnUiThread makes the reload touch views on the main thread, whatever
                    // thread delivered the event.
                    runOnUiThread(new CollectionStickerReloader(this));
                }
                break;
            default:
                break;

        }

    }


    @Override
    public void onDestroy() {
        // Unregistering here stops the provider from calling back into a destroyed activity.
        CommunicationProvider.getInstance().unregisterListener(eventIds, this);
        super.onDestroy();
    }
}
