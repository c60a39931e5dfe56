/*
 * Lets the user pick photos and videos from a two-tab pager whose fragments share one GalleryState
 * selection. Selected counts appear in the toolbar and thumbnails in a bottom scrolling bar.
 * onCreate builds the selection, then the pager, intent data and toolbar, and registers for
 * registry event 1026; after super.onCreate it rebinds any restored fragments to that same
 * selection. Event 1026 recounts and rebuilds the thumbnail bar. Done either finishes or, for
 * class id 1112, runs ImageLoadTask, and results from started activities other than a cancel are
 * passed back as RESULT_OK.
 */
package com.lantazo.messenger.multimedia;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.customview.ImagePathResolver;
import com.lantazo.messenger.events.ActivityListener;
import com.lantazo.messenger.events.ActivityRegistry;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.BaseActivity;
import com.lantazo.util.Logger;
import com.lantazo.voicecall.session.DialogProvider;

import java.util.ArrayList;

public class MultiGalleryViewActivity extends BaseActivity implements View.OnClickListener, ActivityListener {

    final static String TAG = MultiGalleryViewActivity.class.getSimpleName();

    private ImageView photoIcon;
    private ImageView videoIcon;

    private TextView doneButton;
    /**
     * Read from the clssId extra; the value 1112 makes Done run ImageLoadTask instead of
     * finishing.
     */
    private int classId;
    long friendId;
    boolean isFromFriendChat;
    String friendName;
    private TextView nameView;
    private TextView imageCountView;
    private TextView videoCountView;
    private LayoutInflater inflater;
    /**
     * Image thumb bar
     **/
    private LinearLayout selectedImageBar;
    /**
     * Size passed to ImagePathResolver.decodeBitmap when loading a thumbnail through the normal
     * loaders fails.
     */
    private final int thumbSize = 100;
    /**
     * One holder per thumbnail in the bar, in selection order; the list is replaced on each
     * rebuild.
     */
    ArrayList<GalleryItemHolder> thumbViews;
    int thumbBarCount = 0;
    HorizontalScrollView horizontalBar;
    String indicator = "";
    boolean fromChat = false;
    boolean fromPicker = false;
    /**
     * Shared by both tab fragments and this activity. It keeps paths in selection order, with page
     * counting the selected images and pageCount the selected videos.
     */
    GalleryState selection;

    ImageViewFragment galleryCallback;
    /**
     * 0 selects the photo tab and 1 the video tab; the back handling and list padding follow it.
     */
    int selectedTab = 0;
    /**
     * Tab view viewPager fragment
     **/
    ViewPager viewPager;
    PhotoGalleryViewFragment photoFragment;
    PhotoGalleryFragment videoFragment;
    private TabLayout tabLayout;
    private boolean firstRun = true;
    /**
     * Paths preselected by the caller, kept so that isInitialPath can recognise them later.
     */
    private ArrayList<String> initialPaths = new ArrayList<String>();

    /**
     * Registry events this activity listens for; the same array is used to register and to
     * unregister.
     */
    private int[] actionIds = new int[]{1026};
    int chatTimeout = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.multi_galler_activity);
        // The selection must exist before initViews, which hands it to the fragments and fills it
        // from the intent.
        selection = new GalleryState();

        initViews();

        // Paired with the unregister in onDestroy; until then, event 1026 reaches onActivity.
        ActivityRegistry.getInstance().register(actionIds, this);

        super.onCreate(savedInstanceState);
        // Fragments restored from saved state are the ones the pager shows, so they get the
        // shared selection and replace the references created in setupViewPager.
        if (savedInstanceState != null && getSupportFragmentManager().getFragments() != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment != null && fragment.getClass() == PhotoGalleryViewFragment.class) {
                    photoFragment = (PhotoGalleryViewFragment) fragment;
                    photoFragment.setPickListener(selection);
                } else if (fragment != null && fragment.getClass() == PhotoGalleryFragment.class) {
                    videoFragment = (PhotoGalleryFragment) fragment;
                    videoFragment.setSelection(selection);
                }
            }
        }

    }

    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        horizontalBar = (HorizontalScrollView) findViewById(R.id.horizontal_bar);
        selectedImageBar = (LinearLayout) findViewById(R.id.selected_image_bar);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The pager is set up before readIntent, so the fragments already hold the selection
        // object that readIntent then fills.
        if (viewPager != null) {
            setupViewPager(viewPager);
            tabLayout.setupWithViewPager(viewPager);
        }
        // readIntent must run before setupToolbar, which shows friendName and the counts from the
        // filled selection.
        readIntent();
        setupToolbar();
    }

    private void readIntent() {
        Intent intent = getIntent();
        classId = intent.getIntExtra("clssId", 0);
        if (intent.hasExtra("RING_IMAGE_INDICATOR")) {
            indicator = getIntent().getExtras().getString("RING_IMAGE_INDICATOR");
        }
        fromChat = intent.getBooleanExtra("isComesFromChat", false);
        fromPicker = intent.getBooleanExtra("isComeFromPicker", false);
        isFromFriendChat = intent.getBooleanExtra("isComesFromFriendChat", false);
        if (isFromFriendChat) {
            friendId = intent.getLongExtra("friendId", 0);
            chatTimeout = intent.getIntExtra("CHAT_TIMEOUT_VALUE", 0);
        }
        // A present friendId extra is read whatever the friend-chat flag says, but
        // CHAT_TIMEOUT_VALUE is read only for friend chat.
        if (intent.hasExtra("friendId")) {
            friendId = intent.getLongExtra("friendId", 0);
        }
        if (intent.hasExtra("friend_name")) {
            friendName = getIntent().getStringExtra("friend_name");
        }
        if (classId == 1115) {
        }

        // Each preselected path joins the selection: videos raise pageCount and other files raise
        // page. For example, [a.jpg, b.mp4, c.jpg] gives page 2 and pageCount 1.
        if (intent.hasExtra("imgPaths_selected")) {
            initialPaths = intent.getStringArrayListExtra("imgPaths_selected");
            for (String path : initialPaths) {
                selection.getPaths().add(path);
                if (MediaUtils.isVideoFile(path)) {
                    selection.setPageCount(selection.getPageCount() + 1);
                } else {
                    selection.setPage(selection.getPage() + 1);
                }

            }
        } else {
            initialPaths = new ArrayList<>();
        }
        Logger.log(TAG, "setBundleData>>>>>>" + selection.getPaths() + ":mInitialSelectedImagePath" + initialPaths + ":imageCount:" + selection.getPage());
    }

    private void setupToolbar() {
        Toolbar toolbar = addToolbarView(this, R.layout.custom_actionbar_gallery_image);
        doneButton = (TextView) toolbar.findViewById(R.id.edit_image_done);
        ImageView backButton = (ImageView) toolbar.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        nameView = (TextView) toolbar.findViewById(R.id.name);
        nameView.setText(friendName);
        nameView.setOnClickListener(this);

        imageCountView = (TextView) toolbar.findViewById(R.id.image_count);
        videoCountView = (TextView) toolbar.findViewById(R.id.video_count);
        photoIcon = (ImageView) toolbar.findViewById(R.id.photo_icon);
        videoIcon = (ImageView) toolbar.findViewById(R.id.video_icon);

        updateCounts();

        // With no preselected paths the bar starts empty and is built later, on event 1026.
        if (initialPaths.size() > 0) {
            rebuildThumbBar();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
            // Back and the title close the screen only when the current tab's fragment reports
            // ensureLoaded true; otherwise the tap does nothing here.
            case R.id.name: {
                if (selectedTab == 0) {
                    if (photoFragment.ensureLoaded()) {
                        finish();
                    }
                } else if (selectedTab == 1) {
                    if (videoFragment.ensureLoaded()) {
                        finish();
                    }
                }
            }
            break;
            case R.id.edit_image_done:
                if (classId == 1112) {
                    // From Honeycomb on, plain execute runs tasks serially, so executeOnExecutor
                    // puts the task on the thread pool; older versions use execute.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        new ImageLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    else
                        new ImageLoadTask(this).execute();
                } else {
                    finish();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Update image & video counter and show/hide if needed
     */
    final void updateCounts() {
        Logger.log(TAG, "updateCountValue>>>>>>" + selection.getPaths().size());
        // Done appears only when something is selected. INVISIBLE keeps its toolbar space.
        if (selection.getPaths().size() > 0) {
            doneButton.setVisibility(View.VISIBLE);
            int imageValue = selection.getPage();
            int videoValue = selection.getPageCount();

            if (imageValue > 0) {
                showImageCount();
            } else {
                hideImageCount();
            }

            if (videoValue > 0) {
                showVideoCount();
            } else {
                hideVideoCount();
            }
        } else {
            doneButton.setVisibility(View.INVISIBLE);
            hideImageCount();
            hideVideoCount();
        }
    }

    public void rebuildThumbBar() {
        try {
            Logger.log(TAG, "generateThumbBottomBar>>>>>>");
            // Old thumbnails are removed and recreated each time, so repeated rebuilds do not
            // duplicate views.
            if (selectedImageBar.getChildCount() > 0) {
                selectedImageBar.removeAllViews();
                thumbBarCount = 0;
            }
            thumbViews = new ArrayList<GalleryItemHolder>();
            int viewCount = selection.getPaths().size();
            // The current tab's list gets bottom padding while the bar holds thumbnails and loses
            // it when the selection is empty. A null fragment is skipped.
            if (viewCount > 0) {
                if (selectedTab == 0) {
                    if (photoFragment != null)
                        photoFragment.addBottomPadding();
                } else {
                    if (videoFragment != null)
                        videoFragment.applyListPadding();
                }
            } else {
                if (selectedTab == 0) {
                    if (photoFragment != null)
                        photoFragment.removeBottomPadding();
                } else {
                    if (videoFragment != null)
                        videoFragment.clearListPadding();
                }
            }

            Logger.log(TAG, "generateThumbBottomBar>>>>>>" + viewCount);
            for (int i = 0; i < viewCount; i++) {
                GalleryItemHolder view = new GalleryItemHolder(this);
                view.itemView = inflater.inflate(R.layout.image_effect, null);
                view.thumbnail = (ImageView) view.itemView.findViewById(R.id.thumb_image_view);
                view.playIcon = (ImageView) view.itemView.findViewById(R.id.player_btn);
                view.container = (RelativeLayout) view.itemView.findViewById(R.id.backgroundLayout);
                // Color 0 is fully transparent.
                view.container.setBackgroundColor(0);
                view.setPosition(i);
                selectedImageBar.addView(view.itemView);
                // The i-th thumbnail shows the i-th selected path, so the bar order matches the
                // selection order.
                String path = selection.getPaths().get(i);

                try {
                    // Videos get a play icon and a video thumbnail, while images load through
                    // Glide with disk caching turned off.
                    if (MediaUtils.isVideoFile(path)) {
                        view.playIcon.setVisibility(View.VISIBLE);
                        MediaHelper.loadVideoThumb(path, view.thumbnail);
                    } else {
                        view.playIcon.setVisibility(View.GONE);
                        Glide
                                .with(App.getAppContext())
                                .load(path)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(view.thumbnail);
                    }
                } catch (OutOfMemoryError e) {
                    // If the loaders throw, OutOfMemoryError included, the thumbnail is decoded
                    // directly at thumbSize instead.
                    Bitmap mBitmap = ImagePathResolver.decodeBitmap(path, thumbSize, false);
                    view.thumbnail.setImageBitmap(mBitmap);
                } catch (Exception e) {
                    Bitmap mBitmap = ImagePathResolver.decodeBitmap(path, thumbSize, false);
                    view.thumbnail.setImageBitmap(mBitmap);
                }
                // Each thumbnail's click and long-click listeners capture its own path.
                view.itemView.setOnClickListener(new ThumbnailClickListener(this, view, path));
                view.itemView.setOnLongClickListener(new ThumbnailLongClickListener(this, path));

                thumbViews.add(view);
            }
            // Scrolls to the newest thumbnail, the last one in the selection.
            if (viewCount > 0) {
                scrollToView(horizontalBar, thumbViews.get(viewCount - 1).itemView);
            }
        } catch (Exception e) {
            // Any other failure while building stops the remaining thumbnails and shows a short
            // failed_gallery toast.
            Toast.makeText(App.getAppContext(), getString(R.string.failed_gallery), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for confirmation; RemoveImageDialogListener receives the path and acts on the user's
     * choice.
     */
    void confirmDelete(final String path) {
        DialogProvider.showDialog(this, 2,
                App.getAppContext().getString(R.string.yes),
                App.getAppContext().getString(R.string.cancel), null, 0,
                App.getAppContext().getString(R.string.image_delete_message),
                new RemoveImageDialogListener(this, path), false);
    }

    @Override
    public void onActivity(int id, Object objValues) {

        Logger.log(TAG, "onReceivedAction>>>" + id);
        // Event 1026 recounts first and then rebuilds, so the toolbar and the bar show the same
        // selection.
        switch (id) {
            case 1026:
                updateCounts();
                rebuildThumbBar();
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityChanged(int id, Object objValues) {

    }

    /**
     * Posted rather than run at once, so the scroll happens after the current call finishes adding
     * thumbnails.
     */
    final void scrollToView(final HorizontalScrollView scrollView, final View view) {
        Handler mHandler = new Handler();
        mHandler.post(new ScrollToViewRunnable(MultiGalleryViewActivity.this, view, scrollView));
    }

    private void setupViewPager(ViewPager viewPager) {
        Logger.log(TAG, "setupViewPager>>>>");
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        // Both fragments get the same selection object, so a pick in either one is visible to this
        // activity and to the other tab.
        photoFragment = new PhotoGalleryViewFragment();
        photoFragment.setPickListener(selection);

        videoFragment = new PhotoGalleryFragment();
        videoFragment.setSelection(selection);


        adapter.addFragment(photoFragment, getString(R.string.photo));
        adapter.addFragment(videoFragment, getString(R.string.video));
        viewPager.setAdapter(adapter);
        // A limit of 2 keeps both tab fragments alive while switching tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new GalleryPageChangeListener(this));
        // SelectPageRunnable runs about 100 ms later, once the pager is attached.
        scheduleInitialScroll();
    }

    private void scheduleInitialScroll() {
        if (viewPager != null)
            viewPager.postDelayed(new SelectPageRunnable(this), 100);
    }

    /**
     * Compares case-insensitively against the caller's preselected paths; returns false when there
     * were none.
     */
    boolean isInitialPath(String path) {
        Logger.log(TAG, "mInitialSelectedImagePath:" + initialPaths);
        boolean isExist = false;
        for (String initPath : initialPaths) {
            Logger.log(TAG, "initPath:" + initPath);
            if (path.equalsIgnoreCase(initPath)) {
                isExist = true;
                break;
            }
        }
        Logger.log(TAG, "isExist:" + isExist);
        return isExist;
    }

    @Override
    protected void onDestroy() {
        ActivityRegistry.getInstance().unregister(actionIds, this);
        Logger.log(TAG, "onDestroy>>>>>>>>>");
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        overridePendingTransition(R.anim.slide_in_left_activity, R.anim.slide_out_right_activity);
        // Any result other than a cancel is forwarded to this screen's caller as RESULT_OK with
        // the same data, and this screen closes.
        if (resultCode != RESULT_CANCELED) {
            setResult(RESULT_OK, data);
            finish();
        }
    }


    private void showImageCount() {
        imageCountView.setVisibility(View.VISIBLE);
        photoIcon.setVisibility(View.VISIBLE);
        // Shown as the selected count out of 10, for example 4/10.
        imageCountView.setText(selection.getPage() + "/10");
    }

    private void hideImageCount() {
        // INVISIBLE rather than GONE keeps the toolbar layout stable.
        imageCountView.setVisibility(View.INVISIBLE);
        photoIcon.setVisibility(View.INVISIBLE);
    }

    private void showVideoCount() {
        videoCountView.setVisibility(View.VISIBLE);
        videoIcon.setVisibility(View.VISIBLE);
        // Shown as the selected count out of 3, for example 1/3.
        videoCountView.setText(selection.getPageCount() + "/3");
    }

    private void hideVideoCount() {
        videoCountView.setVisibility(View.INVISIBLE);
        videoIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape uses centered scrollable tabs and portrait uses fixed tabs that fill the
        // width; any other orientation leaves the mode unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }
    }
}
