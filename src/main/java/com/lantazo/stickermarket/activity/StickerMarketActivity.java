/*
 * Hosts the sticker market screen: a tab layout over a swipe-controllable pager holding home,
 * category and language fragments. onCreate binds the views and, when online, starts one API
 * request. onSuccess parses the response into sticker lists, sections and banners and then runs
 * StickerMarketReloader on the UI thread. onFailure and the offline path build the pager at once
 * from whatever lists are already set. Picking a category opens SingleStickerActivity in FROM_LIST
 * mode with the list shown. Local event 5020 refreshes the current tab through
 * StickerMarketRefresher.
 */
package com.lantazo.stickermarket.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.authserver.ResponseListener;
import com.lantazo.core.PacketInfo;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.stickermarket.download.StickerApiTask;
import com.lantazo.stickermarket.fragment.CollectionStickerFragment;
import com.lantazo.stickermarket.fragment.PagedStickerFragment;
import com.lantazo.stickermarket.fragment.StickerPagerFragment;
import com.lantazo.stickermarket.listener.CategoryListListener;
import com.lantazo.stickermarket.listener.CategoryResultListener;
import com.lantazo.stickermarket.utils.ApiResponse;
import com.lantazo.stickermarket.utils.CustomViewPager;
import com.lantazo.stickermarket.utils.StickerCategory;
import com.lantazo.stickermarket.utils.StickerJsonParser;
import com.lantazo.stickermarket.utils.StickerSection;
import com.lantazo.stickermarket.utils.StickerUtils;
import com.lantazo.util.AppUtils;
import com.lantazo.util.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Activity for the sticker market; holds three tabs: home, category and language
 */
public class StickerMarketActivity extends AppCompatActivity implements ResponseListener, CategoryResultListener, CategoryListListener {
    /**
     * Set to the newest activity in onCreate; onDestroy does not clear it.
     */
    public static StickerMarketActivity instance;

    /**
     * this tab layout is for tab selection
     */
    private TabLayout tabLayout;

    /**
     * All details sticker
     */
    public static StickerCategory featuredSticker = null;

    /**
     * custom pager that can enables or disables swipe
     */
    private CustomViewPager viewPager;

    /**
     * constant names of tabs
     */
    private static final String[] TAB_NAMES = {"New", "Free", "Top", "Colc"};

    /**
     * current tab
     */
    static int currentTab = 0;

    /**
     * tab count
     */
    static int TAB_COUNT = 3;

    /**
     * tab fragments
     */
    StickerPagerFragment homeFragment;

    /**
     * Receives languages and is shown as the third tab.
     */
    CollectionStickerFragment languageFragment;

    /**
     * Receives collections and is shown as the second tab.
     */
    PagedStickerFragment collectionFragment;

    ArrayList<StickerSection> collections;

    ArrayList<StickerSection> languages;

    /**
     * all stickers mapped by their categoryId
     */
    LinkedHashMap<String, StickerCategory> stickersById;

    /**
     * populars banners
     */
    ArrayList<StickerCategory> popularBanners;

    /**
     * new banners
     */
    ArrayList<StickerCategory> newBanners;

    /**
     * allbanners
     */
    ArrayList<StickerCategory> allBanners;

    /**
     * the main layout holding stickers
     */
    LinearLayout stickerHolder;

    /**
     * variables for tabs
     */
    int initialTab = 0, tabIndex = 0;

    /**
     * All three lists are replaced on each onSuccess and handed to the home fragment by
     * setupPager.
     */
    ArrayList<StickerCategory> popularStickers, allStickers, newStickers;

    /**
     * the toolbar in this layout
     */
    Toolbar toolbar;

    /**
     * Relative layout for top title
     */
    public RelativeLayout topLayout;

    RelativeLayout homeLayout;


    /**
     * TextView as the mid-tile
     */
    public TextView midTitle;


    /**
     * TextView as the back title
     */
    public TextView backView;
    /**
     * progress bar for showing wait dialog
     */
    @SuppressLint("ValidFragment")
    ProgressBar progressBar;
    /**
     * Search icon variable
     */
    ImageView searchIcon;

    final int tabCount = 3;
    /**
     * Resolved from application resources when the activity object is constructed. The order
     * matches the addFragment calls in setupPager.
     */
    String[] tabTitles = new String[]{App.getAppContext().getResources().getString(R.string.sticker_home),
            App.getAppContext().getResources().getString(R.string.sticker_category),
            App.getAppContext().getResources().getString(R.string.language)};
    private int [] eventIds = {5020};

    @Override
    public void onFailure(ApiResponse result, int requestType) {
        // The pager is still built on failure, so the tabs appear with the lists already held.
        progressBar.setVisibility(View.GONE);
        stickerHolder.setVisibility(View.VISIBLE);
        setupPager();
    }

    @SuppressLint({ "NewApi", "NewApi" }) @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onSuccess(ApiResponse result, int requestType) {
        progressBar.setVisibility(View.GONE);
        stickerHolder.setVisibility(View.VISIBLE);
        Logger.debug("resultSucess", "result   " + result.getJson().toString());
        popularStickers = new ArrayList<StickerCategory>();
        allStickers = new ArrayList<StickerCategory>();
        newStickers = new ArrayList<StickerCategory>();
        collections = new ArrayList<StickerSection>();
        languages = new ArrayList<StickerSection>();
        stickersById = new LinkedHashMap<String, StickerCategory>();
        popularBanners = new ArrayList<StickerCategory>();
        allBanners = new ArrayList<StickerCategory>();
        newBanners = new ArrayList<StickerCategory>();
        JSONObject json = result.getJson();
        Map<String, StickerCategory> stickerMap = StickerJsonParser.parseCategoryMap(json.toString());
        ArrayList<Integer> popularCategoryIds = StickerJsonParser.parseIntList(json.toString(), "pCat");
        ArrayList<Integer> allCategoryIds = StickerJsonParser.parseIntList(json.toString(), "allCat");
        ArrayList<Integer> newCategoryIds = StickerJsonParser.parseIntList(json.toString(), "nCat");
        popularStickers = StickerJsonParser.resolveCategoryList(stickerMap, popularCategoryIds);
        allStickers = StickerJsonParser.resolveCategoryList(stickerMap, allCategoryIds);
        newStickers = StickerJsonParser.resolveCategories(stickerMap, newCategoryIds);
        collections = StickerJsonParser.parseCollectionsFromArray(stickerMap, json.toString(), "colList");
        languages = StickerJsonParser.parseCollectionsByKey(stickerMap, json.toString(), "langLst");
        popularBanners = StickerJsonParser.parseCategoryList(json.toString(), "plrBnr");
        allBanners = StickerJsonParser.parseCategoryList(json.toString(), "allBnr");
        newBanners = StickerJsonParser.parseCategoryList(json.toString(), "nwBnr");
        // Every field is assigned before the reloader is posted, so it sees the complete parsed
        // set.
        runOnUiThread(new StickerMarketReloader(this));
    }


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_market);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (CustomViewPager) findViewById(R.id.sticker_pager);

        popularStickers = new ArrayList<StickerCategory>();
        allStickers = new ArrayList<StickerCategory>();
        newStickers = new ArrayList<StickerCategory>();
        collections = new ArrayList<StickerSection>();
        stickersById = new LinkedHashMap<String, StickerCategory>();
        progressBar = (ProgressBar) findViewById(R.id.pr_wait);
        progressBar.bringToFront();
        stickerHolder = (LinearLayout) findViewById(R.id.ln_sticker_holder);
        instance = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        midTitle = (TextView) findViewById(R.id.tv_mid_title);
        backView = (TextView) findViewById(R.id.tv_back);
        topLayout = (RelativeLayout) findViewById(R.id.re_top);
        homeLayout = (RelativeLayout) findViewById(R.id.re_home);
        searchIcon = (ImageView) findViewById(R.id.im_search);

        // Only the online path starts a request. Offline, the pager is built directly and
        // onSuccess never runs.
        if (AppUtils.isNetworkConnected(this)) {
            StickerApiTask apiTask = new StickerApiTask(this, StickerUtils.getStickerHandlerUrlWithParams(),
                    1, -1);
            apiTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            progressBar.setVisibility(View.GONE);
            setupPager();
        }

        // Registered after the request starts; unregistered in onDestroy before super.
        CommunicationProvider.getInstance().registerListener(eventIds, this);

    }


    /**
     * The body is empty and super is not called, so nothing is written to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        midTitle.setVisibility(View.GONE);
        backView.setVisibility(View.VISIBLE);
        backView.setText(getString(R.string.ring_market));
        topLayout.setOnClickListener(new StickerMarketBackListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Applies only a slide-back transition, whatever the request or result code.
        overridePendingTransition(R.anim.slide_in_left_activity, R.anim.slide_out_right_activity);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCategoriesLoaded(StickerCategory selected, ArrayList<StickerCategory> stickers) {
        // selected must not be null, since its name is read for the title extra. The full list is
        // passed so the details screen can show the neighboring categories.
        Intent intent = new Intent(this, SingleStickerActivity.class);
        intent.putExtra("Stickerfrom", SingleStickerActivity.FROM_LIST);
        intent.putExtra("RingIdSticker", selected);
        intent.putExtra(SingleStickerActivity.STICKER_LIST, stickers);
        intent.putExtra("Stickertitle", selected.getName());
        startActivity(intent);

    }

    @Override
    public void onMessage(PacketInfo packetInfo) {

    }

    @Override
    public void onDestroy() {
        CommunicationProvider.getInstance().unregisterListener(eventIds, this);
        super.onDestroy();
    }

    @Override
    public void onResult(int eventId, Object data) {
            switch(eventId){
                case 5020:
                    // Any Integer payload refreshes the current tab; completedStickerId is not
                    // compared with anything.
                    if (Integer.class.isInstance(data)) {
                        Integer completedStickerId = (Integer) data;
            runOnUiThread(new StickerMarketRefresher(this));
                    }
            break;
        }
    }


    /**
     * Copies the pager position into the static currentTab. Only the home tab (0) refreshes its
     * adapter; other tabs do nothing.
     */
    final void refreshCurrentTab() {
        currentTab = viewPager.getCurrentItem();
        switch (currentTab) {

            case 0: {
                homeFragment.refreshAdapter();
            }
            break;
        }
    }

    /**
     * Creates new fragments and a new adapter on every call. The tab order is home, category
     * (collectionFragment) and language (languageFragment), and an offscreen limit of 3 keeps all
     * tabs loaded.
     */
    final void setupPager() {
        homeFragment = new StickerPagerFragment();
        homeFragment.setAllData(allStickers, newStickers, popularStickers, this);
        homeFragment.setExtraData(popularBanners, newBanners, allBanners);
        languageFragment = new CollectionStickerFragment();
        languageFragment.setData(languages, this);
        collectionFragment = new PagedStickerFragment();
        collectionFragment.setData(collections, this);
        StickerTabPagerAdapter adapter = new StickerTabPagerAdapter(this, getSupportFragmentManager());
        adapter.addFragment(homeFragment, tabTitles[0]);
        adapter.addFragment(collectionFragment, tabTitles[1]);
        adapter.addFragment(languageFragment, tabTitles[2]);
        viewPager.setAdapter(adapter);

        viewPager.setCurrentItem(initialTab);
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views must be
        // applied after it.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.createTabView(i, this));
        }
        viewPager.addOnPageChangeListener(new StickerMarketPageListener(this));
    }

    /**
     * launches the sticker market activity from any activity
     *
     * @param baseActivity
     */
    public static void launch(Activity baseActivity) {
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing market activity in the task and clears the
        // activities above it. It is started for result with request code 500 and slides in from
        // the right.
        Intent stickerMarket = new Intent(App.getAppContext(), StickerMarketActivity.class);
        stickerMarket.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        baseActivity.startActivityForResult(stickerMarket, 500);
        baseActivity.overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
    }

}
