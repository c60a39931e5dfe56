/*
 * Settings screen for one group chat thread, whose id arrives as the long extra "tid". It shows
 * the group name and cover photo, splits stored members into admin and participant lists, and
 * offers chat-background choices and two preference switches. It also offers actions to rename,
 * change the photo, add members or admins, remove members and leave. onCreate loads the group
 * record first, then initViews wires the views and reads preferences, then the background grid and
 * member lists are filled from local storage; later steps depend on groupInfo and myIdentity being
 * set by the earlier ones. Member changes arrive through the packet and chat-event listeners
 * registered in onCreate and removed in onDestroy, and are posted to the UI thread, while camera
 * and picker results return through onActivityResult keyed by request code.
 */
package com.lantazo.messenger.groupchat.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cocosw.bottomsheet.BottomSheet;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.messenger.chatsetting.MediaHistoryActivity;
import com.lantazo.messenger.customview.RingCustomGridView;
import com.lantazo.messenger.customview.RingCustomListView;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.authserver.ResponseListener;
import com.lantazo.core.PacketInfo;
import com.lantazo.model.Profile;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.util.ChatBackgroundPrefs;
import com.lantazo.util.DialogHelper;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;
import com.lantazo.util.NetworkUtils;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.model.MessageListener;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.messenger.chat2.ChatEventListener;
import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.chat2.ChatMessageSender;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.chat2.MediaUrls;
import com.lantazo.messenger.groupchat.data.GroupChatDao;
import com.lantazo.messenger.groupchat.model.GroupInfo;
import com.lantazo.messenger.groupchat.model.MemberStatus;
import com.lantazo.messenger.groupchat.adapter.FriendListAdapter;
import com.lantazo.messenger.chatsetting.BackgroundItem;
import com.lantazo.messenger.chatsetting.ChatBackgroundAdapter;
import com.lantazo.messenger.chatsetting.ChatSettingsCallback;
import com.lantazo.messenger.customview.ImagePathResolver;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click, switch, server-response, chat-event and settings callbacks itself, so
 * views and registries handed `this` below route back into onClick, onCheckedChanged, onMessage,
 * onMessageUpdate and the settings callback methods.
 */
public class GroupChatSettingsActivity extends AppCompatActivity implements OnClickListener, CompoundButton.OnCheckedChangeListener, ResponseListener, MessageListener, ChatSettingsCallback
{
	/**
	 * Tag for the debug log lines written in onActivityResult.
	 */
	public static String logTag = "ChatBackgroundChangeActivity";
	/**
	 * Static, so shared by every instance: set to 0 before the background menu and to 1 before the
	 * group-photo menu, then read by openCamera to choose request code 1113 or 1116.
	 */
	public static int backgroundMode = 0;
	private RingCustomGridView chatBackgroundGrid;
	private ProgressBar backgroundProgress;
	private ImageView groupPhotoView;
	/**
	 * Id given to the next background saved from the camera; onCreate computes it as the last
	 * stored background's id plus one, so a last id of 7 gives 8.
	 */
	private int nextBackgroundId;
	/**
	 * Current user's identity, set in initViews and compared against member rows when looking up
	 * this user's own status.
	 */
	private long myIdentity;
	private ArrayList<BackgroundItem> chatBackgroundList;
	private ChatSmsDatabase chatSettingsManager;
	private BackgroundItem newChatBackground;
	/**
	 * Filled by loadMembers: rows with the MEMBER status code go to participants, rows with any
	 * other status go to admins.
	 */
	ArrayList<Profile> participants;
	ArrayList<Profile> admins;

	private RingCustomListView participantsList;
	private Uri cameraImageUri;
	private String cameraImagePath;
	private RingCustomListView adminsList;

	private TextView moreBackgroundText;
	private TextView showAllBackgroundText;
	private TextView showAdminsText;
	private TextView showParticipantsText;
	private ImageView nameEditIcon;
	private TextView addAdminsText;
	TextView groupNameText;
	TextView participantsLabel;
	TextView adminsLabel;
	TextView addPhotoText;
	private ChatBackgroundAdapter backgroundAdapter;
	ImageView uploadingImageView;
	AnimationDrawable loadingAnimation;

	// packet types this screen listens for
	private int[] messageCodes = { 336, 136 };
	/**
	 * This user's status code from the last loadMembers pass; it stays 0 until then and gates the
	 * rename and photo controls.
	 */
	private int myMemberStatus;
	GroupInfo groupInfo;
	ProgressDialog progressDialog;
	/**
	 * Number of rows each member list shows before its show-all link is needed.
	 */
	private final int maxVisibleItems = 5;
	FriendListAdapter participantsAdapter;
	FriendListAdapter adminsAdapter;
	private Switch imageSaveSwitch;
	private Switch notificationSwitch;
	/**
	 * Thread id from the "tid" extra, 0 when the extra is absent; it keys backgrounds, members and
	 * the save-media preference.
	 */
	long threadId;
	/**
	 * Whether the background grid is in expanded mode; flipped on each tap of the show-all link.
	 */
	boolean showAllBackgrounds = false;

	/**
	 * Keeps the camera output path across recreation, because the camera app can run while this
	 * activity is destroyed and onActivityResult needs the path afterwards.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraImagePath", cameraImagePath);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Restores the path written by onSaveInstanceState before any camera result is delivered.
		if (savedInstanceState != null) {
			cameraImagePath = savedInstanceState.getString("cameraImagePath");
		}
		setContentView(R.layout.group_background);
		progressDialog = new ProgressDialog(this);
		// Paired with the unregistration in onDestroy, which uses the same code array.
		CommunicationProvider.getInstance().registerListener(messageCodes, this);
		ChatEventListener.getInstance().addListener(this);
		GroupChatDao groupChatDao = new GroupChatDao();
		Intent intent = getIntent();
		threadId = intent.getLongExtra("tid", 0);
		// groupInfo must be loaded before initViews, which reads its name, cover and group id.
		groupInfo = groupChatDao.getTag(threadId);
		initViews();

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(App.getAppContext().getResources().getString(R.string.settings));
		toolbar.setNavigationIcon(R.drawable.actionbar_back_selection_style);
		toolbar.setNavigationOnClickListener(new BackClickListener(this));

		chatSettingsManager = ChatSmsDatabase.getInstance();
		newChatBackground = new BackgroundItem();
		// Saves a default background with id 1 each time the screen opens, before the thread's
		// list is read back.
		newChatBackground.setBackgroundId(1);
		newChatBackground.setUrl(getDefaultBackground());
		chatSettingsManager.saveChatBackground(newChatBackground);

		chatBackgroundList = chatSettingsManager.getChatBackgrounds(threadId);

		// Indexing size() - 1 requires the returned list to be non-empty. This runs before
		// updateChatBackgrounds appends its extra trailing item, so the id comes from stored
		// entries only.
		nextBackgroundId = (chatBackgroundList.get(chatBackgroundList.size() - 1).getBackgroundId()) + 1;
		updateChatBackgrounds();
		// loadMembers depends on myIdentity and groupInfo, which initViews and the lines above
		// have already set.
		loadMembers();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Closes an upload progress dialog that is still showing when the screen leaves the
		// foreground.
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}

	/**
	 * Rebuilds the admin list and labels it with the count. More than maxVisibleItems rows
	 * collapse to the first five with the show link visible; for example, 7 admins show 5 rows
	 * until showAllAdmins raises the count to 7. An empty list clears the adapter.
	 */
	public void updateAdminsList()
	{
		adminsLabel.setText(getString(R.string.group_admins) + "(" + admins.size() + ")");
		int length = admins.size();
		if (length > 0)
		{
			adminsAdapter = new FriendListAdapter(admins);
			adminsList.setAdapter(adminsAdapter);
			if (length > maxVisibleItems)
			{
				showAdminsText.setVisibility(View.VISIBLE);
				adminsAdapter.setItemCount(maxVisibleItems);
			}
			else
			{
				showAdminsText.setVisibility(View.GONE);
				adminsAdapter.setItemCount(length);
			}
			adminsList.setOnItemClickListener(new GroupChatSettingsMemberClickListener(this));
		}
		else
		{
			adminsList.setAdapter(null);
		}

	}

	/**
	 * The show link that calls this is only made visible when admins has more than maxVisibleItems
	 * entries, so the adapter already exists by then.
	 */
	private void showAllAdmins()
	{
		adminsAdapter.setItemCount(admins.size());
		runOnUiThread(new GroupChatSettingsAdminRefreshRunnable(this));
	}

	/**
	 * Applies the same collapse rule as updateAdminsList to participants; an empty list also hides
	 * the show link.
	 */
	public void updateParticipantsList()
	{
		participantsLabel.setText(getString(R.string.group_participant) + "(" + participants.size() + ")");
		int length = participants.size();
		if (length > 0)
		{
			participantsAdapter = new FriendListAdapter(participants);
			participantsList.setAdapter(participantsAdapter);
			if (length > maxVisibleItems)
			{
				showParticipantsText.setVisibility(View.VISIBLE);
				participantsAdapter.setItemCount(maxVisibleItems);
			}
			else
			{
				showParticipantsText.setVisibility(View.GONE);
				participantsAdapter.setItemCount(length);
			}
			participantsList.setOnItemClickListener(new GroupChatSettingsAdminClickListener(this));
		}
		else
		{
			showParticipantsText.setVisibility(View.GONE);
			participantsList.setAdapter(null);
		}
	}

	private void showAllParticipants()
	{
		participantsAdapter.setItemCount(participants.size());
		runOnUiThread(new GroupChatSettingsOwnerRefreshRunnable(this));
	}

	/**
	 * Any status code at or above ADMIN's shows the photo link and edit icon and attaches click
	 * handling; lower codes hide both.
	 */
	public void updateAdminControls()
	{
		if (myMemberStatus >= MemberStatus.ADMIN.getCode())
		{
			addPhotoText.setVisibility(View.VISIBLE);
			addPhotoText.setOnClickListener(this);
			groupNameText.setOnClickListener(this);
			nameEditIcon.setVisibility(View.VISIBLE);
			nameEditIcon.setOnClickListener(this);

		}
		else
		{
			nameEditIcon.setVisibility(View.GONE);
			addPhotoText.setVisibility(View.GONE);
		}
	}

	/**
	 * Splits the thread's stored members into admins and participants. It then refreshes both
	 * lists, the admin controls and the add-admins link, and asks the server for friend statuses.
	 */
	public void loadMembers()
	{
		GroupChatDao groupChatDao = new GroupChatDao();
		ArrayList<MemberDTO> m_arr_history = groupChatDao.getMembers(threadId);
		participants = new ArrayList<Profile>();
		admins = new ArrayList<Profile>();

		for (int i = 0; i < m_arr_history.size(); i++)
		{
			MemberDTO memberDTO = m_arr_history.get(i);

			// The current user's own row sets myMemberStatus and is shown under the localized
			// "you" name instead of a stored profile.
			if (UserSession.getInstance(App.getAppContext()).getUserIdentity() == memberDTO.getMemberIdentity())
			{
				myMemberStatus = memberDTO.getStatus();
				Profile profile = new Profile();
				profile.setUserTableId(memberDTO.getMemberIdentity());
				profile.setUserIdentity("" + memberDTO.getRingId());
				profile.updateProfileColor();
				profile.setFirstName(getString(R.string.you));
				if (memberDTO.getStatus() == MemberStatus.MEMBER.getCode())
				{
					participants.add(profile);
				}
				else
				{
					admins.add(profile);
				}
			}
			else
			{
				if (memberDTO.getStatus() == MemberStatus.MEMBER.getCode())
				{
					// Prefers the cached contact profile; otherwise it builds a minimal profile
					// from the row's id, ring id and full name. The admin branch below follows the
					// same rule.
					if (UserSession.getInstance(App.getAppContext()).containsProfile(memberDTO.getMemberIdentity()))
					{
						participants.add(UserSession.getInstance(App.getAppContext()).getProfile(memberDTO.getMemberIdentity()));
					}
					else
					{
						Profile profile = new Profile();
						profile.setUserTableId(memberDTO.getMemberIdentity());
						profile.setUserIdentity("" + memberDTO.getRingId());
						profile.updateProfileColor();
						profile.setFirstName(memberDTO.getFullName());
						participants.add(profile);
					}
				}
				else
				{
					if (UserSession.getInstance(App.getAppContext()).containsProfile(memberDTO.getMemberIdentity()))
					{
						admins.add(UserSession.getInstance(App.getAppContext()).getProfile(memberDTO.getMemberIdentity()));
					}
					else
					{
						Profile profile = new Profile();
						profile.setUserTableId(memberDTO.getMemberIdentity());
						profile.setUserIdentity("" + memberDTO.getRingId());
						profile.updateProfileColor();
						profile.setFirstName(memberDTO.getFullName());
						admins.add(profile);
					}

				}
			}
		}
		updateAdminsList();
		updateParticipantsList();
		// Must run after the loop, because myMemberStatus is only set when the user's own row is
		// found.
		updateAdminControls();

		int status = MemberStatus.MEMBER.getCode();
		// Looks up the user's status again, this time by group id rather than thread id; a missing
		// row falls back to MEMBER, which hides the add-admins link.
		MemberDTO dto = groupChatDao.getMember(groupInfo.getGroupId(), myIdentity);
		if (dto != null)
		{
			status = dto.getStatus();
		}

		updateAddAdminsVisibility(status);
		// Sends the full stored member list along with the thread id, not only the profiles built
		// above.
		AuthServerRequests.sendFriendStatusRequest(m_arr_history, threadId);
	}

	/**
	 * Opens a borderless dialog showing the cover loaded from the CDN base URL plus the cover
	 * path; the image's touch listener is given the dialog.
	 */
	public void showProfileImage()
	{
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.one_imageview);
		ImageView profileImage = (ImageView) dialog.findViewById(R.id.pop_image);

		OnTouchListener imgTouchListener = new GroupChatSettingsDialogTouchListener(this, dialog);

		profileImage.setOnTouchListener(imgTouchListener);
		String profileUrl = MediaUrls.getCdnUrl() + groupInfo.getCover();
		Logger.debug("TEST_IMAGE", "profileUrl:" + profileUrl);
		ImagePathResolver imagePathResolver = new ImagePathResolver();
		imagePathResolver.loadImage(profileUrl, true, false, profileImage);
		dialog.show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Only user presses count. setSwitchChecked in initViews also fires this listener, and
		// isPressed is false then, so restoring the saved state never writes it back.
		if (buttonView.isPressed())
		{
			switch (buttonView.getId())
			{
			case R.id.switch_view_notification:
				// Notification preference is keyed by group id, while the save-media preference
				// below is keyed by thread id.
				ChatBackgroundPrefs.setChatNotificationEnabled(groupInfo.getGroupId(), isChecked);
				setSwitchChecked(notificationSwitch, isChecked);
				break;
			case R.id.switch_view_image_save:
				ChatBackgroundPrefs.setSaveMedia(threadId, isChecked);
				setSwitchChecked(imageSaveSwitch, isChecked);
				break;
			default:
				break;
			}
		}
	}

	private String getDefaultBackground()
	{
		return ChatBackgroundPrefs.getDefaultBackgroundPath();
	}

	/**
	 * Reloads the thread's backgrounds and appends one extra item marked downloaded, then picks a
	 * mode. With more than 4 items the show-all link appears and position 4 is passed; otherwise
	 * the link hides and the list size is passed. For example, 3 stored items plus the extra item
	 * make 4, so there is no link and position 4 is passed.
	 */
	final void updateChatBackgrounds()
	{
		chatBackgroundList = new ArrayList<BackgroundItem>();
		chatBackgroundList = chatSettingsManager.getChatBackgrounds(threadId);
		BackgroundItem item = new BackgroundItem();
		item.setDownloaded(true);
		chatBackgroundList.add(item);
		Logger.debug("CHAT_BACKGROUND", "chatBgList:" + chatBackgroundList.size());
		if (chatBackgroundList.size() > 4)
		{
			backgroundAdapter = new ChatBackgroundAdapter(this, threadId, chatBackgroundList);
			chatBackgroundGrid.setAdapter(backgroundAdapter);
			showAllBackgroundText.setVisibility(View.VISIBLE);
			backgroundAdapter.setSelectedPosition(4);
		}
		else
		{
			backgroundAdapter = new ChatBackgroundAdapter(this, threadId, chatBackgroundList);
			chatBackgroundGrid.setAdapter(backgroundAdapter);
			showAllBackgroundText.setVisibility(View.GONE);
			backgroundAdapter.setSelectedPosition(chatBackgroundList.size());
		}
	}

	// === store the chat backgrounds listed in the json === //
	void loadBackgroundsFromJson(String json)
	{

		// Entries are read only when the success key is true. Each entry's id and name become a
		// background whose thumbnail URL combines the device density bucket with a "thumb" prefix
		// on the file name. Entries named bg_05.jpg, in any letter case, are skipped. Any
		// exception ends processing without a message, and entries saved before it stay saved.
		try
		{
			BackgroundItem item;
			JSONObject jobj = new JSONObject(json);
			if (jobj.getBoolean(JsonKeys.successKey))
			{
				JSONArray chatBgImageListarry = jobj.getJSONArray("chatBgImageList");
				for (int i = 0; i < chatBgImageListarry.length(); i++)
				{
					JSONObject job = chatBgImageListarry.getJSONObject(i);
					int id = job.getInt("id");
					String fileName = job.getString("name");
					if (!fileName.equalsIgnoreCase("bg_05.jpg"))
					{
						item = new BackgroundItem();
						item.setBackgroundId(id);
						item.setFileName(fileName);
						item.setUrl(MediaUrls.getChatBgUrl("d2/" + MediaHelper.getDensityBucket(), "thumb" + fileName));
						chatSettingsManager.saveChatBackground(item);
					}
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Looks up and wires the views, reads myIdentity, and shows the group name and cover. It then
	 * restores both switches from preferences and sets the add-admins link from this user's stored
	 * status.
	 */
	private void initViews()
	{
		addPhotoText = (TextView) findViewById(R.id.add_photo);
		participantsList = (RingCustomListView) findViewById(R.id.lv_participant);
		participantsList.setFocusable(false);
		adminsList = (RingCustomListView) findViewById(R.id.lv_admins);
		adminsList.setFocusable(false);
		groupNameText = (TextView) findViewById(R.id.tv_group_name);
		nameEditIcon = (ImageView) findViewById(R.id.name_edit_icon);
		LinearLayout grp_name_holder = (LinearLayout) findViewById(R.id.group_name_holder);
		// The name holder always gets a click listener, which is why onClick checks myMemberStatus
		// again before offering a rename.
		grp_name_holder.setOnClickListener(this);
		groupPhotoView = (ImageView) findViewById(R.id.im_group_photo);
		participantsLabel = (TextView) findViewById(R.id.tv_participant);
		adminsLabel = (TextView) findViewById(R.id.tv_admins);
		addAdminsText = (TextView) findViewById(R.id.tv_add_admins);
		showAdminsText = (TextView) findViewById(R.id.tv_show_admins);
		showParticipantsText = (TextView) findViewById(R.id.tv_show_participants);
		moreBackgroundText = (TextView) findViewById(R.id.tv_more_background);
		showAllBackgroundText = (TextView) findViewById(R.id.tv_show_all_bg);
		showAdminsText.setOnClickListener(this);
		showParticipantsText.setOnClickListener(this);
		showAllBackgroundText.setOnClickListener(this);
		moreBackgroundText.setOnClickListener(this);
		uploadingImageView = (ImageView) findViewById(R.id.pr_image_dowloading);
		TextView mediaText = (TextView) findViewById(R.id.tv_show_media);
		mediaText.setOnClickListener(this);
		backgroundProgress = (ProgressBar) findViewById(R.id.chtBgProgress);
		backgroundProgress.setVisibility(View.GONE);
		chatBackgroundGrid = (RingCustomGridView) findViewById(R.id.chatGridView);
		chatBackgroundGrid.setFocusable(false);
		// myIdentity is set only here, so the later lookups in loadMembers and showMemberOptions
		// depend on initViews having run.
		myIdentity = UserSession.getInstance(App.getAppContext()).getUserIdentity();
		updateGroupName();
		loadGroupPhoto();

		imageSaveSwitch = (Switch) findViewById(R.id.switch_view_image_save);
		imageSaveSwitch.setOnCheckedChangeListener(this);
		groupPhotoView.setOnClickListener(this);
		boolean isImageSavingEnabled = ChatBackgroundPrefs.isSaveMedia(threadId);
		setSwitchChecked(imageSaveSwitch, isImageSavingEnabled);
		TextView leave = (TextView) findViewById(R.id.tv_leave);
		leave.setOnClickListener(this);
		TextView addParticipant = (TextView) findViewById(R.id.tv_add_participants);
		addParticipant.setOnClickListener(this);

		notificationSwitch = (Switch) findViewById(R.id.switch_view_notification);
		notificationSwitch.setOnCheckedChangeListener(this);
		boolean isNotificationEnabled = ChatBackgroundPrefs.isChatNotificationEnabled(groupInfo.getGroupId());
		setSwitchChecked(notificationSwitch, isNotificationEnabled);

		int status = MemberStatus.MEMBER.getCode();
		GroupChatDao groupChatDao = new GroupChatDao();
		MemberDTO dto = groupChatDao.getMember(groupInfo.getGroupId(), myIdentity);
		if (dto != null)
		{
			status = dto.getStatus();
		}

		updateAddAdminsVisibility(status);
	}

	/**
	 * Any status code at or above ADMIN's shows the link and wires its click; lower codes only
	 * hide it.
	 */
	private void updateAddAdminsVisibility(int status)
	{
		if (status >= MemberStatus.ADMIN.getCode())
		{
			addAdminsText.setVisibility(View.VISIBLE);
			addAdminsText.setOnClickListener(this);
		}
		else
		{
			addAdminsText.setVisibility(View.GONE);
		}
	}

	private void setSwitchChecked(Switch switchView, boolean isEnabled)
	{
		switchView.setChecked(isEnabled);
	}

	public void updateGroupName()
	{
		groupNameText.setText(groupInfo.getName());
	}

	/**
	 * Does nothing for a blank cover path. Otherwise it shows the placeholder, starts the loading
	 * animation taken from its background drawable, and has Glide fetch the cover into the photo
	 * view with a listener and source-data disk caching.
	 */
	public void loadGroupPhoto()
	{
		if (!groupInfo.getCover().trim().equals(""))
		{
			loadingAnimation = (AnimationDrawable) uploadingImageView.getBackground();
			String profileImageUrl = MediaUrls.getCdnUrl() + groupInfo.getCover();

			uploadingImageView.setVisibility(View.VISIBLE);
			if (uploadingImageView != null)
			{
				uploadingImageView.setVisibility(View.VISIBLE);
			}
			if (loadingAnimation != null && !loadingAnimation.isRunning())
			{
				loadingAnimation.start();
			}

			Glide.with(App.getAppContext()).load(profileImageUrl).listener(new GroupChatSettingsImageLoadListener(this)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(groupPhotoView);
		}
	}

	/**
	 * Dispatches taps from every view wired with this activity as its click listener.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_more_background:

			// Mode 0 tells openCamera to use request code 1113, the background path.
			backgroundMode = 0;
			showMoreMenu(App.getAppContext().getString(R.string.more_background), false);
			break;

		case R.id.tv_show_all_bg:
			// Expanded mode passes the full list size as the selected position and collapsed mode
			// passes 4, matching the two cases in updateChatBackgrounds.
			if (!showAllBackgrounds)
			{
				backgroundAdapter = new ChatBackgroundAdapter(this, threadId, chatBackgroundList);
				chatBackgroundGrid.setAdapter(backgroundAdapter);
				backgroundAdapter.setSelectedPosition(chatBackgroundList.size());
				showAllBackgroundText.setText(getString(R.string.chat_less_more_background));

			}
			else
			{
				backgroundAdapter = new ChatBackgroundAdapter(this, threadId, chatBackgroundList);
				chatBackgroundGrid.setAdapter(backgroundAdapter);
				backgroundAdapter.setSelectedPosition(4);
				showAllBackgroundText.setText(getString(R.string.chat_show_all_background));
			}
			showAllBackgrounds = !showAllBackgrounds;
			break;

		case R.id.im_group_photo:
			showProfileImage();
			break;

		case R.id.add_photo:
		{
			// Mode 1 routes a camera shot to request code 1116, which uploads it as the group
			// photo; the more-background item is hidden in this menu.
			backgroundMode = 1;
			showMoreMenu(App.getAppContext().getString(R.string.group_change_photo), true);
		}
			break;

		case R.id.tv_add_admins:
			// Checks the network first; the group id is passed under the same "tid" key this
			// screen reads.
			if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
			{
				Intent chatIntent = new Intent(getApplicationContext(), AddAdminsActivity.class);
				chatIntent.putExtra("tid", groupInfo.getGroupId());
				startActivity(chatIntent);
			}
			else
			{
				Toast.makeText(getApplicationContext(), getString(R.string.check_network), Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.tv_show_admins:
			showAllAdmins();
			// Expanding hides the link because the list now shows every row.
			showAdminsText.setVisibility(View.GONE);
			break;

		case R.id.tv_add_participants:
			if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
			{
				Intent chatIntent = new Intent(getApplicationContext(), AddGroupChatMemberActivity.class);
				chatIntent.putExtra("tid", groupInfo.getGroupId());
				startActivity(chatIntent);
			}
			else
			{
				Toast.makeText(getApplicationContext(), getString(R.string.check_network), Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.tv_show_participants:
			showAllParticipants();
			showParticipantsText.setVisibility(View.GONE);
			break;

		case R.id.tv_leave:
			GroupChatSettingsNoOpClickListener negativeListener = new GroupChatSettingsNoOpClickListener(this);
			GroupChatSettingsLeaveClickListener positiveListener = new GroupChatSettingsLeaveClickListener(this);

			// The confirmation is offered only when the group has more than one member in total;
			// with a single member the tap does nothing.
			if (admins.size() + participants.size() > 1)
			{
				DialogHelper.createTwoButtonDialog(this, getString(R.string.group_chat), getString(R.string.want_to_leave_group),
						"" + getString(R.string.positive_btn_txt), "" + getString(R.string.negative_btn_txt), positiveListener, negativeListener, true);
			}
			break;

		case R.id.tv_show_media: {

				Intent intent = new Intent(this, MediaHistoryActivity.class);
				intent.putExtra("CallingFrom", true);
				intent.putExtra("friendId", threadId);
				intent.putExtra("contactName", groupInfo.getName());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

				overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);

			}
			break;

		case R.id.group_name_holder:
		case R.id.tv_group_name:
		case R.id.name_edit_icon:
			// Rename is offered only when this user's status reaches the ADMIN code; for others,
			// tapping the holder has no effect.
			if (myMemberStatus >= MemberStatus.ADMIN.getCode())
			{
				showEditGroupNameDialog();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Starts owner selection with request code 1034; a RESULT_OK return makes onActivityResult
	 * send the leave message and close this screen.
	 */
	final void openAddOwner()
	{
		Intent chatIntent = new Intent(getApplicationContext(), AddOwnerActivity.class);
		chatIntent.putExtra("tid", groupInfo.getGroupId());
		startActivityForResult(chatIntent, 1034);
	}

	/**
	 * Uploads the image as the group photo on a new thread; without a network connection only a
	 * toast appears. The cancelable progress dialog is closed in onPause if it is still visible.
	 */
	public void uploadGroupImage(String imagePath)
	{
		if (!NetworkUtils.isNetworkAvailable(App.getAppContext()))
		{
			Toast.makeText(App.getAppContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
		}
		else
		{
			progressDialog.setMessage(getString(R.string.uploading_image));
			progressDialog.setCancelable(true);
			progressDialog.show();
			new Thread(new UploadImageRunnable(this, imagePath)).start();
		}
	}

	/**
	 * Acts only on RESULT_OK, but the slide-back transition is applied to every result, including
	 * cancellations.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Logger.debug(logTag, resultCode + "<resultCode>");
		if (resultCode == RESULT_OK)
		{
			// camera photo used as chat background
			if (requestCode == 1113)
			{
				String path = "file://" + ImagePathResolver.resolve(cameraImagePath);
				Logger.debug(logTag, path + "<path>");
				ChatBackgroundPrefs.setThumbBackground(threadId, path);
				ChatBackgroundPrefs.setMainBackground(threadId, path);

				// When isValentinesDay returns true, the thread is also flagged for its special
				// background.
				if (ChatBackgroundPrefs.isValentinesDay())
				{
					ChatBackgroundPrefs.setSpecialBackground(threadId, true);
				}
				newChatBackground = new BackgroundItem();
				newChatBackground.setBackgroundId(nextBackgroundId);
				newChatBackground.setUrl(path);
				chatSettingsManager.saveChatBackground(newChatBackground);
				Logger.debug("CHAT_BACKGROUND", "on click>>camera");
				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);
				finish();

			}
			// camera photo used as group photo
			else if (requestCode == 1116)
			{
				// Group-photo shots are uploaded from the plain resolved path, without the file
				// prefix.
				String path = ImagePathResolver.resolve(cameraImagePath);
				uploadGroupImage(path);
			}

			else if (requestCode == 1117)
			{
				// The picked path arrives in the "imgPaths" string extra and goes through the same
				// upload.
				String path = data.getStringExtra("imgPaths");
				uploadGroupImage(path);
			}

			// new owner chosen before leaving
			else if (requestCode == 1034)
			{

				ChatMessageSender.sendLeftGroup(groupInfo.getGroupId());
				Intent returnIntent = new Intent();
				// The m_leave_info flag tells the caller that the user left the group.
				returnIntent.putExtra("m_leave_info", true);
				setResult(RESULT_OK, returnIntent);
				finish();

			}
			else if (requestCode == 1115)
			{

				// Closes with RESULT_OK and an empty result intent.
				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);
				finish();

			}

		}
		overridePendingTransition(R.anim.slide_in_left_activity, R.anim.slide_out_right_activity);
	}

	/**
	 * Removes both listeners registered in onCreate, using the same code array for the packet
	 * registry.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		if (backgroundAdapter != null)
			backgroundAdapter = null;

		CommunicationProvider.getInstance().unregisterListener(messageCodes, this);
		ChatEventListener.getInstance().removeListener(this);
	}

	/**
	 * Creates the output file before launching the capture, and picks request code 1116 when
	 * backgroundMode is 1 and 1113 otherwise.
	 */
	final void openCamera()
	{
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraImageUri = createImageUri();
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
		startActivityForResult(cameraIntent, backgroundMode == 1 ? 1116 : 1113);
	}

	/**
	 * Names the file Image plus the current timestamp under the media directory. As a side effect
	 * it records the absolute path in cameraImagePath, which onActivityResult later resolves.
	 */
	private Uri createImageUri()
	{
		File photo = new File(MediaHelper.getMediaDir("/ringID_images") + "/Image" + MediaHelper.getCurrentTimestamp() + ".jpg");
		Uri imageUri = Uri.fromFile(photo);
		cameraImagePath = photo.getAbsolutePath();
		Logger.debug("MyBookActivity", cameraImagePath + " " + photo.getAbsolutePath());
		return imageUri;
	}

	/**
	 * Builds the photo-source bottom sheet; hidemore true hides the more-background item, which is
	 * how the group-photo link calls it.
	 */
	@Override
	public void showMoreMenu(String title, boolean hidemore)
	{
		BottomSheet sheet = new BottomSheet.Builder(this).sheet(R.menu.menu_chat_more_dialog).listener(new PhotoSourceDialogListener(this))
				.build();

		if (hidemore)
			sheet.getMenu().findItem(R.id.item_more_background).setVisible(false);
		else
			sheet.getMenu().findItem(R.id.item_more_background).setVisible(true);

		sheet.show();
	}

	/**
	 * Closes the screen with RESULT_OK when a background option has been set.
	 */
	@Override
	public void onSetBackgroundOption()
	{
		Logger.debug("CHAT_BACKGROUND", "on click>>setBackgroundOption");
		Intent returnIntent = new Intent();
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	/**
	 * Ignores updates for other threads by comparing the message id with threadId; a match posts a
	 * refresh to the UI thread.
	 */
	public void handleGroupUpdate(ChatMessage message)
	{
		if (message.getMessageId() == threadId)
		{
			runOnUiThread(new GroupSettingsRefreshRunnable(this));
		}
	}

	void openProfile(Profile profile)
	{
		MediaHelper.openFriendProfile(this, profile);
	}

	/**
	 * Chooses between opening the contact's profile and showing an action sheet, based on this
	 * user's stored status (MEMBER when no row is found). A plain member tapping their own row
	 * gets nothing, and tapping someone they did not add opens that profile.
	 */
	void showMemberOptions(final Profile contact, boolean isAdmin)
	{
		boolean isContactMe = false;

		if (contact.getUserTableId() == myIdentity)
		{
			isContactMe = true;
		}

		GroupChatDao groupChatDao = new GroupChatDao();

		MemberDTO dto = groupChatDao.getMember(groupInfo.getGroupId(), myIdentity);

		int memberStatus = dto != null ? dto.getStatus() : MemberStatus.MEMBER.getCode();

		// An owner tapping their own row gets no action at all.
		if (isContactMe && memberStatus == MemberStatus.OWNER.getCode())
		{

		}
		else
		{
			if (memberStatus == MemberStatus.MEMBER.getCode())
			{
				if (isContactMe)
				{
					return;
				}
				else
				{
					MemberDTO member = groupChatDao.getMember(groupInfo.getGroupId(), contact.getUserTableId());

					if (member.getAddedBy() != myIdentity)
					{
						openProfile(contact);
						return;
					}
				}
			}

			// When isAdmin is false, rows tapped by non-owners open the profile directly; the
			// sheet appears for owners, when isAdmin is true, or on the user's own row.
			if (!isAdmin && memberStatus != MemberStatus.OWNER.getCode() && !isContactMe)
			{
				openProfile(contact);
			}
			else
			{
				BottomSheet sheet = new BottomSheet.Builder(this).sheet(R.menu.menu_group_chat_settings)
						.listener(new MemberActionListener(this, contact)).build();

				// For example, an admin tapping their own row with isAdmin false gets a sheet
				// without view profile or add as admin, with remove from admin visible and remove
				// from chat hidden.
				if (isContactMe)
				{
					sheet.getMenu().findItem(R.id.view_profile).setVisible(false);
				}

				if (memberStatus == MemberStatus.OWNER.getCode())
				{
					if (isAdmin)
					{
						sheet.getMenu().findItem(R.id.add_as_admin).setVisible(true);
						sheet.getMenu().findItem(R.id.remove_from_admin).setVisible(false);
					}
					else
					{
						sheet.getMenu().findItem(R.id.add_as_admin).setVisible(false);
						sheet.getMenu().findItem(R.id.remove_from_admin).setVisible(true);
					}
				}
				else if (memberStatus == MemberStatus.ADMIN.getCode() && isAdmin)
				{
					sheet.getMenu().findItem(R.id.add_as_admin).setVisible(true);
					sheet.getMenu().findItem(R.id.remove_from_admin).setVisible(false);
				}
				else if (memberStatus == MemberStatus.ADMIN.getCode() && isContactMe)
				{
					sheet.getMenu().findItem(R.id.add_as_admin).setVisible(false);
					sheet.getMenu().findItem(R.id.remove_from_admin).setVisible(true);
				}

				// Admins and owners may remove anyone except themselves; everyone else may remove
				// only members they added.
				if (memberStatus >= MemberStatus.ADMIN.getCode() && !isContactMe)
				{
					sheet.getMenu().findItem(R.id.remove_from_chat).setVisible(true);
				}
				else
				{
					// Looks up the contact's row to compare who added them with this user.
					MemberDTO member = groupChatDao.getMember(groupInfo.getGroupId(), contact.getUserTableId());

					if (member.getAddedBy() == myIdentity && !isContactMe)
					{
						sheet.getMenu().findItem(R.id.remove_from_chat).setVisible(true);
					}
					else
					{
						sheet.getMenu().findItem(R.id.remove_from_chat).setVisible(false);
					}
					sheet.getMenu().findItem(R.id.add_as_admin).setVisible(false);
					// On the user's own row, the remove-from-admin visibility set above is kept.
					if (!isContactMe)
					{
						sheet.getMenu().findItem(R.id.remove_from_admin).setVisible(false);
					}
				}
				sheet.show();
			}
		}
	}

	/**
	 * Promotes one contact by sending a one-member list with the ADMIN status and the contact's
	 * trimmed name through the group-created sender for this group id; when offline it only shows
	 * a toast.
	 */
	final void makeAdmin(Profile contact)
	{
		if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
		{
			MemberDTO memberDTO = new MemberDTO();
			memberDTO.setMemberIdentity(contact.getUserTableId());
			memberDTO.setStatus(MemberStatus.ADMIN.getCode());
			memberDTO.setFullName(contact.getTrimmedFirstName());

			ArrayList<MemberDTO> m_arr_members = new ArrayList<MemberDTO>();
			m_arr_members.add(memberDTO);

			ChatMessageSender.sendGroupCreated(getApplicationContext(), m_arr_members, groupInfo.getGroupId());
		}
		else
		{
			Toast.makeText(getApplicationContext(), getString(R.string.check_network), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Demotes one contact through ChatManager with a MEMBER status row. The message carries this
	 * user's identity in the server-time field, the thread id as message id and a localized notice
	 * text.
	 */
	void removeFromAdmin(Profile profile)
	{
		if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
		{
			ArrayList<MemberDTO> m_arr_members;
			m_arr_members = new ArrayList<MemberDTO>();
			MemberDTO memberDTO = new MemberDTO();
			memberDTO.setMemberIdentity(profile.getUserTableId());
			memberDTO.setStatus(MemberStatus.MEMBER.getCode());
			m_arr_members.add(memberDTO);

			ChatMessage messageDto = new ChatMessage();
			messageDto.setServerTime(myIdentity);
			messageDto.setMembers(m_arr_members);
			messageDto.setJsonData(getResources().getString(R.string.group_chat_you_removed) + " " + profile.getTrimmedFirstName() + " "
					+ getResources().getString(R.string.group_chat_from_admin));
			messageDto.setMessageId(threadId);
			ChatManager.getInstance().changeGroupMemberStatus(messageDto);
		}
		else
		{
			Toast.makeText(getApplicationContext(), getString(R.string.check_network), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Removes one member through ChatManager. The message carries the member id as its only
	 * recipient, the group id as message id, a localized notice and the REMOVED status code in its
	 * width field.
	 */
	public void removeMemberFromGroup(Profile profile)
	{
		long memberId = profile.getUserTableId();
		if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
		{
			ArrayList<Long> m_arr_ids = new ArrayList<Long>();
			m_arr_ids.add(memberId);

			ChatMessage messageDto = new ChatMessage();
			messageDto.setServerTime(myIdentity);
			messageDto.setRecipientIds(m_arr_ids);
			messageDto.setMessageId(groupInfo.getGroupId());
			messageDto.setJsonData(App.getAppContext().getResources().getString(R.string.group_chat_you_removed) + " " + profile.getTrimmedFirstName()
					+ " " + App.getAppContext().getResources().getString(R.string.group_chat_from_this_group));
			messageDto.setWidth(MemberStatus.REMOVED.getCode());
			ChatManager.getInstance().removeGroupMembers(messageDto);
		}
		else
		{
			Toast.makeText(getApplicationContext(), getString(R.string.check_network), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows a non-cancelable rename dialog prefilled with the current name, so only its OK and
	 * Cancel buttons close it. A length watcher observes edits, and the OK listener receives both
	 * the text field and the dialog.
	 */
	public void showEditGroupNameDialog()
	{
		LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View textInputLayout = factory.inflate(R.layout.edit_group_name_dialog, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setView(textInputLayout);
		EditText groupName = (EditText) textInputLayout.findViewById(R.id.editGroupName);
		Button btnOk = (Button) textInputLayout.findViewById(R.id.dialogOkBtn);
		Button btnCancel = (Button) textInputLayout.findViewById(R.id.dialogCancelBtn);
		AlertDialog dialog = builder.create();
		groupName.setText(groupInfo.getName());
		groupName.addTextChangedListener(new CreateGroupChatLengthWatcher(this));
		btnOk.setOnClickListener(new RenameGroupClickListener(this, groupName, dialog));
		btnCancel.setOnClickListener(new DismissDialogListener(this, dialog));
		dialog.show();
	}

	/**
	 * Shows a one-button error dialog about the group name, whose button is handled by a cancel
	 * listener.
	 */
	public void showRenameError()
	{
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.error));
		builder.setMessage(getString(R.string.rename_group_name));
		builder.setPositiveButton(getResources().getString(R.string.ok), new GroupChatSettingsCancelListener(this));
		builder.show();

	}

	/**
	 * Reads futId before checking the type, so a packet without it is dropped by the JSON catch
	 * whatever its type. Only type 336 is acted on, by posting it with the friend id to the UI
	 * thread; every other type reaches the default branch.
	 */
	@Override
	public void onMessage(PacketInfo packetInfo)
	{
		JSONObject jObject = packetInfo.getJson();
		int type = packetInfo.getType();
		long friendId;

		try
		{
			friendId = jObject.getLong("futId");
			switch (type)
			{
			case 336:
				runOnUiThread(new GroupChatSettingsInviteRunnable(this, friendId, jObject));
				break;
			default:
				break;
			}
		}
		catch (NumberFormatException e)
		{
		}
		catch (JSONException e)
		{
		}
	}

	/**
	 * Events 46 and 47 post a refresh that carries the message, while 51 and 53 to 56 go through
	 * handleGroupUpdate; both paths filter by threadId.
	 */
	@Override
	public void onMessageUpdate(int event, ChatMessage md)
	{

		switch (event)
		{
		case 46:
		case 47:
			if (md.getMessageId() == threadId)
			{
				runOnUiThread(new GroupChatSettingsRefreshRunnable(this, md));
			}
			break;

		case 51:
			handleGroupUpdate(md);
			break;
		case 53:
		case 54:
		case 55:
		case 56:
			handleGroupUpdate(md);
			break;
		default:
			break;
		}
	}

	/**
	 * No server responses are acted on by this screen.
	 */
	@Override
	public void onResult(int responseType, Object data)
	{
	}
}
