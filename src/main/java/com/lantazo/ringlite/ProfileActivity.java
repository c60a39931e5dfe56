/*
 * Hosts the signed-in home screen: onCreate binds the header, floating menu, selection bar and
 * three-tab pager, then registers for server actions 20, 43, 63, 75, 103 and 104, which onDestroy
 * unregisters. Replies reach onMessage, which updates the UserSession or fields and hands UI work
 * to runOnUiThread runnables; lifecycle and intent handling post runnables to a main-thread
 * Handler so they run after the current callback returns. An image change goes from a camera or
 * gallery result (request 3) to the crop screen (request 4) to ProfileImageUploadTask, and the 63
 * or 103 reply refreshes the header. List fragments drive the selection bar through
 * enterSelectionMode and exitSelectionMode.
 */
package com.lantazo.ringlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.authserver.ResponseListener;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.contacts2.ContactsFragment;
import com.lantazo.core.PacketInfo;
import com.lantazo.messenger.chatlog.ChatLogFragment;
import com.lantazo.model.ImageEntry;
import com.lantazo.model.Profile;
import com.lantazo.photosortr.PhotoSortrActivity;
import com.lantazo.util.AppUtils;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;
import com.lantazo.util.ServerConfig;
import com.lantazo.util.ThemeConstants;
import com.lantazo.voicecall.DialpadActivity;
import com.lantazo.voicecall.callback.CallStateListener;
import com.lantazo.voicecall.calllog2.CallHomeFragment;
import com.lantazo.widgets.ProfileImageView;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Home screen after sign-in: a header with the signed-in user's profile and cover images, three
 * tabs (chats, contacts, calls), a floating action menu and the selection bar of the chat and call
 * lists. It also watches the session: a login from another device (action 75) or a new version in a
 * re-login reply (action 20) is handled here.
 */
public class ProfileActivity extends AppCompatActivity implements ResponseListener, View.OnClickListener {

	/**
	 * Shared across instances; each onCreate overwrites both with the pixel size of the default
	 * display.
	 */
	public static int screenHeight;
	public static int screenWidth;

	ViewPager viewPager;
	TabLayout tabLayout;
	ProfilePagerAdapter pagerAdapter;
	ChatLogFragment chatList;
	ContactsFragment contactsFragment;
	CallHomeFragment callHomeFragment;

	Profile profile;
	/**
	 * Passed to ShortProfileDialog as its tablet flag: on tablets the header images are left to the
	 * settings pane, the chat tab stays first and the FAB menu collapses before leaving.
	 */
	boolean isOwnProfile;
	ImageView coverImageView;
	ImageView toolbarImageView;
	ProfileImageView profileImageView;
	ProfileImageView profileThumbView;
	TextView nameText;
	/**
	 * Set together with mediaType by showImagePopup from the popup position.
	 */
	int imageType = ThemeConstants.SELF_IMAGE_TYPE;
	boolean isEditing;
	EditMenu editMenu;
	AppBarLayout expandablePanel;
	VisibilityHelper visibilityHelper;
	SwipeRefreshLayout refreshHelper;

	// image upload, read and written by ProfileImageUploadTask
	ProgressDialog ringIdProgress;
	ImageEntry uploadResult;
	/**
	 * Passed to the crop screen as its image type; showImagePopup switches it between the profile
	 * and cover constants.
	 */
	int mediaType = ThemeConstants.PROFILE_IMAGE_TYPE;
	String imageId = "";
	/**
	 * Crop rectangle and source size from the crop screen; onActivityResult replaces them, falling
	 * back to 0 for the origin and 300 for each size when an extra is missing.
	 */
	int left;
	int top;
	int right = 300;
	int bottom = 300;
	int width = 300;
	int height = 300;
	/**
	 * file: URI of the last file made by createImageFile, used when a camera result comes back
	 * without data.
	 */
	String cameraUriString;

	Dialog removeImageDialog;
	String removeImageMessage = "";
	AlertDialog errorDialog;

	FloatingActionsMenu fabMenu;
	View fabLayout;
	View addFriendButton;
	View dialpadButton;

	SearchBar searchView;
	View searchLayout;
	String searchQuery = "";

	View selectionLayout;
	TextView selectionCountText;
	CallStateListener selectionListener;
	boolean callLogVisible;

	/**
	 * Stored by logoutWithReason just before LogoutRunnable is posted, so the runnable can read
	 * it.
	 */
	int logoutReason = 0;
	AlertDialog newVersionDialog;
	/**
	 * Written on the thread that delivers the action-20 reply, before the dialog runnable is
	 * posted.
	 */
	String newVersionUrl = "";
	boolean shouldFinish;

	/**
	 * Chat to open in the secondary pane on tablets, set from a notification's friendId or tid.
	 */
	public String pendingChatId = "";

	/**
	 * Server action codes this screen listens for; the same array is handed to unregisterListener
	 * in onDestroy.
	 */
	private final int[] actions = new int[]{20, 43, 63, 75, 103, 104};
	/**
	 * Created with the activity on the main thread, so posted runnables run on the main looper
	 * after the current callback finishes.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;
		isOwnProfile = getResources().getBoolean(R.bool.isTablet);

		// Views are bound before the listener is registered and before handleIntent, so replies
		// and intent-driven runnables find the fields set.
		bindHeader();
		bindFabMenu();
		bindSelectionBar();
		bindTabs();

		// onMessage passes its UI work through runOnUiThread, so it behaves the same whichever
		// thread delivers the reply.
		CommunicationProvider.getInstance().registerListener(actions, this);
		refreshProfile();
		handleIntent(getIntent());
	}

	private void bindHeader() {
		expandablePanel = (AppBarLayout) findViewById(R.id.appbar);
		coverImageView = (ImageView) findViewById(R.id.placeholder);
		toolbarImageView = (ImageView) findViewById(R.id.toolbarProImg);
		profileImageView = (ProfileImageView) findViewById(R.id.profile_img);
		profileThumbView = (ProfileImageView) findViewById(R.id.profile_thumb);
		nameText = (TextView) findViewById(R.id.tv_profile_name);
		refreshHelper = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		editMenu = new EditMenu(this);
		visibilityHelper = new VisibilityHelper(this);

		profileImageView.setOnClickListener(new ProfileMenuClickListener(this));
		profileImageView.setOnLongClickListener(new ProfileLongClickListener(this));
		coverImageView.setOnClickListener(new ProfileOptionClickListener(this));
		findViewById(R.id.edit_view).setOnClickListener(new ProfileActionClickListener(this));
		toolbarImageView.setOnClickListener(new ProfileToggleClickListener(this));
		profileThumbView.setOnClickListener(new ProfileRefreshClickListener(this));
		nameText.setOnClickListener(new ProfileNameRefreshClickListener(this));

		searchLayout = findViewById(R.id.search_bar);
		// SearchBar adds itself as the field's TextWatcher in its constructor, so searchQuery
		// follows the typed text from here on.
		searchView = new SearchBar(this, (EditText) findViewById(R.id.searchEt));
		findViewById(R.id.search_close).setOnClickListener(new SearchCloseClickListener(this));
		// The search icon, the dial pad button and the selection bar buttons all route to this
		// activity's onClick.
		findViewById(R.id.im_search).setOnClickListener(this);
	}

	private void bindFabMenu() {
		fabMenu = (FloatingActionsMenu) findViewById(R.id.fab_menu);
		fabLayout = findViewById(R.id.fab_layout);
		addFriendButton = findViewById(R.id.add_friend_btn);
		dialpadButton = findViewById(R.id.fab_dialpad);
		fabMenu.setOnFloatingActionsMenuUpdateListener(new ProfileFabVisibilityListener(this));
		fabLayout.setOnClickListener(new ProfileHideClickListener(this));
		addFriendButton.setOnClickListener(new AddFriendTabClickListener(this));
		findViewById(R.id.fab_add_friend).setOnClickListener(new AddFriendTabClickListener(this));
		findViewById(R.id.fab_group).setOnClickListener(new ProfileGroupListClickListener(this));
		findViewById(R.id.fab_chat_search).setOnClickListener(new ProfileSearchClickListener(this));
		findViewById(R.id.fab_search).setOnClickListener(new OpenSearchClickListener(this));
		findViewById(R.id.fab_settings).setOnClickListener(new OpenProfileSettingsClickListener(this));
		findViewById(R.id.fab_sticker).setOnClickListener(new StickerMarketClickListener(this));
		dialpadButton.setOnClickListener(this);
	}

	private void bindSelectionBar() {
		selectionLayout = findViewById(R.id.multiple_selection_layout_main);
		selectionCountText = (TextView) findViewById(R.id.total_selected_log);
		findViewById(R.id.select_all_log).setOnClickListener(this);
		findViewById(R.id.delete_log).setOnClickListener(this);
		findViewById(R.id.actionbar_back_selection_layout).setOnClickListener(this);
	}

	private void bindTabs() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		chatList = new ChatLogFragment();
		contactsFragment = new ContactsFragment();
		callHomeFragment = new CallHomeFragment();
		// On tablets a picked contact opens in the secondary pane beside the list.
		if (findViewById(R.id.secondaryContainer) != null) {
			contactsFragment.setSelectionListener(new ProfileFragmentCallback(this));
		}
		pagerAdapter = new ProfilePagerAdapter(this, getSupportFragmentManager());
		pagerAdapter.addFragment(chatList, getString(R.string.recent_fragment));
		pagerAdapter.addFragment(contactsFragment, getString(R.string.friend_fragment));
		pagerAdapter.addFragment(callHomeFragment, getString(R.string.calls_fragment));
		viewPager.setAdapter(pagerAdapter);
		// With three pages a limit of 2 keeps every fragment alive, so switching tabs does not
		// rebuild the chat, contacts or call lists.
		viewPager.setOffscreenPageLimit(2);
		tabLayout.setupWithViewPager(viewPager);
		// Custom views are set after setupWithViewPager, because that call recreates the tabs from
		// the adapter.
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			tabLayout.getTabAt(i).setCustomView(pagerAdapter.createTabView(i, this));
		}
		viewPager.addOnPageChangeListener(new ProfilePageChangeListener(this));
		// Both are posted rather than run, so they execute after onCreate returns; handleIntent's
		// posts queue behind them, so an intent's tab choice runs after SelectLastTabRunnable and
		// overrides it.
		handler.post(new SelectLastTabRunnable(this));
		handler.post(new CurrentTabRunnable(this));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent() in step with the newest notification for later reads.
		setIntent(intent);
		handleIntent(intent);
	}

	/**
	 * A friend request notification (utid, with the sender's ringID as friendId) opens the
	 * contacts tab; a chat notification (friendId or tid) opens the chat tab with that chat pending.
	 */
	private void handleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null)
			return;
		// utid is checked first, so an intent carrying both utid and friendId opens contacts and
		// leaves pendingChatId unchanged.
		if (extras.get("utid") != null) {
			handler.post(new SetCurrentItemRunnable(this, 1));
		} else if (extras.get("friendId") != null || extras.get("tid") != null) {
			// tid wins when both keys are present; for example friendId 42 with no tid gives
			// pendingChatId "42". String.valueOf also accepts extras stored as numbers.
			pendingChatId = String.valueOf(extras.get(extras.get("tid") != null ? "tid" : "friendId"));
			handler.post(new SetCurrentItemRunnable(this, 0));
		}
		// Posted for every intent with extras, even one matching neither case, so the tab state is
		// applied after any SetCurrentItemRunnable queued above.
		handler.post(new CurrentTabRunnable(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posted on each resume so the checks run after onResume returns; the logged-elsewhere
		// runnable is queued only when ServerConfig already reports the session expired.
		handler.post(new LogoutCheckRunnable(this));
		handler.post(new ProfileTabRefreshRunnable(this));
		if (ServerConfig.getIsSessionExpired()) {
			handler.post(new LoggedInElsewhereRunnable(this));
		}
	}

	@Override
	protected void onDestroy() {
		// Same array as in onCreate, so each action registered there is released.
		CommunicationProvider.getInstance().unregisterListener(actions, this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back unwinds one layer at a time: the selection listener first, then an open FAB menu,
		// then a visible search bar, and only then leaves the screen.
		if (selectionListener != null) {
			selectionListener.setSpeaker(false);
		} else if (fabMenu.isExpanded()) {
			fabMenu.collapse();
		} else if (searchLayout.getVisibility() == View.VISIBLE) {
			searchView.setExpanded(false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.fab_dialpad) {
			fabMenu.collapse();
			DialpadActivity.launch();
		} else if (id == R.id.im_search) {
			searchView.setExpanded(true);
		} else if (selectionListener != null) {
			if (id == R.id.select_all_log) {
				selectionListener.setSpeaker(true);
			} else if (id == R.id.delete_log) {
				selectionListener.onCallEnd();
			} else {
				selectionListener.setSpeaker(false);
			}
		}
	}

	// ---- session and server replies

	@Override
	public void onResult(int status, Object data) {
	}

	@Override
	public void onMessage(PacketInfo packetInfo) {
		// Any exception while reading the packet is logged and dropped, so it does not propagate
		// to the caller.
		try {
			JSONObject json = packetInfo.getJson();
			switch (packetInfo.getType()) {
			case 75:
				// The processor has already marked the session expired when it was ours.
				if (ServerConfig.getIsSessionExpired()) {
					runOnUiThread(new LoggedInElsewhereRunnable(this));
				}
				break;
			case 20:
				// optBoolean with a false default means a missing or non-boolean key never shows
				// the dialog; a missing message leaves the address empty.
				if (json != null && json.optBoolean(JsonKeys.NEW_VERSION, false)) {
					newVersionUrl = json.optString(JsonKeys.MESSAGE, "");
					runOnUiThread(new NewVersionDialogRunnable(this, getString(R.string.downloadMandatoryText)));
				}
				break;
			case 63:
			case 103:
				// a new photo or cover, saved to the session by the upload; removals answer 43 / 104
				if (json != null && json.optBoolean(JsonKeys.SUCCESS, false)) {
					refreshProfile();
				}
				break;
			case 43:
			case 104:
				if (json != null && json.optBoolean(JsonKeys.SUCCESS, false)) {
					UserSession session = UserSession.getInstance(this);
					if (packetInfo.getType() == 43) {
						session.setProfileImageId(0);
						session.clearProfileImage();
					} else {
						session.setCoverImageId(0);
						session.clearCoverImage();
					}
					profile = session.getProfile();
					// The session is cleared and profile re-read before posting, so the runnable
					// shows the reset state: 43 resets the profile photo, 104 the cover.
					runOnUiThread(packetInfo.getType() == 43 ? new ProfileImageUpdateRunnable(this) : new CoverImageResetRunnable(this));
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Logger.error("ProfileActivity", e);
		}
	}

	void logoutWithReason(int reason) {
		// The reason is stored before posting; on the UI thread runOnUiThread runs LogoutRunnable
		// at once, before finish(), otherwise it runs after finish() is requested.
		logoutReason = reason;
		runOnUiThread(new LogoutRunnable(this));
		finish();
	}

	// ---- header

	void refreshProfile() {
		// A null session profile leaves the current profile and header untouched.
		Profile current = UserSession.getInstance(this).getProfile();
		if (current != null) {
			profile = current;
			runOnUiThread(new ProfileRefreshRunnable(this));
		}
	}

	void loadProfileImages() {
		// The profile image runnable receives the profile as it is now; the cover runnable reads
		// the activity itself.
		runOnUiThread(new ProfileImageLoadRunnable(this, profile));
		runOnUiThread(new CoverImageLoadRunnable(this));
	}

	void showMenuPopup() {
		new BottomSheet.Builder(this).sheet(R.id.item_mark_read, getString(R.string.mark_all_read))
				.listener(new ProfileDialogClickListener(this)).show();
	}

	void showProfileMenu(View view, int position, boolean showExtraOptions) {
		// showExtraOptions drives both the view and the delete choices.
		showImagePopup(view, position, showExtraOptions, showExtraOptions);
	}

	void showProfileOptions(View view, int position, boolean showExtraOptions) {
		showImagePopup(view, position, showExtraOptions, showExtraOptions);
	}

	/**
	 * Camera, gallery, view and delete choices for the profile image (position 0) or the cover
	 * (any other position), handled by ProfileImagePickerClickListener.
	 */
	void showImagePopup(View view, int position, boolean showView, boolean showDelete) {
		// Position 0 selects the profile photo for both type fields; any other position selects
		// the cover.
		imageType = position == 0 ? ThemeConstants.SELF_IMAGE_TYPE : ThemeConstants.COVER_IMAGE_TYPE;
		mediaType = position == 0 ? ThemeConstants.PROFILE_IMAGE_TYPE : ThemeConstants.COVER_IMAGE_TYPE;
		View itemView = LayoutInflater.from(this).inflate(R.layout.pro_setin_upload_type, null);
		itemView.findViewById(R.id.ViewImage).setVisibility(showView ? View.VISIBLE : View.GONE);
		itemView.findViewById(R.id.DeleteImage).setVisibility(showDelete ? View.VISIBLE : View.GONE);
		PopupWindow popup = new PopupWindow(itemView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ProfileImagePickerClickListener clickListener = new ProfileImagePickerClickListener(this, position, popup);
		itemView.findViewById(R.id.camera).setOnClickListener(clickListener);
		itemView.findViewById(R.id.gallery).setOnClickListener(clickListener);
		itemView.findViewById(R.id.ViewImage).setOnClickListener(clickListener);
		itemView.findViewById(R.id.DeleteImage).setOnClickListener(clickListener);
		// A background drawable with outside touches enabled lets a tap outside dismiss the popup;
		// focusable lets it receive back presses.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Anchor is an eighth of the view's width in for the profile photo, its right edge for the
		// cover, and a quarter of its height down; a 400 by 200 view at (100, 50) gives (150, 100)
		// for position 0 and (500, 100) otherwise.
		Point p = new Point(location[0] + (position == 0 ? view.getWidth() / 8 : view.getWidth()), location[1] + view.getHeight() / 4);
		popup.showAtLocation(view, Gravity.NO_GRAVITY, p.x, p.y);
	}

	File createImageFile() throws IOException {
		// createTempFile appends its own random part, so two files made within the same second
		// still get distinct names.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File image = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg",
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		// Stored before returning so a camera result without data can fall back to this path.
		cameraUriString = "file:" + image.getAbsolutePath();
		return image;
	}

	/**
	 * Asks to remove the profile image (position 0) or the cover; confirming sends 43 or 104
	 * (DialogDismissClickListener), whose reply resets the image.
	 */
	void deleteImage(int position) {
		removeImageMessage = getString(position == 0 ? R.string.profile_img_remove_msg : R.string.cover_img_remove_msg);
		runOnUiThread(new RemoveImageDialogRunnable(this, position));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode != RESULT_OK)
			return;
		// A request-3 result carries a camera or gallery image; it is sent to the crop screen,
		// whose result returns as request 4.
		if (requestCode == 3) {
			// Camera results carry no Intent: the file made by createImageFile is cropped.
			String imagePath = data == null || data.getData() == null ? cameraUriString : Logger.getPathFromUri(data.getData(), this);
			Intent intent = new Intent(this, PhotoSortrActivity.class);
			intent.putExtra("Image_path", imagePath);
			intent.putExtra(PhotoSortrActivity.imageTypeKey, mediaType);
			startActivityForResult(intent, 4);
		} else if (requestCode == 4 && data != null && data.getStringExtra("image-path") != null) {
			imageId = data.getStringExtra("image-path");
			left = data.getIntExtra("image-startx", 0);
			top = data.getIntExtra("image-starty", 0);
			right = data.getIntExtra("image-width", 300);
			bottom = data.getIntExtra("image-height", 300);
			width = data.getIntExtra("main-image-width", 300);
			height = data.getIntExtra("main-image-height", 300);
			// The thread pool executor keeps the upload from waiting behind other AsyncTasks on
			// the default serial executor.
			new ProfileImageUploadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	// ---- tabs

	public void selectTab(int position) {
		viewPager.setCurrentItem(position);
	}

	void onTabSelected(int position) {
		// Every tab mark, the add-friend button and the dial pad are reset and the selection
		// listener gets setSpeaker(false) first, so each show method sets only what its tab needs;
		// a position outside 0 to 2 leaves everything cleared.
		clearTabState();
		if (position == 0) {
			showFirstTab();
		} else if (position == 1) {
			showSecondTab();
		} else if (position == 2) {
			showThirdTab();
		}
	}

	void clearTabState() {
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			View tab = tabLayout.getTabAt(i).getCustomView();
			if (tab != null)
				tab.setSelected(false);
		}
		if (selectionListener != null)
			selectionListener.setSpeaker(false);
		addFriendButton.setVisibility(View.GONE);
		setCallLogVisible(false);
	}

	private void markTab(int position) {
		View tab = tabLayout.getTabAt(position).getCustomView();
		if (tab != null)
			tab.setSelected(true);
	}

	void showFirstTab() {
		markTab(0);
	}

	void showSecondTab() {
		markTab(1);
		addFriendButton.setVisibility(View.VISIBLE);
	}

	void showThirdTab() {
		markTab(2);
		setCallLogVisible(true);
	}

	/**
	 * The dial pad button of the FAB menu shows only while the call log is the visible page.
	 */
	public void setCallLogVisible(boolean visible) {
		callLogVisible = visible;
		dialpadButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void onFastScrollStarted() {
		// collapseImmediately closes the menu without animating, so it is already closed when
		// hidden.
		fabMenu.collapseImmediately();
		fabMenu.setVisibility(View.GONE);
	}

	public void onFastScrollStopped() {
		fabMenu.setVisibility(View.VISIBLE);
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	void setSearchQuery(String query) {
		searchQuery = query;
	}

	// ---- selection bar of the chat and call lists

	public void enterSelectionMode(CallStateListener listener) {
		// The count is blanked and the tabs hidden until exitSelectionMode restores them;
		// setSelectionCount fills in the count.
		selectionListener = listener;
		selectionCountText.setText("");
		selectionLayout.setVisibility(View.VISIBLE);
		tabLayout.setVisibility(View.GONE);
	}

	public void exitSelectionMode() {
		// With the listener cleared, back and the selection buttons fall back to their normal
		// handling.
		selectionListener = null;
		selectionLayout.setVisibility(View.GONE);
		tabLayout.setVisibility(View.VISIBLE);
	}

	public void setSelectionCount(String count) {
		selectionCountText.setText(count);
	}

	// ---- starting

	public static void start(Context context) {
		Intent intent = new Intent(context, ProfileActivity.class);
		// NEW_TASK allows starting from a non-activity context; CLEAR_TOP reuses an existing home
		// screen and removes activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * After sign-in or contact sync: the home screen becomes the only screen of the task.
	 */
	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, ProfileActivity.class);
		// CLEAR_TASK takes effect only together with NEW_TASK; the caller is finished as well.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	public static void startHome(Activity activity) {
		Intent intent = new Intent(activity, ProfileActivity.class);
		// With SINGLE_TOP, a running home screen receives the intent through onNewIntent instead
		// of being recreated.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
		activity.finish();
	}

	public static void showResultDialog(ProfileActivity activity, String title, String message) {
		// runOnUiThread lets callers on any thread show the dialog.
		activity.runOnUiThread(new ErrorDialogRunnable(activity, title, message));
	}

	/**
	 * The image menu shown in editing mode, anchored at the profile image.
	 */
	static class EditMenu {
		final ProfileActivity activity;

		EditMenu(ProfileActivity activity) {
			this.activity = activity;
		}

		void show(boolean showView, boolean showDelete) {
			// Anchored at the profile image with position 0, so imageType and mediaType switch to
			// the profile values.
			activity.showImagePopup(activity.profileImageView, 0, showView, showDelete);
		}
	}

	/**
	 * Whether the cover is shown to others, so that it can be viewed or removed.
	 */
	static class VisibilityHelper {
		final ProfileActivity activity;

		VisibilityHelper(ProfileActivity activity) {
			this.activity = activity;
		}

		boolean isPublic() {
			// False while no profile is loaded.
			return activity.profile != null && activity.profile.hasCoverImage();
		}
	}

	/**
	 * The search bar of the header: expanding shows it and focuses the field, collapsing clears and
	 * hides it. Typed text becomes the activity's search query.
	 */
	static class SearchBar implements android.text.TextWatcher {
		final ProfileActivity activity;
		final EditText field;

		SearchBar(ProfileActivity activity, EditText field) {
			this.activity = activity;
			this.field = field;
			// Registered here, so every text change, including the one made by clear(), reaches
			// afterTextChanged.
			field.addTextChangedListener(this);
		}

		void setExpanded(boolean expanded) {
			if (expanded) {
				activity.searchLayout.setVisibility(View.VISIBLE);
				field.requestFocus();
			} else {
				// clear() sets empty text, which through afterTextChanged also resets the search
				// query to empty.
				clear();
				AppUtils.hideKeyboard(activity, field);
				activity.searchLayout.setVisibility(View.GONE);
			}
		}

		void clear() {
			field.setText("");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(android.text.Editable s) {
			activity.setSearchQuery(s.toString());
		}
	}
}
