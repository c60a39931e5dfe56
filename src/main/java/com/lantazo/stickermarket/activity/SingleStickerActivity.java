package com.lantazo.stickermarket.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.authserver.ResponseListener;
import com.lantazo.core.PacketInfo;
import com.lantazo.messenger.common.LinearLayoutManager;
import com.lantazo.messenger.prefs.AppPreferences;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.stickermarket.adapter.StickerListAdapter;
import com.lantazo.stickermarket.database.StickerDatabase;
import com.lantazo.stickermarket.download.StickerApiTask;
import com.lantazo.stickermarket.download.StickerPageTask;
import com.lantazo.stickermarket.listener.CategoryListListener;
import com.lantazo.stickermarket.listener.CategoryResultListener;
import com.lantazo.stickermarket.listener.ProgressListener;
import com.lantazo.stickermarket.utils.ApiResponse;
import com.lantazo.stickermarket.utils.DirectStickerDownloader;
import com.lantazo.stickermarket.utils.DownloadStatus;
import com.lantazo.stickermarket.utils.StickerCategory;
import com.lantazo.stickermarket.utils.StickerCounterPrefs;
import com.lantazo.stickermarket.utils.StickerImage;
import com.lantazo.stickermarket.utils.StickerJsonParser;
import com.lantazo.stickermarket.utils.StickerUtils;
import com.lantazo.util.AppUtils;
import com.lantazo.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SingleStickerActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, CategoryResultListener, ProgressListener, CategoryListListener {
    /**
     * ScrollView for holding all the sticker related information
     */
    ScrollView scrollView;

    /**
     * the full layout of the sticker details
     */
    RelativeLayout rootLayout;

    /**
     * Sticker Image view
     */
    ImageView picView;

    /**
     * progress bar for showing download progress
     */
    ProgressBar progressBar;

    /**
     * query parameter name for the category id
     */
    String categoryParam = "categoryId";

    /**
     * title and copyright text views
     */
    TextView titleView, copyrightView;

    /**
     * array list holds all images
     */
    ArrayList<StickerImage> images;

    /**
     * reference to the selected sticker object
     */
    StickerCategory sticker;

    /**
     * from mode
     */
    int fromMode;

    /**
     * sticker title
     */
    String stickerTitle;

    /**
     * from code
     */
    public static int FROM_LIST = 0;

    public static int FROM_STICKER = 1;

    /**
     * TextView as the mid-tile
     */
    public TextView midTitleView;

    /**
     * Intent key for sticker list
     */
    public static String STICKER_LIST = "sticker_list";

    /**
     * TextView as the back title
     */
    public TextView backView;

    /**
     * buy button
     */
    Button buyButton;
    /**
     * list of stickers in this category
     */
    ArrayList<StickerCategory> stickers;

    /**
     * the top layout
     */
    public RelativeLayout topLayout;

    /**
     * Event ids this activity registers for with CommunicationProvider in onCreate and unregisters
     * in onDestroy; onResult acts only on 5020.
     */
    private int[] eventIds = { 5020 };

    /**
     * adapter for the sticker list
     */
    StickerListAdapter adapter;

    /**
     * recycler view showing the stickers
     */
    RecyclerView pagerView;

    /**
     * Position in stickers of the entry whose category id matches sticker, set by
     * selectCurrentIndex. It keeps its previous value when nothing matches.
     */
    int selectedIndex = 0;

    /**
     * Rebuilt with arguments 0 and false on every setupViews call.
     */
    LinearLayoutManager layoutManager;


    /**
     * onProgress treats a response with this request type as a counter reply and only logs it; any
     * other type is parsed as a category list.
     */
    public int counterRequestType = 115;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommunicationProvider.getInstance().registerListener(eventIds, this);

        setContentView(R.layout.frag_single_stricker);
        pagerView = (RecyclerView) findViewById(R.id.rv_pager);

        Intent intent = getIntent();

        // The default 0 equals FROM_LIST, so an intent without "Stickerfrom" is handled as coming
        // from a list.
        fromMode = intent.getIntExtra("Stickerfrom", 0);
        stickerTitle = intent.getStringExtra("Stickertitle");
        sticker = (StickerCategory) intent.getSerializableExtra("RingIdSticker");

        // Views are found and bound only when a sticker arrived. Without one backView stays null,
        // and onResume returns early because of that.
        if (sticker != null) {
            initViews();
        }

        // FROM_LIST uses the list from the intent. Any other mode starts with a one-element list
        // holding the sticker, and also fetches the rest of the collection when a sticker exists.
        if (fromMode == FROM_LIST) {
            stickers = (ArrayList<StickerCategory>) intent.getSerializableExtra(STICKER_LIST);
        } else {
            stickers = new ArrayList<StickerCategory>();
            stickers.add(sticker);
            if (sticker != null) {
                loadCollectionStickers();
            }
        }

        setupViews();

    }

    /**
     * Rebinds the details to the selected category; only selected is used, and the list argument
     * is not stored.
     */
    @Override
    public void onCategoriesLoaded(StickerCategory selected, ArrayList<StickerCategory> stickers) {
        sticker = selected;
        if (sticker != null) {
            initViews();
        }
    }

    /**
     * Does nothing when offline. The URL passes the sticker's sort order as collectionId, and the
     * task also receives the category id and this activity as its listener.
     */
    public void loadCollectionStickers() {
        if (AppUtils.isNetworkConnected(App.getAppContext())) {
            String url = StickerUtils.getStickerHandlerUrl() + "collectionId=" + sticker.getSortOrder();
            StickerPageTask apiRequest = new StickerPageTask(this, url,
                    1, 0, sticker.getCategoryId());
            // executeOnExecutor exists from API 11 (HONEYCOMB). The thread pool lets this request
            // run alongside other AsyncTasks instead of queuing behind them on the default serial
            // executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                apiRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                apiRequest.execute();
            }
        }
    }

    /**
     * Builds a new adapter over the current stickers with row type 2 on every call, so it also
     * serves to refresh after stickers is replaced. SingleStickerRefresher is posted to the view's
     * queue and runs later on the UI thread, after selectedIndex has been computed.
     */
    public void setupViews() {
        adapter = new StickerListAdapter(this, this, stickers, 0, null);
        adapter.setRowType(2);
        layoutManager = new LinearLayoutManager(this, 0, false);
        pagerView.setLayoutManager(layoutManager);
        pagerView.setAdapter(adapter);
        selectCurrentIndex();

        pagerView.post(new SingleStickerRefresher(this));
    }


    void selectCurrentIndex() {

        // A null sticker skips the loop and null entries are passed over; the first match wins.
        // For category ids [4, 7, 9] and sticker 7, selectedIndex becomes 1.
        for (int i = 0; sticker != null && i < stickers.size(); i++) {
            if (stickers.get(i) != null && stickers.get(i).getCategoryId() == sticker.getCategoryId()) {
                selectedIndex = i;
                break;
            }
        }
    }

    /**
     * method to bind sticker details
     */
    public void bindSticker() {

        titleView.setTextColor(Color.parseColor("#" + sticker.getBackgroundColor()));
        copyrightView.setTextColor(Color.parseColor("#" + sticker.getBackgroundColor()));
        titleView.setText(sticker.getName());
        copyrightView.setText(copyrightText());
        // Featured categories are flagged as showable in StickerCounterPrefs under the category id
        // as a string.
        if (sticker.isFeatured()) {
            StickerCounterPrefs.getInstance().setShowable(sticker.getCategoryId() + "", true);
        }


        // Visible categories show their saved download state, with the already-bought background
        // while in progress. Others show the scale as text, for example 0.99f becomes "0.99".
        if (sticker.isVisible()) {
            buyButton.setText(getDownloadState());
            if (getDownloadState().equals(DownloadStatus.IN_PROGRESS.toString())) {
                buyButton.setBackgroundResource(R.drawable.button_already_buy);
            } else {
                buyButton.setBackgroundResource(R.drawable.button_buy);
            }
        } else {
            buyButton.setText(sticker.getScale() + "");
        }

        // A failed open is only printed; hasCategory still runs on the database object.
        StickerDatabase db = new StickerDatabase(this);
        try {
            db.open();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Overrides the earlier label only when the category is stored and its saved state is
        // COMPLETE. Categories for which isDownloaded is true get the already-bought look, which
        // matches onClick refusing to remove them; the rest get the remove button.
        if (db.hasCategory(sticker)) {
            if (getDownloadState().equals(DownloadStatus.COMPLETE.toString())) {
                buyButton.setText(DownloadStatus.COMPLETE.toString());
                buyButton.setTextColor(Color.WHITE);
                if (StickerUtils.isDownloaded(sticker.getCategoryId())) {
                    buyButton.setBackgroundResource(R.drawable.button_already_buy);
                } else {
                    buyButton.setBackgroundResource(R.drawable.remove_btn);
                }
            }

        }
        db.close();

        // Skipped when offline. Requests this category by categoryId together with the timestamp
        // parameter.
        if (AppUtils.isNetworkConnected(this)) {
            StickerApiTask apiTask = new StickerApiTask(this,
                    StickerUtils.getStickerHandlerUrl() + categoryParam + "=" + sticker.getCategoryId() + StickerUtils
                            .getTimestampParam(),
                    1, sticker.getCategoryId());
            apiTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }


        progressBar.setVisibility(View.VISIBLE);
        // Path is density folder, sort order, category id and details name joined with slashes.
        // Sort order 3, id 12 and "d.png" give a path ending in "3/12/d.png".
        final String imageToLoad =
                StickerUtils.getDensityFolder(this) + "" + sticker.getSortOrder() + "/" + sticker.getCategoryId() + "/" + sticker
                        .getDetailsName();
        Logger.debug("getRingMarketStickersURL", imageToLoad + "");
        new FullImageDownloadTask(this, imageToLoad, sticker.getSortOrder(), sticker.getCategoryId())
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * method for initializing all the views
     */
    private void initViews() {
        // Must run before bindSticker, which writes into every view found here. The scroll view
        // and root layout take the category's text color as background.
        scrollView = (ScrollView) findViewById(R.id.scr_vw);
        progressBar = (ProgressBar) findViewById(R.id.pr_pd);
        rootLayout = (RelativeLayout) findViewById(R.id.full_layou);
        scrollView.setBackgroundColor(Color.parseColor("#" + sticker.getTextColor()));
        rootLayout.setBackgroundColor(Color.parseColor("#" + sticker.getTextColor()));
        titleView = (TextView) findViewById(R.id.tv_title);
        copyrightView = (TextView) findViewById(R.id.tv_copyright);
        buyButton = (Button) findViewById(R.id.bt_buy);
        picView = (ImageView) findViewById(R.id.iv_pic);
        buyButton.setOnClickListener(this);
        midTitleView = (TextView) findViewById(R.id.tv_mid_title);
        backView = (TextView) findViewById(R.id.tv_back);
        topLayout = (RelativeLayout) findViewById(R.id.re_top);
        bindSticker();
    }

    /**
     * The saved state picks one of three cases: COMPLETE means remove, IN_PROGRESS means do
     * nothing, and anything else starts a download.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_buy: {

                // With no saved state the default NOT_DOWNLOAD applies, so a first tap starts a
                // download.
                String pastStatus = AppPreferences.getString(sticker.getCategoryId() + "",
                        DownloadStatus.NOT_DOWNLOAD.toString());
                if (pastStatus != null && pastStatus.equals(DownloadStatus.COMPLETE.toString())) {


                    // Categories for which isDownloaded is true cannot be removed here; a toast
                    // explains this instead.
                    if (StickerUtils.isDownloaded(sticker.getCategoryId())) {
                        Toast.makeText(App.getAppContext(),
                                App.getAppContext().getResources().getString(R.string.remove_default_sticker),
                                Toast.LENGTH_LONG).show();
                    } else {
                        // On success the label returns to a price ("$" plus scale, for example 1.5
                        // gives "$1.5") or to NOT_DOWNLOAD when the scale is 0 or less. The state
                        // is saved as NOT_DOWNLOAD so the next tap downloads again.
                        boolean REMOVED = removeSticker(sticker);
                        if (REMOVED) {
                            CommunicationProvider.getInstance()
                                    .dispatchLocal(5020, sticker.getCategoryId());
                            buyButton.setBackgroundResource(R.drawable.button_buy);
                            if (sticker.getScale() > 0) {
                                buyButton.setText("$" + sticker.getScale());
                            } else
                                buyButton.setText(DownloadStatus.NOT_DOWNLOAD.toString());

                            setDownloadState(DownloadStatus.NOT_DOWNLOAD.toString());
                        } else {
                            Toast.makeText(App.getAppContext(),
                                    App.getAppContext().getResources().getString(R.string.sticker_remove_fail),
                                    Toast.LENGTH_LONG).show();
                        }

                    }

                } else if (pastStatus != null && pastStatus.equals(DownloadStatus.IN_PROGRESS.toString())) {
                    // already downloading, nothing to do
                } else {
                    // IN_PROGRESS is written to both preferences and the name cache before the
                    // download starts, so a second tap falls into the empty in-progress branch
                    // instead of starting again.
                    CommunicationProvider.getInstance()
                            .dispatchLocal(5020, sticker.getCategoryId());
                    buyButton.setText(DownloadStatus.IN_PROGRESS.toString());
                    buyButton.setBackgroundResource(R.drawable.button_already_buy);
                    setDownloadState(DownloadStatus.IN_PROGRESS.toString());
                    StickerUtils.getNameCache().put(sticker.getCategoryId(), DownloadStatus.IN_PROGRESS.toString());
                    StickerJsonParser.incrementCounter(sticker, this);


                    // The downloader receives the application context, not this activity.
                    DirectStickerDownloader directStickerDownloader = new DirectStickerDownloader(
                            App.getAppContext());
                    directStickerDownloader.startDownloading(sticker);


                }

            }

            break;

            default:
                break;
        }
    }

    /**
     * removes the sticker from the database and the local sticker store
     */
    private boolean removeSticker(StickerCategory sticker) {
        // Returns true only when the row delete returns 0 or more and the image removal succeeds;
        // any exception leaves false. The finally block closes the database and dispatches 5020
        // with the last-downloaded id whatever the outcome.
        boolean isRemoved = false;
        StickerDatabase db = new StickerDatabase(App.getAppContext());
        try {
            db.open();
            db.updateDownloadState(sticker.getCategoryId(), false, "SingleStickerActivity");
            int rowVal = db.deleteCategory(sticker, "SingleStickerActivity");
            if (rowVal >= 0) {
                isRemoved = StickerUtils.removeCategoryImages(sticker);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            CommunicationProvider.getInstance()
                    .dispatchLocal(5020, StickerUtils.getLastDownloaded());
        }
        return isRemoved;

    }

    @Override
    public void onResume() {
        super.onResume();
        // backView is null when initViews never ran, because no sticker was passed, so nothing
        // here can be set up.
        if (backView == null) {
            return;
        }

        backView.setVisibility(View.GONE);
        midTitleView.setVisibility(View.VISIBLE);
        midTitleView.setText(getString(R.string.sticker_details));
        // The back label reads "back" when fromMode equals StickerUtils.typeFirst and the market
        // title otherwise.
        if (fromMode == StickerUtils.typeFirst) {
            backView.setText(getString(R.string.back));

        } else {
            backView.setText(getString(R.string.ring_market));


        }
        topLayout.setOnClickListener(new SingleStickerBackListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CommunicationProvider.getInstance().unregisterListener(eventIds, this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSuccess(ApiResponse result, int requestType) {
        // A missing "sucs" or "imagesList" key throws JSONException, which is printed. images is
        // replaced only when "sucs" is true, and an error part-way leaves it partly filled.
        JSONObject json = result.getJson();
        try {
            boolean isSuccess = json.getBoolean("sucs");
            if (isSuccess) {
                images = new ArrayList<StickerImage>();
                JSONArray array = json.getJSONArray("imagesList");
                for (int i = 0; i < array.length(); i++) {
                    StickerImage image = new StickerImage();
                    JSONObject object = array.getJSONObject(i);
                    image.setStickerId(object.getInt("imId"));
                    image.setCategoryId(object.getInt("sCtId"));
                    image.setImageUrl(object.getString("imUrl"));
                    images.add(image);
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override public void onFailure(ApiResponse response, int requestType) {

    }

    @Override public void onStart(ApiResponse response) {

    }

    /**
     * Download state is stored in AppPreferences under the category id as a string, for example
     * "12" for id 12.
     */
    private void setDownloadState(String status) {
        AppPreferences.putString(sticker.getCategoryId() + "", status);
    }

    /**
     * Returns NOT_DOWNLOAD when nothing has been saved for this category.
     */
    private String getDownloadState() {
        return AppPreferences.getString(sticker.getCategoryId() + "", DownloadStatus.NOT_DOWNLOAD.toString());
    }

    @Override
    public void onProgress(ApiResponse result, int requestType, boolean isHasMoreData) {
        // stickers is replaced with an empty list before the type check, so a counter response
        // also empties it without rebuilding the list view.
        stickers = new ArrayList<StickerCategory>();
        try {

            if (requestType == counterRequestType) {
                String responseJson = result.getJson().toString();
                Logger.debug("INCREMENT_COUNTER", " response=   " + responseJson);
            } else {
                // Key mapping: "txtColor" goes to background color, "thmColor" to text color,
                // "free" to visible, "cgNw" to featured, "prz" to scale, "sClId" to sort order and
                // "rnk" to sticker count. A JSONException part-way leaves the partial list and
                // skips setupViews.
                JSONArray stickerList = result.getJson().getJSONArray("categoriesList");
                for (int i = 0; i < stickerList.length(); i++) {
                    StickerCategory sticker = new StickerCategory();
                    sticker.setBannerName(stickerList.getJSONObject(i).getString("cgBnrImg"));
                    sticker.setBackgroundColor(stickerList.getJSONObject(i).getString("txtColor"));
                    sticker.setName(stickerList.getJSONObject(i).getString("sctName"));
                    sticker.setDetailsName(stickerList.getJSONObject(i).getString("dtlImg"));
                    sticker.setIconName(stickerList.getJSONObject(i).getString("icn"));
                    sticker.setDescription(stickerList.getJSONObject(i).getString("dcpn"));
                    sticker.setVisible(stickerList.getJSONObject(i).getBoolean("free"));
                    sticker.setFeatured(stickerList.getJSONObject(i).getBoolean("cgNw"));
                    sticker.setScale((float) stickerList.getJSONObject(i).getDouble("prz"));
                    sticker.setSortOrder(stickerList.getJSONObject(i).getInt("sClId"));
                    sticker.setCategoryId(stickerList.getJSONObject(i).getInt("sCtId"));
                    sticker.setStickerCount(stickerList.getJSONObject(i).getInt("rnk"));
                    sticker.setTextColor(stickerList.getJSONObject(i).getString("thmColor"));
                    stickers.add(sticker);
                }
                setupViews();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public String copyrightText() {
        String textToShow;
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);

        textToShow =
                getString(R.string.copyright_text) + " " + currentYear + " " + getString(R.string.copyright_restrict_text);

        return textToShow;
    }

    @Override
    public void onMessage(PacketInfo packetInfo) {

    }

    @Override
    public void onResult(int eventId, Object data) {
        // Only Integer payloads equal to the shown category id trigger a reload. runOnUiThread
        // runs the reloader at once when already on the UI thread and posts it otherwise.
        switch (eventId) {
            case 5020:
                if (Integer.class.isInstance(data)) {
                    int id = (int) data;
                    if (sticker != null && id == sticker.getCategoryId()) {
                        runOnUiThread(new SingleStickerReloader(this));
                    }
                }

                break;
        }
    }

    /**
     * Gives the button the same look as the COMPLETE, removable case in bindSticker.
     */
    final void markComplete() {
        buyButton.setText(DownloadStatus.COMPLETE.toString());
        buyButton.setBackgroundResource(R.drawable.remove_btn);
        buyButton.setTextColor(Color.WHITE);
    }
}
