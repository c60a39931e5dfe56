package com.lantazo.voicecall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lantazo.util.JsonKeys;
import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.authserver.ResponseListener;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.contacts2.ShortProfileDialogFragment;
import com.lantazo.core.PacketInfo;
import com.lantazo.customviews.CustomRecycleviewForProfile;
import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.messenger.model.LastSeenFormatter;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.messenger.storage.NonProfileFriendDao;
import com.lantazo.model.FeedItem;
import com.lantazo.model.Profile;
import com.lantazo.model.UserInfo;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.ringlite.SingleImageViewActivity;
import com.lantazo.util.AppUtils;
import com.lantazo.util.BaseActivity;
import com.lantazo.util.Logger;
import com.lantazo.util.NetworkUtils;
import com.lantazo.util.ThemeConstants;
import com.lantazo.voicecall.adapter.CallLogDetailsAdapter;
import com.lantazo.voicecall.adapter.CallLogDetailsListener;
import com.lantazo.voicecall.calllog.CallLogManager;
import com.lantazo.voicecall.session.CallUtils;
import com.lantazo.voicecall.session.DialogProvider;
import com.lantazo.widgets.StickyHeaderItemDecorator;
import com.lantazo.widgets.ScrollableRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class CallLogDetailsActivity extends BaseActivity implements View.OnClickListener, ResponseListener, CallLogDetailsListener {

	String TAG = "CallLogDetailsActivity";

	private ScrollableRecyclerView recyclerView;

	private Toolbar toolbar;

	private Intent intent;

	private LinearLayout backLayout, removeLogContainer, linearLayout, newLinearlayout, back_btn_remove_log;

	private ImageView selecteAllLog, deleteLog;

	private TextView selectedContacts;

	TextView presence_status_tv;

	/**
	 * User table id of the contact, read from the intent with 0 as the default; 0 suppresses the
	 * online-status request in fetchFriendInfo.
	 */
	long friendUtId;

	private CallLogManager callLogManager;

	private List<UserInfo> callLogs;

	private LinearLayoutManager linearLayoutManager;

	private CallLogDetailsAdapter adapter;

	TextView friendNameTV;

	private Animation clickAnimation;

	CheckBox chatSettingFavCheckBox;

	/**
	 * Name shown when the contact is neither a cached profile nor a local non-profile friend;
	 * stays empty if the intent has no name extra.
	 */
	private String fallbackFriendName = "";

	ImageView presenceStatusImageView;

	private ImageView coverImage;

	private ImageButton callButton, videoCallButton, sendChatButton, moreInfoButton;

	private Button addFriend, acceptReq, cencelIncomingReq, cencelOutgoingReq;

	private LinearLayout acceptRejectContainer, outgoingReqLayout, incomingReqLayout, quick_access;

	private StickyHeaderItemDecorator itemDecoration;

	/**
	 * Packet types this screen listens for; the same array is passed to registerListener and
	 * unregisterListener, so it must not change between the two calls.
	 */
	private int[] requestTypes = { 204, 199, 128, 329, 129, 127, 327, 328 };

	Profile friendInfo;

	String presenceText, lastSeenTime;

	long otherUtId;

	/**
	 * Only assigned when a type 204 packet for this contact succeeds, so it is null for call,
	 * video, chat and add-friend actions taken before that.
	 */
	String friendKey;

	/**
	 * Kept across packets: handleProfileInfo overwrites it only when the packet carries a mood
	 * value.
	 */
	int mood = 0;

	/**
	 * Current header shift in pixels, written by updateHeaderMargin and always clamped to zero or
	 * more.
	 */
	private int scrollOffset = 0;

	/**
	 * Layout params of the profile header; updateHeaderMargin dereferences it, so it must be set
	 * before the first scroll event.
	 */
	RelativeLayout.LayoutParams lp;

	CustomRecycleviewForProfile headerImageRecyclerView;

	int headerBaseMargin = 0;

	View newHeaderLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_log_details_screen);
		intent = this.getIntent();
		callLogManager = new CallLogManager(this);
		clickAnimation = AnimationUtils.loadAnimation(this, R.anim.click_animation);
		// The contact id must be read before the profile lookup below, which depends on it.
		friendUtId = intent.getLongExtra(CallUtils.friendUtIdKey, 0);
		if (intent.hasExtra(CallUtils.fullNameKey)) {
			fallbackFriendName = intent.getStringExtra(CallUtils.fullNameKey);
		}
		// A cached profile is used as is; otherwise a new Profile is filled with just a name, id
		// and colour so the toolbar and header still have something to show.
		if (UserSession.getInstance(this).containsProfile(friendUtId)) {
			friendInfo = UserSession.getInstance(this).getProfile(friendUtId);
		} else {
			friendInfo = new Profile();
			NonProfileFriendDao friendDao = new NonProfileFriendDao();
			String name = "";
			// A local non-profile friend supplies the name and the stored call log is updated with
			// it; otherwise the intent's name is used and the server is asked for the user's
			// status, whose type 204 answer later fills friendKey.
			if (friendDao.isNonProfileFriend(friendUtId)) {
				name = friendDao.loadFriend(friendUtId).getTrimmedFirstName();
				callLogManager.updateFriendName(friendUtId, name, 2);
			} else {
				name += fallbackFriendName;
				AuthServerRequests.sendUserStatusRequest(0, friendUtId + "");
			}
			friendInfo.setFirstName(name);
			friendInfo.setUserTableId(friendUtId);
			friendInfo.updateProfileColor();
		}

		// Order matters: the action bar and header views read friendInfo, and loadCallLogs needs
		// newHeaderLayout, which initRecyclerView looks up.
		initActionBar();

		initRecyclerView();

		loadCallLogs();

	}

	/**
	 * Reloads the logs from storage, marks date separators, inserts date header rows, then adds a
	 * global layout listener to the header.
	 */
	private void loadCallLogs() {
		callLogs = callLogManager.getCallDetails(friendUtId);
		CallUtils.updateDateSeparators(callLogs);
		callLogs = CallUtils.assignDateHeaders(callLogs);
		observeHeaderLayout();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();

	}

	/**
	 * Package-private so the other classes in this package can create the adapter.
	 */
	final void initAdapter() {
		setupAdapter(recyclerView);

	}

	private void initActionBar() {
		toolbar = addToolbarView(this, R.layout.call_log_details_actionbar_layout);
		friendNameTV = (TextView) toolbar.findViewById(R.id.friendName);
		selectedContacts = (TextView) toolbar.findViewById(R.id.total_selected_log);
		selecteAllLog = (ImageView) toolbar.findViewById(R.id.select_all_log);
		deleteLog = (ImageView) toolbar.findViewById(R.id.delete_log);
		removeLogContainer = (LinearLayout) toolbar.findViewById(R.id.remove_log_container);

		chatSettingFavCheckBox = (CheckBox) toolbar.findViewById(R.id.friend_picker_fav_cb);
		back_btn_remove_log = (LinearLayout) toolbar.findViewById(R.id.back_btn_remove_log);
		linearLayout = (LinearLayout) toolbar.findViewById(R.id.linearLayout1);
		newLinearlayout = (LinearLayout) toolbar.findViewById(R.id.newLin);
		presenceStatusImageView = (ImageView) toolbar.findViewById(R.id.presence_status);

		presence_status_tv = (TextView) toolbar.findViewById(R.id.presence_status_tv);
		backLayout = (LinearLayout) toolbar.findViewById(R.id.actionbar_back_selection_layout);
		backLayout.setOnClickListener(this);

		deleteLog.setOnClickListener(this);
		selecteAllLog.setOnClickListener(this);
		back_btn_remove_log.setOnClickListener(this);

		updateActionBar();
	}

	/**
	 * Called again after leaving selection mode, so it resets the name, checkbox visibility and
	 * checked state from friendInfo.
	 */
	private void updateActionBar() {
		friendNameTV.setText(friendInfo.getTrimmedFirstName());

		// The favourite checkbox is shown only for friendship status 1; INVISIBLE keeps its space
		// in the toolbar.
		if (friendInfo.getFriendShipStatus() == 1) {
			chatSettingFavCheckBox.setVisibility(View.VISIBLE);

		} else {
			chatSettingFavCheckBox.setVisibility(View.INVISIBLE);
		}
		if (friendInfo.getIsFavorite() == 1) {
			chatSettingFavCheckBox.setChecked(true);
		} else {
			chatSettingFavCheckBox.setChecked(false);
		}

		// A fresh listener is attached on every call, replacing the previous one.
		chatSettingFavCheckBox.setOnCheckedChangeListener(new FriendBlockToggleListener(this));
	}

	private void initRecyclerView() {
		recyclerView = (ScrollableRecyclerView) findViewById(R.id.log_details_recyclerview);
		newHeaderLayout = (LinearLayout) findViewById(R.id.new_header_profile);
		linearLayoutManager = new LinearLayoutManager(this);

		recyclerView.setLayoutManager(linearLayoutManager);

		initProfileViews();
		// For contact type 3 both the friend-request container and the quick-access row are
		// hidden, overriding what updateFriendshipStatus set.
		if (friendInfo.getContactType() == 3) {
			setViewVisibility(acceptRejectContainer, false);
			setViewVisibility(quick_access, false);
		}
		// Registering here means packets can reach onMessage from this point until onDestroy
		// unregisters the same types.
		CommunicationProvider.getInstance().registerListener(requestTypes, this);
	}

	private void initProfileViews() {
		coverImage = (ImageView) findViewById(R.id.invite_profile_cover_photo);
		callButton = (ImageButton) findViewById(R.id.btn_call);
		videoCallButton = (ImageButton) findViewById(R.id.btn_viedo_call);
		sendChatButton = (ImageButton) findViewById(R.id.btn_chat);
		moreInfoButton = (ImageButton) findViewById(R.id.btn_info);

		callButton.setOnClickListener(this);
		videoCallButton.setOnClickListener(this);
		sendChatButton.setOnClickListener(this);
		moreInfoButton.setOnClickListener(this);

		coverImage.setOnClickListener(this);
		addFriend = (Button) findViewById(R.id.add_friend_btn);
		acceptReq = (Button) findViewById(R.id.accept_pending_req);
		cencelIncomingReq = (Button) findViewById(R.id.remove_pending_req);
		cencelOutgoingReq = (Button) findViewById(R.id.cancel_pending_req);

		addFriend.setOnClickListener(this);
		acceptReq.setOnClickListener(this);
		cencelIncomingReq.setOnClickListener(this);
		cencelOutgoingReq.setOnClickListener(this);

		acceptRejectContainer = (LinearLayout) findViewById(R.id.friendship_status_layout_container);
		outgoingReqLayout = (LinearLayout) findViewById(R.id.outgoing_friend_req_layout_container);
		incomingReqLayout = (LinearLayout) findViewById(R.id.incoming_friend_req_layout_container);
		quick_access = (LinearLayout) findViewById(R.id.quick_access);

		updateFriendshipStatus();

	}

	/**
	 * Re-reads the cached profile rather than friendInfo, so it picks up status changes pushed
	 * into the session after onCreate.
	 */
	final void updateFriendshipStatus() {
		loadCoverPhoto();
		if (UserSession.getInstance(this).containsProfile(friendUtId)) {
			Profile info = UserSession.getInstance(this).getProfile(friendUtId);
			Logger.log(TAG, "FriendShip Status ==" + info.getFriendShipStatus());
			// Status 1 hides all request controls and shows the info button; 2 shows the
			// incoming-request row; 3 shows only the cancel-outgoing button; any other value
			// leaves visibility unchanged.
			switch (info.getFriendShipStatus()) {
				case 1:
					acceptRejectContainer.setVisibility(View.GONE);
					incomingReqLayout.setVisibility(View.GONE);
					outgoingReqLayout.setVisibility(View.GONE);
					cencelOutgoingReq.setVisibility(View.GONE);
					moreInfoButton.setVisibility(View.VISIBLE);
					break;

				case 2:

					acceptRejectContainer.setVisibility(View.VISIBLE);
					incomingReqLayout.setVisibility(View.VISIBLE);
					outgoingReqLayout.setVisibility(View.GONE);
					cencelOutgoingReq.setVisibility(View.GONE);
					moreInfoButton.setVisibility(View.GONE);
					break;
				case 3:

					acceptRejectContainer.setVisibility(View.VISIBLE);
					incomingReqLayout.setVisibility(View.GONE);
					outgoingReqLayout.setVisibility(View.GONE);
					cencelOutgoingReq.setVisibility(View.VISIBLE);
					moreInfoButton.setVisibility(View.GONE);
					break;
			}
		} else {
			// A contact missing from the session gets the outgoing add-friend row and no info
			// button.
			Logger.log(TAG, "FriendShip Status Not friend==");
			acceptRejectContainer.setVisibility(View.VISIBLE);
			incomingReqLayout.setVisibility(View.GONE);
			outgoingReqLayout.setVisibility(View.VISIBLE);
			cencelOutgoingReq.setVisibility(View.GONE);
			moreInfoButton.setVisibility(View.GONE);
		}
	}

	private void loadCoverPhoto() {
		if (UserSession.getInstance(this).containsProfile(friendUtId)) {
			Logger.log(TAG, "loadProfileInformation ");
			Profile firstInfo = UserSession.getInstance(this).getProfile(friendUtId);
			// The crop URL is trimmed and loaded as a bitmap scaled to 600 by 600, with the
			// default cover shown until it loads.
			Glide.with(this).load(firstInfo.getProfileCropUrl().trim()).asBitmap().placeholder(R.drawable.default_cover_pic).override(600, 600).into(coverImage);

		} else {
			Logger.log(TAG, "loadProfileInformation ");
			coverImage.setImageResource(R.drawable.default_cover_pic);

		}

	}

	/**
	 * First call creates the adapter and adds the sticky-header decoration at index 0; later calls
	 * only hand the current callLogs to the existing adapter.
	 */
	private void setupAdapter(RecyclerView recyclerview) {

		if (adapter == null) {

			adapter = new CallLogDetailsAdapter(this, callLogs, this, friendUtId, friendKey);
			itemDecoration = new StickyHeaderItemDecorator(adapter);
			recyclerview.setAdapter(adapter);
			recyclerview.addItemDecoration(itemDecoration, 0);
			adapter.notifyDataSetChanged();

		} else {
			adapter.setCallLogs(callLogs);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The online-status request is sent on every resume, so the presence fields refresh each
		// time the screen returns.
		fetchFriendInfo(friendUtId);

		// Logs are reloaded on resume only once the adapter exists, so the first resume after
		// onCreate does not reload them again.
		if (adapter != null) {
			loadCallLogs();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.select_all_log:
				if (adapter != null) {
					adapter.toggleSelectAll();
				}
				break;
			case R.id.delete_log:
				if (adapter != null) {
					adapter.deleteSelectedLogs();
				}
				break;

			case R.id.actionbar_back_selection_layout:
				finish();
				break;
			case R.id.back_btn_remove_log:
				// Leaving selection mode clears the adapter's selection, then updateActionBar
				// restores the checkbox state from friendInfo.
				exitSelectionMode();
				updateActionBar();
				break;

			case R.id.invite_profile_cover_photo:
				// A profile image id of 0 means there is no photo to open, so a tap on the default
				// cover does nothing.
				if (friendInfo != null && friendInfo.getProfileImageId() != 0) {

					SingleImageViewActivity.startWithTransition(this, ThemeConstants.imageType, friendInfo.getProfileCropUrl(), coverImage);
				}
				break;
			case R.id.btn_call:

				Logger.log(TAG, "friendUtID " + friendUtId);
				// Uses friendKey, which is null until a type 204 response for this contact has
				// arrived.
				CallStarter.startCall(friendUtId, friendKey, this);
				break;
			case R.id.btn_viedo_call:
				Logger.log(TAG, " btn_viedo_call friendUtID " + friendUtId);
				CallStarter.startVideoCall(friendUtId, friendKey, this);
				break;

			case R.id.btn_chat:
				ChatNavigator.startSingleFriendChat(this, friendUtId, friendKey, false, false);
				break;

			case R.id.btn_info:
				Logger.log(TAG, "btn_info");
				if (friendInfo != null) {
					// The short-profile dialog takes a feed list, so the profile is wrapped as the
					// owner of a single FeedItem at index 0.
					FeedItem feedItem = new FeedItem();
					feedItem.setOwner(friendInfo);

					ArrayList<FeedItem> feed = new ArrayList<FeedItem>();
					feed.add(feedItem);
					FragmentManager fragmentManager = getSupportFragmentManager();
					DialogFragment fragment = ShortProfileDialogFragment.newInstance(this, feed, 0);
					fragment.show(fragmentManager, null);
				}

				break;

			case R.id.add_friend_btn:
				Logger.log(TAG, "add_friend_btn " + friendUtId);

				addFriend(friendUtId, friendKey);

				break;

			case R.id.accept_pending_req:
				Logger.log(TAG, "accept_pending_req " + friendUtId);
				AuthServerRequests.confirmAcceptFriend(TAG, friendUtId, this);

				break;

			case R.id.remove_pending_req:
				Logger.log(TAG, "remove_pending_req " + friendUtId);
				// Rejecting an incoming request and cancelling an outgoing one both send the same
				// friend-remove request.
				sendIgnoreRequest(friendUtId);
				break;

			case R.id.cancel_pending_req:
				Logger.log(TAG, "cancel_pending_req " + friendUtId);
				sendIgnoreRequest(friendUtId);
				break;

		}

	}

	/**
	 * Without a network connection the request is not sent and only an error toast is shown.
	 */
	private void sendIgnoreRequest(long utId) {
		if (NetworkUtils.isNetworkAvailable(CallLogDetailsActivity.this)) {
			Logger.log(TAG, "sendIgnoreFriendUpdate " + utId);
			AuthServerRequests.sendFriendRemoveRequest(TAG, "", utId);
		} else {
			AppUtils.showNetworkErrorToast((Context) CallLogDetailsActivity.this);
		}

	}

	private void addFriend(final long utId, final String key) {
		Logger.log(TAG, "addFriendRequest");
		// If this user is blocked locally, a confirm dialog with the key in its texts is shown
		// first and the request is left to SendFriendRequestAction; otherwise the add request is
		// sent at once.
		if (ChatSmsDatabase.getInstance().isBlockedByUser(utId)) {
			Resources resources = App.getAppContext().getResources();
			String msg = String.format(resources.getString(R.string.unblock_chat_dialog_title), key);
			String yes = String.format(resources.getString(R.string.unblock_chat_dialog_body), key);
			DialogProvider.showConfirmDialog(this, resources.getString(R.string.cancel), resources.getString(R.string.unblock_text), msg, yes, new SendFriendRequestAction(this, utId));
		} else {
			AuthServerRequests.sendAddFriendRequestById(TAG, utId);
		}
	}

	@Override
	public void onMessage(final PacketInfo packetInfo) {

		try {
			final JSONObject responseObj = packetInfo.getJson();
			// The packet type selects the handler below; any exception, such as a missing required
			// key, ends handling of that packet with no UI change.
			int action = packetInfo.getType();

			Logger.log(TAG, responseObj.toString() + " action==" + action);

			switch (action) {
				case 128:
				case 328:
					// This local variable shadows the field, so the check below compares it with
					// this.friendUtId; a missing utId becomes 0 and is ignored.
					long friendUtId = responseObj.optLong("utId", 0);
					if (friendUtId > 0) {
						if (friendUtId == this.friendUtId) {
							runOnUiThread(new RefreshFriendshipRunnable(this));
						}
					}
					break;

				case 199:
					handleProfileInfo(responseObj);
					break;

				// friend request handling
				case 127:
				case 129:
				case 327:
				case 329:
					// On failure the server message is shown, through ShowMessageRunnable when rc
					// is 36 and ShowErrorMessageRunnable for any other code.
					if (responseObj.getBoolean(JsonKeys.SUCCESS)) {
						runOnUiThread(new ApplyFriendStatusRunnable(this, responseObj));
					} else {
						String msg = responseObj.getString(JsonKeys.MESSAGE);
						int rc = responseObj.getInt("rc");
						if (rc == 36) {
							runOnUiThread(new ShowMessageRunnable(this, msg));
						} else {
							runOnUiThread(new ShowErrorMessageRunnable(this, msg));
						}
					}
					break;

				case 204:

					// Only a successful response whose user details carry this contact's utId
					// updates friendKey, the stored call-log name and presenceText; answers for
					// other users are ignored.
					if (responseObj.getBoolean(JsonKeys.SUCCESS)) {
						JSONObject friend = responseObj.getJSONObject(JsonKeys.USER_DETAILS);
						String key = friend.optString(JsonKeys.USER);
						otherUtId = friend.optLong("utId");

						if (otherUtId == this.friendUtId) {
							friendKey = key;
							callLogManager.updateFriendName(otherUtId, friendKey, 3);
							presenceText = friend.optString(JsonKeys.PRESENCE);

							runOnUiThread(new SaveContactRunnable(this));
						}

					}
					break;
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Selection mode is cleared before the screen closes.
		if (removeLogContainer.getVisibility() == View.VISIBLE) {
			exitSelectionMode();
		}
		finish();
	}

	/**
	 * An id of 0 sends nothing.
	 */
	private void fetchFriendInfo(long friendUtId) {

		if (friendUtId != 0) {
			AuthServerRequests.sendFriendOnlineStatusRequest(friendUtId);
		}

	}

	/**
	 * The online status is required: if it is missing, getString throws and the whole update is
	 * skipped. Device type, last-seen time and mood are optional, and lastSeenTime and mood keep
	 * their earlier values when absent.
	 */
	private void handleProfileInfo(JSONObject responseObj) {
		try {
			String status = responseObj.getString(JsonKeys.onlineStatus);
			String deviceType = "";
			if (responseObj.has(JsonKeys.deviceType)) {
				deviceType = responseObj.getString(JsonKeys.deviceType);
			}

			// The last-seen timestamp is formatted here, off the UI thread, before the runnable is
			// posted.
			if (responseObj.has(LastSeenFormatter.lotLabel)) {
				lastSeenTime = LastSeenFormatter.formatLastSeen(responseObj.getLong(LastSeenFormatter.lotLabel));
			}

			if (responseObj.has("mood")) {
				mood = responseObj.getInt("mood");
			}
			// Status and device type go to the runnable as arguments, while lastSeenTime and mood
			// are left in the fields.
			runOnUiThread(new CallLogStatusUpdater(this, status, deviceType));

		} catch (Exception e) {

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onResult(int actionID, Object result) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A null view is ignored; hiding uses GONE, so the view gives up its layout space.
	 */
	private void setViewVisibility(View v, boolean visible) {
		if (v != null) {
			if (visible) {
				v.setVisibility(View.VISIBLE);
			} else {
				v.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unregisters the same packet types registered in initRecyclerView, so onMessage stops
		// receiving packets after the screen is destroyed.
		CommunicationProvider.getInstance().unregisterListener(requestTypes, this);
	}

	public void startClickAnimation(View v) {
		v.startAnimation(clickAnimation);
	}

	/**
	 * Hides the name, fav and presence parts of the toolbar and shows the delete-selection bar
	 * with select-all and delete.
	 */
	private void enterSelectionMode() {
		chatSettingFavCheckBox.setVisibility(View.GONE);
		linearLayout.setVisibility(View.GONE);
		newLinearlayout.setVisibility(View.GONE);
		removeLogContainer.setVisibility(View.VISIBLE);
	}

	private void exitSelectionMode() {
		removeLogContainer.setVisibility(View.GONE);
		// Restores the checkbox with the same rule as updateActionBar: VISIBLE only for friendship
		// status 1, otherwise INVISIBLE.
		chatSettingFavCheckBox.setVisibility(friendInfo.getFriendShipStatus() == 1 ? View.VISIBLE : View.INVISIBLE);
		linearLayout.setVisibility(View.VISIBLE);
		newLinearlayout.setVisibility(View.VISIBLE);
		if (adapter != null) {
			adapter.clearSelection();
		}
	}

	@Override
	public void onSelectionToggled(boolean enabled) {
		if (enabled) {
			enterSelectionMode();
		} else {
			exitSelectionMode();
		}
	}

	/**
	 * When the adapter reports that no logs remain, the screen closes.
	 */
	@Override
	public void onListEmpty() {
		finish();
	}

	@Override
	public void onCountChanged(String totalCount) {
		selectedContacts.setText(totalCount);
	}

	private void observeHeaderLayout() {
		// A new listener is added every time loadCallLogs runs, including each reload from
		// onResume.
		newHeaderLayout.getViewTreeObserver().addOnGlobalLayoutListener(new CallLogLayoutListener(this));
	}

	final void setupScrollListener() {
		// The cast requires the list view to also be a CustomRecycleviewForProfile.
		headerImageRecyclerView = (CustomRecycleviewForProfile) recyclerView;
		recyclerView.addOnScrollListener(new CallLogScrollListener(this));
	}

	// Pushes the profile header up by the scrolled distance, never below a zero offset
	void updateHeaderMargin(int dy) {
		// A negative dy with the header already at its base margin changes nothing; otherwise a
		// negative dy resets the shift to the base margin.
		if (dy >= 0 || scrollOffset != headerBaseMargin) {
			if (dy < 0) {
				scrollOffset = headerBaseMargin;
			} else {
				// Example: base margin 200 px, dy 50, and 30 dp as 90 px gives 200 - 50 + 90 =
				// 240, so topMargin becomes -240; a result below zero is clamped to 0.
				scrollOffset = headerBaseMargin - dy + AppUtils.dpToPx(30);
			}
			if (scrollOffset < 0) {
				scrollOffset = 0;
			}
			// The shift is applied as a negative top margin, moving the header up, and the params
			// are set again so the layout updates.
			lp.topMargin = -scrollOffset;
			newHeaderLayout.setLayoutParams(lp);
		}
	}
}
