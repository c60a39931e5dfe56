/*
 * Builds the chat attachment panel, which switches between file-share buttons, an audio recorder,
 * an emoticon grid and a paged sticker view with a bottom bar of category tabs. Button taps are
 * passed to the ActivityListener as numeric request codes, and touches on the record button go to
 * a TouchHoldHandler that exists only after showAudioRecorder. Categories are read from
 * StickerDatabase into the categories list. populateCategories then builds one tab per category,
 * creates the StickerPagerAdapter, and selects the active tab through selectCategory. The
 * selection fields, the adapter and the pager are shared with StickerCategoryClickListener and
 * StickerPageChangeListener, which reach them through this panel.
 */
package com.lantazo.messenger.customview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lantazo.emoticon.EmoticonAdapter;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.events.ActivityListener;
import com.lantazo.messenger.events.EntryListener;
import com.lantazo.messenger.multimedia.TouchHoldHandler;
import com.lantazo.messenger.prefs.AppPreferences;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.stickermarket.database.StickerDatabase;
import com.lantazo.stickermarket.utils.DefaultStickerManager;
import com.lantazo.stickermarket.utils.StickerCategory;
import com.lantazo.stickermarket.utils.StickerCategoryIcons;
import com.lantazo.stickermarket.utils.StickerCounterPrefs;
import com.lantazo.stickermarket.utils.StickerUtils;
import com.lantazo.util.AppUtils;
import com.lantazo.util.Logger;
import com.lantazo.voicesdk.CallProperty;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StickerEmoticonPanel extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
    Activity activity;
    ActivityListener mediaListener;

    private TextView recordTimeText;
    private Button recordButton;
    private ProgressBar recordProgressBar;
    private TouchHoldHandler audioRecordController;

    RelativeLayout fileTransferLayout;
    LinearLayout shareButtonContainer;
    ImageButton sendPhotoButton, sendVideoButton, sendAudioButton, shareLocationButton, shareContactButton, emoticonPanelButton;

    LayoutInflater layoutInflater;
    ExtendedViewPager stickerPager;
    RecyclerView emoticonGrid;
    LinearLayout audioFileContainer;
    RelativeLayout stickerContainer;
    ImageButton moreStickerButton;
    RelativeLayout moreEmoticonLayout, emoStickerLayout, emoticonLayout;
    LinearLayout bottomBarLayout;
    TextView stickerCounter;
    ImageView backIcon;

    /**
     * selectedLayout is the highlighted tab background, and lastSelectedLayout is the tab whose
     * page selectCategory last moved to. Comparing the two lets selectCategory skip a repeat jump
     * for the same tab.
     */
    RelativeLayout selectedLayout;
    RelativeLayout lastSelectedLayout;
    StickerCategory selectedCategory;
    ImageView currentCategoryIcon;
    /**
     * Tab holders are keyed by category id, not by list position, because populateCategories looks
     * up the active tab by id. Each rebuild replaces the map.
     */
    Map<Integer, CategoryTabHolder> categoryHolders;
    StickerPagerAdapter stickerPagerAdapter;
    /**
     * Created and attached only once, so rebuilding the bar does not stack listeners on the pager.
     */
    OnPageChangeListener pageChangeListener;
    /**
     * Empty until loadCategories succeeds. setEmoticonBottomBar uses an empty list as its signal
     * to load and build the bar.
     */
    private ArrayList<StickerCategory> categories = new ArrayList<>();
    /**
     * Passed to each TouchHoldHandler that showAudioRecorder creates.
     */
    EntryListener stickerCallback = new StickerSendCallback(this);

    public StickerEmoticonPanel(final Activity activity, ActivityListener mediaListener) {
        super(activity);
        this.activity = activity;
        this.mediaListener = mediaListener;
        initView();
    }

    /**
     * Must run before any show or populate method, because it fills every view field they use. It
     * also fetches default stickers once if the preference flag for them is still false.
     */
    private void initView() {
        Logger.debug("StickerEmoticonMultimediaPanel", "initUI");
        layoutInflater = LayoutInflater.from(activity);
        inflate(getContext(), R.layout.emoticons_popup, this);
        //Init variables
        fileTransferLayout = (RelativeLayout) findViewById(R.id.fileTransferLayout);
        shareButtonContainer = (LinearLayout) findViewById(R.id.fileShareButtonContainer);
        sendPhotoButton = (ImageButton) findViewById(R.id.sendPhoto);
        sendVideoButton = (ImageButton) findViewById(R.id.sendVideo);
        sendAudioButton = (ImageButton) findViewById(R.id.sendAudio);
        shareLocationButton = (ImageButton) findViewById(R.id.shareLocation);
        shareContactButton = (ImageButton) findViewById(R.id.ib_share_contact);
        audioFileContainer = (LinearLayout) findViewById(R.id.audioFileContainer);
        emoStickerLayout = (RelativeLayout) findViewById(R.id.emo_sticker_Layout);
        emoticonGrid = (RecyclerView) findViewById(R.id.gv_emoticon);
        bottomBarLayout = (LinearLayout) findViewById(R.id.emoticonHznLayout);
        emoticonPanelButton = (ImageButton) findViewById(R.id.emoticon_pannel_Btn);
        stickerContainer = (RelativeLayout) findViewById(R.id.file_stricker_container);
        moreEmoticonLayout = (RelativeLayout) findViewById(R.id.more_emoticon);
        moreStickerButton = (ImageButton) findViewById(R.id.btn_chat_more_sticker);
        stickerCounter = (TextView) findViewById(R.id.sticker_counter);
        emoticonLayout = (RelativeLayout) findViewById(R.id.emoticon_layout);
        stickerPager = (ExtendedViewPager) findViewById(R.id.view_pager_sticker);
        backIcon = (ImageView) findViewById(R.id.iv_back);

        // The column count is the screen width divided by one measured emoticon cell. For example,
        // a 1080 px screen and a 100 px cell give 10 columns, which phones reduce by one to 9.
        // Tablets always use 10 columns.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.emoticons_item, null);
        int realWidth = AppUtils.getScreenSize(activity)[0];
        int measureWidth = MediaHelper.measureViewWidth(getContext(), v);
        int noOfColumn = realWidth / measureWidth;
        Logger.debug("StickerEmoticonMultimediaPanel", "realWidth>>>" + realWidth + ":measureWidth:" + measureWidth + ":noOfColumn:" + noOfColumn);
        if (App.getAppContext().getResources().getBoolean(R.bool.isTablet)) {
            noOfColumn = 10;
            emoticonGrid.setLayoutManager(new GridLayoutManager(App.getAppContext(), noOfColumn));
        } else {
            emoticonGrid.setLayoutManager(new GridLayoutManager(activity, --noOfColumn));
        }

        sendVideoButton.setOnClickListener(this);
        shareLocationButton.setOnClickListener(this);
        shareContactButton.setOnClickListener(this);
        sendPhotoButton.setOnClickListener(this);
        sendAudioButton.setOnClickListener(this);
        emoticonPanelButton.setOnClickListener(this);
        stickerCounter.setOnClickListener(this);
        moreEmoticonLayout.setOnClickListener(this);
        moreStickerButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        recordButton = (Button) findViewById(R.id.btnRecordID);
        recordButton.setOnTouchListener(this);
        recordProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        recordProgressBar.setProgress(0);
        recordTimeText = (TextView) findViewById(R.id.txtVwaudioRecordTimeID);

        // The flag is keyed by the default sticker name. While it is false, every new panel starts
        // DefaultStickerManager's fetch.
        boolean defaultStickerStatus = AppPreferences.getBoolean("" + StickerUtils.defaultStickerName, false);
        Logger.debug("StickerEmoticonMultimediaPanel", "defaultStickerStatus" + defaultStickerStatus);
        if (!defaultStickerStatus) {
            Logger.debug("StickerEmoticonMultimediaPanel", "defaultStickerStatus downloading....");
            new DefaultStickerManager(App.getAppContext(), true).fetchDefaultStickers();
        }
    }

    @Override
    public void onClick(View view) {
        // Each button maps to a fixed request code for mediaListener. The more-sticker button, the
        // more-emoticon area and the unread counter all send the same code, 1007.
        switch (view.getId()) {
            case R.id.sendPhoto:
                mediaListener.onActivityChanged(1001, null);
                break;
            case R.id.sendVideo:
                mediaListener.onActivityChanged(1002, null);
                break;
            case R.id.sendAudio:
                // Audio is refused with a toast while a call is connected, so the audio request
                // code is not sent then.
                if (CallProperty.getInstance().isConnected()) {
                    Toast.makeText(App.getAppContext(), R.string.another_media, Toast.LENGTH_LONG).show();
                } else {
                    mediaListener.onActivityChanged(1008, null);
                }
                break;
            case R.id.ib_share_contact:
                mediaListener.onActivityChanged(1033, null);
                break;
            case R.id.shareLocation:
                mediaListener.onActivityChanged(1004, null);
                break;
            case R.id.iv_back:
                mediaListener.onActivityChanged(1010, null);
                break;
            case R.id.btn_chat_more_sticker:
                mediaListener.onActivityChanged(1007, null);
                break;
            case R.id.emoticon_pannel_Btn:
                mediaListener.onActivityChanged(1006, null);
                break;
            case R.id.more_emoticon:
            case R.id.sticker_counter:
                mediaListener.onActivityChanged(1007, null);
                break;
        }
    }

    /**
     * Hides every other section and creates a new TouchHoldHandler on each call. Until the first
     * call, onTouch ignores the record button.
     */
    public void showAudioRecorder() {
        shareButtonContainer.setVisibility(View.GONE);
        emoticonLayout.setVisibility(View.GONE);
        emoStickerLayout.setVisibility(View.GONE);
        stickerContainer.setVisibility(View.GONE);
        audioFileContainer.setVisibility(View.VISIBLE);
        audioFileContainer.invalidate();
        audioRecordController = new TouchHoldHandler(activity, recordTimeText, recordProgressBar, stickerCallback);
    }

    /**
     * Clears the old tab highlight and hides the pager so that the emoticon grid shows instead. A
     * new EmoticonAdapter is set on every call.
     */
    public void showStickerPanel() {
        if (selectedLayout != null) {
            selectedLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        audioFileContainer.setVisibility(View.GONE);
        emoticonLayout.setVisibility(View.VISIBLE);
        fileTransferLayout.setVisibility(View.GONE);
        emoStickerLayout.setVisibility(View.VISIBLE);

        stickerPager.setVisibility(View.GONE);
        stickerContainer.setVisibility(View.VISIBLE);
        emoticonGrid.setAdapter(new EmoticonAdapter(activity, mediaListener));
    }

    /**
     * The list is reset first, so if opening or querying the database throws, categories stays
     * empty. The database is closed in every case.
     */
    private void loadCategories() {
        categories = new ArrayList<>();
        StickerDatabase stickerDatabase = null;
        try {
            stickerDatabase = new StickerDatabase(activity);
            stickerDatabase.open();
            categories = stickerDatabase.getCategories();

            Logger.debug("StickerEmoticonMultimediaPanel", "updateImageDB  setEmoticonBottomBar>>" + categories.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stickerDatabase != null) {
                stickerDatabase.close();
            }
        }
    }


    /**
     * Rebinds the view tagged 0 to the pager's current position through the adapter. It needs
     * stickerPagerAdapter to have been created by populateCategories.
     */
    public void refreshCurrentPage() {
        stickerPagerAdapter.updateView(stickerPager.findViewWithTag(0), stickerPager.getCurrentItem());
    }

    /**
     * Always reloads from the database and rebuilds all tabs. An exception while building is
     * discarded, and any tabs already added stay in the bar.
     */
    public void refreshBottomBar(int activeCategoryId) {
        Logger.debug("StickerEmoticonMultimediaPanel", "updateBottomCategoryUI>>>" + activeCategoryId);
        loadCategories();
        bottomBarLayout.removeAllViews();
        try {
            populateCategories(categories, activeCategoryId);
        } catch (Exception exc) {
        }
    }

    /**
     * Builds the bar only when no categories are cached, so later calls only update the counter.
     * Use refreshBottomBar to force a rebuild.
     */
    public void setEmoticonBottomBar(int activeCategoryId) {
        Logger.debug("StickerEmoticonMultimediaPanel", "setEmoticonBottomBar>>>" + activeCategoryId + ":size:" + categories.size());

        if (categories.size() == 0) {
            Logger.debug("StickerEmoticonMultimediaPanel", "setEmoticonBottomBar>>> size 0 catid:" + activeCategoryId);
            loadCategories();
            bottomBarLayout.removeAllViews();
            try {
                populateCategories(categories, activeCategoryId);
            } catch (Exception exc) {
            }
        }
        // The counter shows the number of stickers that countNotShowable reports, for example 3
        // shows "3". A count of 0 or below hides it.
        int unreadSticker = StickerCounterPrefs.getInstance().countNotShowable();
        if (unreadSticker > 0) {
            stickerCounter.setVisibility(View.VISIBLE);
            stickerCounter.setText("" + unreadSticker);
        } else {
            stickerCounter.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a tab for each category in list order and wires a click listener to it. A non-zero
     * activeCategoryId also rebuilds the pager adapter and selects that tab. With an id of 0 the
     * old adapter and selection are kept.
     */
    public void populateCategories(ArrayList<StickerCategory> stickerCategories, int activeCategoryId) {
        emoStickerLayout.setVisibility(View.VISIBLE);
        stickerPager.setVisibility(View.VISIBLE);
        emoticonLayout.setVisibility(View.GONE);
        categoryHolders = new ConcurrentHashMap<>();
        int totalCategory = stickerCategories.size();
        Logger.debug("StickerEmoticonMultimediaPanel", "setStrickerIconAndAdapter>" + totalCategory + ":cat id:" + activeCategoryId);
        StickerCategory activeCategory = null;
        for (int i = 0; i < totalCategory; i++) {
            CategoryTabHolder viewHolder = new CategoryTabHolder(this);
            StickerCategory cat = stickerCategories.get(i);
            viewHolder.indicator = layoutInflater.inflate(R.layout.chat_sticker_bar, null);
            viewHolder.icon = (ImageView) viewHolder.indicator.findViewById(R.id.button_cat);
            viewHolder.container = (RelativeLayout) viewHolder.indicator.findViewById(R.id.backgroundLayout);
            viewHolder.container.setBackgroundColor(Color.TRANSPARENT);
            // The holder's index is the category id. If two categories share an id, both tabs are
            // added but the map keeps only the later holder.
            viewHolder.setIndex(cat.getCategoryId());
            bottomBarLayout.addView(viewHolder.indicator);
            // Id 0 is never matched here, even though loadCategoryIcon treats a category with id 0
            // as the recent tab.
            if (activeCategoryId != 0 && cat.getCategoryId() == activeCategoryId) {
                activeCategory = cat;
            }
            loadCategoryIcon(cat, viewHolder.icon);
            // i is the category's list position, which the listener only logs.
            viewHolder.indicator.setOnClickListener(new StickerCategoryClickListener(this, i, cat));
            categoryHolders.put(viewHolder.getIndex(), viewHolder);
        }
        // If no category has activeCategoryId, activeCategory and viewHolder are null.
        // selectCategory then ends in its catch block and logs a warning.
        if (activeCategoryId != 0 && totalCategory > 0) {
            CategoryTabHolder viewHolder = categoryHolders.get(activeCategoryId);
            //init pager

            stickerPagerAdapter = new StickerPagerAdapter(stickerCategories, getContext(), mediaListener);
            // The adapter is replaced before the position lookup, so the lookup uses the new
            // category list.
            stickerPager.setOffscreenPageLimit(1);
            stickerPager.setAdapter(stickerPagerAdapter);
            int position = stickerPagerAdapter.getItemPosition(activeCategory);
            Logger.debug("StickerEmoticonMultimediaPanel", "stickerPagerAdapter  position:" + position);
            selectCategory(activeCategory, viewHolder, position, "setStrickerIconAndAdapterHolder");
        }
        if (pageChangeListener == null) {
            pageChangeListener = new StickerPageChangeListener(this);
            stickerPager.addOnPageChangeListener(pageChangeListener);
        }
    }


    /**
     * Restores the previous tab's background and normal icon, then highlights this tab and records
     * it as selected. The pager jump, icon swap and bar scroll run only for id 0 or for a tab
     * other than lastSelectedLayout. Any exception, such as a null holder, is logged and stops the
     * rest.
     */
    final void selectCategory(StickerCategory cat, final CategoryTabHolder viewHolder, int position, String from) {
        try {
            Logger.debug("StickerEmoticonMultimediaPanel", "setBackgroundStickerCategory>>>" + cat.getCategoryId() + ":>>>from:" + from);
            if (selectedCategory != null && selectedLayout != null) {
                selectedLayout.setBackgroundColor(Color.TRANSPARENT);
                loadCategoryIcon(selectedCategory, currentCategoryIcon);
            }
            viewHolder.container.setBackgroundResource(R.drawable.sticker_btn_bg_h);
            selectedLayout = viewHolder.container;
            selectedCategory = cat;
            currentCategoryIcon = viewHolder.icon;
            // Id 0 always jumps to page 0, even if its tab is already the last one selected.
            if (cat.getCategoryId() == 0 || lastSelectedLayout != selectedLayout) {
                lastSelectedLayout = selectedLayout;
                if (cat.getCategoryId() == 0) {
                    viewHolder.icon.setImageResource(R.drawable.recent);
                    // The listener is detached around setCurrentItem, so this page change made in
                    // code is not reported to pageChangeListener. It is attached again right
                    // after.
                    stickerPager.removeOnPageChangeListener(pageChangeListener);
                    stickerPager.setCurrentItem(0);
                    stickerPager.addOnPageChangeListener(pageChangeListener);
                } else {
                    String connectStr = "/";
                    String space = " ";
                    String encodedSpace = "%20";
                    String iconSize = "ca.png";
                    // The URL is built as the density folder, then sort order, id and "ca.png"
                    // joined by slashes. For example, sort order 3 and id 12 give folder +
                    // "3/12/ca.png".
                    String hoverCategoryImageUrl = StickerUtils.getDensityFolder(App.getAppContext())
                            + cat.getSortOrder() + connectStr
                            + cat.getCategoryId() + connectStr + iconSize.replaceAll(space, encodedSpace);

                    Logger.debug("STICKER_CATEGORY", "hoverUrl" + hoverCategoryImageUrl + "catId:" + cat.getCategoryId());
                    Bitmap drawable = StickerCategoryIcons.loadIcon(hoverCategoryImageUrl, cat.getCategoryId() + "_ca.png");
                    if (drawable != null) {
                        viewHolder.icon.setImageBitmap(drawable);
                    } else {
                        // If no "_ca" icon loads, the cached "_c" file is tried. If both are null,
                        // the icon stays as it was.
                        drawable = StickerCategoryIcons.decodeIconFile(cat.getCategoryId() + "_c.png");
                        Logger.debug("STICKER_CATEGORY", "catIcon not exist is download:" + cat.getCategoryId() + "_ca.png" + drawable);
                        if (drawable != null) {
                            viewHolder.icon.setImageBitmap(drawable);
                        }
                    }
                    stickerPager.removeOnPageChangeListener(pageChangeListener);
                    stickerPager.setCurrentItem(position);
                    stickerPager.addOnPageChangeListener(pageChangeListener);
                }
                // Scrolls the bar so that the selected tab comes into view.
                scrollBottomBarTo((HorizontalScrollView) findViewById(R.id.emoticonHznView), viewHolder.indicator);

            }
        } catch (Exception exc) {
            // Failures here only log a warning and never reach the caller.
            Logger.warn("StickerEmoticonMultimediaPanel", "setBackgroundStickerCategory " + exc.toString());
        }
    }


    /**
     * Id 0 uses the built-in recent drawable. Downloaded categories use the "ca.png" icon and
     * others use "c.png"; for example, id 12 not downloaded looks up "12_c.png". The bitmap from
     * StickerCategoryIcons is used if it exists, and otherwise Glide loads the URL into the view
     * without a disk cache.
     */
    private void loadCategoryIcon(StickerCategory cat, ImageView icon) {
        if (cat.getCategoryId() == 0) {
            Logger.debug("StickerEmoticonMultimediaPanel", "set image res!!!!!!!!!!!!");
            icon.setImageResource(R.drawable.recent);
        } else {
            boolean isDownload = cat.isDownloaded();
            String catIcon;
            String iconName;
            String iconSize;
            Logger.debug("StickerEmoticonMultimediaPanel", "setStickerCategoryImageDrawable getDownloaded:" + isDownload);
            if (isDownload) {
                iconSize = "ca.png";
                catIcon = StickerUtils.getDensityFolder(App.getAppContext()) + cat.getSortOrder() + "/" + cat.getCategoryId() + "/" + iconSize.replaceAll(" ", "%20");
                iconName = cat.getCategoryId() + "_ca.png";
            } else {
                iconSize = "c.png";
                catIcon = StickerUtils.getDensityFolder(App.getAppContext())
                        + cat.getSortOrder() + "/" + cat.getCategoryId() + "/" + iconSize.replaceAll(" ", "%20");
                iconName = cat.getCategoryId() + "_c.png";
            }
            Logger.debug("STICKER_CATEGORY", "catIcon:" + catIcon);
            Bitmap bitmap = StickerCategoryIcons.loadIcon(catIcon, iconName);
            if (bitmap != null) {
                Logger.debug("STICKER_CATEGORY", "catIcon:" + catIcon + ":" + iconName + " existsssssssssssssssss");
                icon.setImageBitmap(bitmap);
            } else {
                Logger.debug("STICKER_CATEGORY", "catIcon:" + catIcon + ":Not exist");
                // Not cached, so the URL is handed to Glide together with a
                // StickerImageRequestListener and the target view.
                Glide.with(App.getAppContext()).load(catIcon)
                        .listener(new StickerImageRequestListener(this))
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(icon);
            }
        }
    }

    /**
     * Shows only the file-share buttons and hides the sticker and audio sections.
     */
    public void showFileTransferPanel() {
        fileTransferLayout.setVisibility(View.VISIBLE);
        emoStickerLayout.setVisibility(View.GONE);
        stickerContainer.setVisibility(View.GONE);
        audioFileContainer.setVisibility(View.GONE);
        shareButtonContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the emoticon and sticker container and hides audio and file transfer. Which of the
     * grid or the pager shows is left unchanged.
     */
    public void showEmoticonPanel() {
        // If emoticonLayout is already visible it stays so; any other state is set to GONE.
        if (emoticonLayout.getVisibility() != View.VISIBLE) {
            Logger.debug("StickerEmoticonMultimediaPanel", "visibleEmoticonPannei gone emoticon panel");
            emoticonLayout.setVisibility(GONE);
        }

        audioFileContainer.setVisibility(View.GONE);
        fileTransferLayout.setVisibility(View.GONE);
        emoStickerLayout.setVisibility(View.VISIBLE);
        stickerContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Touches are forwarded only after showAudioRecorder has created a controller, and only for
     * the listed actions.
     */
    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        if (audioRecordController != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    audioRecordController.handleTouch(false, event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case 261: // second pointer down
                    audioRecordController.handleTouch(false, event);
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so the button's own touch handling still
        // runs.
        return false;
    }

    /**
     * Does nothing before showAudioRecorder has created a controller.
     */
    public void releaseRecorder() {
        if (audioRecordController != null) audioRecordController.cancelPending();
    }

    /**
     * The scroll is posted to a Handler on the calling thread, so it runs after the current call
     * returns instead of inside populateCategories or selectCategory.
     */
    private final void scrollBottomBarTo(final HorizontalScrollView textTypeScrollView, final View textTypeView) {
        new Handler().post(new CenterScrollRunnable(this, textTypeView, textTypeScrollView));
    }
}
