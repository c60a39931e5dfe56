/*
 * Per-friend chat settings screen. It offers switches for saving media, secret countdown,
 * notifications and, for friends only, chat access, plus a chat background grid, a two-entry
 * participant list, a block row shown to non-friends and a link to media history. onCreate reads
 * the friend's data from intent extras, binds the views, writes the default background row and
 * builds the grid and the participant list. It listens for server packets of type 82 and app
 * events of type 1023 and unregisters both in onDestroy. Chat-access changes go out as requests
 * with serial 7, and the switch is re-synced from the stored profile when the reply arrives; block
 * results come back through BlockActionRunnable.
 */
package com.lantazo.messenger.chatsetting;

import com.cocosw.bottomsheet.BottomSheet;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.authserver.ResponseListener;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.core.PacketInfo;
import com.lantazo.messenger.chat2.ChatItem;
import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.chat2.MediaUrls;
import com.lantazo.messenger.common.ToastUtils;
import com.lantazo.messenger.customview.ImagePathResolver;
import com.lantazo.messenger.customview.RingCustomGridView;
import com.lantazo.messenger.customview.RingCustomListView;
import com.lantazo.messenger.events.ActivityListener;
import com.lantazo.messenger.events.ActivityRegistry;
import com.lantazo.messenger.groupchat.activity.CreateNewGroupChatActivity;
import com.lantazo.messenger.groupchat.adapter.FriendListAdapter;
import com.lantazo.messenger.model.LastSeenFormatter;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.ChatBackgroundPrefs;
import com.lantazo.util.DialogHelper;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;
import com.lantazo.util.NetworkUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleChatSettingsActivity extends android.support.v7.app.AppCompatActivity implements
    View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, ResponseListener, ChatSettingsCallback, ActivityListener {


  private Uri cameraUri;
  /**
   * Absolute path of the photo the camera writes to. It is saved in onSaveInstanceState and
   * restored in onCreate, so onActivityResult can still find it if the activity was recreated
   * while the camera app was open.
   */
  private String cameraImagePath;

  private ProgressBar bgProgress;
  private TextView showAllBgText;
  private TextView moreBackgroundText;
  private RingCustomGridView backgroundGrid;
  /**
   * Background row written to the database: id 1 with the default background in onCreate, and the
   * camera photo in onActivityResult.
   */
  private BackgroundItem newBackground;
  private ChatSmsDatabase _chatBackgroundManager;
  private ArrayList<BackgroundItem> chatBgList;
  private ChatBackgroundAdapter bgAdapter;
  /**
   * One more than the id of the last stored background when the screen opened, used as the id of a
   * camera background; for example, a last id of 6 gives 7.
   */
  private int mStartBackgroundId;

  public static String TAG = "SingleChatSettingsActivity";

  private Switch imageSaveSwitch;
  private Switch secretVisibleSwitch;
  private Switch notificationSwitch;
  /**
   * Package-visible because BlockActionRunnable sets it directly.
   */
  Switch chatAccessSwitch;

  private RingCustomListView participantList;
  ProgressDialog progressDialog;

  TextView participantCountText;
  /**
   * friendId, friendName, blockFriendText and the label strings are package-visible for the helper
   * listeners and runnables.
   */
  long friendId;
  String friendName;
  FriendListAdapter participantListAdapter;

  ArrayList<Profile> participants;
  TextView addParticipantText;
  TextView blockFriendText;

  /**
   * Taken from the "device_status" extra; refreshParticipants replaces it with 40 when deviceMood
   * is 2.
   */
  int deviceStatus;

  int deviceMood;

  String friendImagePath = "";
  /**
   * Header prefix; with the two entries built in refreshParticipants the header reads
   * "Participants (2)".
   */
  final String participantsLabel = "Participants (";
  /**
   * Local block state, read from the database in onCreate and flipped only by
   * toggleBlockNonFriend, right after the packet is sent.
   */
  boolean isBlocked = false;

  /**
   * Block row labels formatted with friendName; built in onCreate and rebuilt by
   * BlockActionRunnable.
   */
  String unblockText;
  String blockText;

  int deviceFrom = 0;
  /**
   * Last-online text from the intent; refreshParticipants may overwrite it with a status number as
   * text.
   */
  String lastOnline = "";


  /**
   * Number of grid items in the collapsed state; the show-all link appears only when the list is
   * longer than this.
   */
  private final int maxVisibleBackgrounds = 4;
  boolean showingAllBackgrounds = false;
  /**
   * True when the session counts the friend as a friend; initViews uses it to show either the
   * chat-access switch or the block row.
   */
  boolean isFriendChatAccessible = false;

  /**
   * App event types registered with ActivityRegistry; onActivity handles 1023.
   */
  private int[] blockActionIds = new int[]{1023};
  /**
   * Server packet types registered with CommunicationProvider; onMessage handles 82.
   */
  private int[] chatActionIds = new int[]{82};

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Restores the camera path only; everything else is rebuilt from the intent.
    if (savedInstanceState != null) {
      cameraImagePath = savedInstanceState.getString("cameraImagePath");
    }
    setContentView(R.layout.background_layout);
    // Both registrations must be matched by the unregister calls in onDestroy.
    CommunicationProvider.getInstance().registerListener(chatActionIds, this);
    ActivityRegistry.getInstance().register(blockActionIds, this);

    progressDialog = new ProgressDialog(this);
    Bundle bundle = getIntent().getExtras();
    // Missing numeric extras default to 0 and missing strings to null.
    friendId = bundle.getLong("friendId");
    friendName = bundle.getString("friend_name");
    friendImagePath = bundle.getString("friend_imagepath");
    deviceFrom = bundle.getInt("device_from");
    deviceStatus = bundle.getInt("device_status");
    lastOnline = bundle.getString("last_online");
    deviceMood = bundle.getInt("device_mood");
    // Computed before initViews, because initViews uses it to choose which controls to show.
    isFriendChatAccessible = UserSession.getInstance(App.getAppContext()).isFriend(friendId);

    initViews();

    View toolBarView = findViewById(R.id.toolbar);
    toolBarView.findViewById(R.id.actionBar_backBtn).setOnClickListener(new BackClickListener(this));
    ((TextView) toolBarView.findViewById(R.id.actionbar_title)).setText(App.getAppContext().getResources().getString(R.string.settings));

    // Writes the current default background under id 1 before the list is read.
    _chatBackgroundManager = ChatSmsDatabase.getInstance();
    newBackground = new BackgroundItem();
    newBackground.setBackgroundId(1);
    newBackground.setUrl(getSavedBackground());
    _chatBackgroundManager.saveChatBackground(newBackground);
    chatBgList = _chatBackgroundManager.getChatBackgrounds(friendId);
    // The last entry's id is the base for mStartBackgroundId; an empty list here would throw
    // IndexOutOfBoundsException.
    mStartBackgroundId = chatBgList.get(chatBgList.size() - 1).getBackgroundId();
    mStartBackgroundId++;
    // setupBackgroundGrid reads the list again and replaces chatBgList, appending one extra item.
    setupBackgroundGrid();

    // Runs before the labels are built, because it may replace friendName with the stored
    // profile's name.
    refreshParticipants();

    unblockText = String.format(App.getAppContext().getResources().getString(R.string.chat_unblock_friend), friendName);
    blockText = String.format(App.getAppContext().getResources().getString(R.string.chat_block_friend), friendName);

    // The initial block state comes from the database, not from the intent.
    if (_chatBackgroundManager.isBlockedByUser(friendId)) {
      Logger.debug("BLOCK_UNBLOCK", "is blocked");
      isBlocked = true;
      blockFriendText.setText(unblockText);

    } else {
      Logger.debug("BLOCK_UNBLOCK", "not blocked");
      blockFriendText.setText(blockText);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("cameraImagePath", cameraImagePath);
  }

  @Override
  protected void onPause() {
    super.onPause();

    // The dialog is closed on pause so it is not left showing over a screen going to the
    // background.
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // isPressed is true only during a user touch, so programmatic setChecked calls from
    // setSwitchChecked, initViews or the profile sync fall through without writing prefs or
    // sending requests.
    if(buttonView.isPressed()){
      switch (buttonView.getId()){
        case R.id.switch_view_image_save:
          Logger.debug("SharedPreferenceUtil", "onCheckedChanged>>>" + "switch_view_image_save");
          ChatBackgroundPrefs.setSaveMedia(friendId, isChecked);
          setSwitchChecked(imageSaveSwitch, isChecked);
          break;

        case R.id.switch_view_secret_visible:
          Logger.debug("SharedPreferenceUtil", "onCheckedChanged>>>" + "switch_view_secret_visible");
          ChatBackgroundPrefs.setSecretCountdown(friendId, isChecked);
          setSwitchChecked(secretVisibleSwitch, isChecked);
          break;

        case R.id.switch_view_notification:
          ChatBackgroundPrefs.setChatNotificationEnabled(friendId, isChecked);
          setSwitchChecked(notificationSwitch, isChecked);
          break;

        case R.id.switch_view_chat_access:{
          // When offline, nothing is sent and no pref is written; a toast is shown and the switch
          // returns to its previous position.
          if(!NetworkUtils.isNetworkAvailable(App.getAppContext())){
            ToastUtils.showToastResource(App.getAppContext(), R.string.check_network);
            // The listener is detached while reverting, so the revert does not come back through
            // this handler.
            chatAccessSwitch.setOnCheckedChangeListener(null);
            setSwitchChecked(chatAccessSwitch, !isChecked);
            chatAccessSwitch.setOnCheckedChangeListener(this);
          } else{
            Logger.debug("SharedPreferenceUtil", "onCheckedChanged>>>" + "switch_view_chat_access" + isChecked);
            if(isChecked){
              // Serial 7 is what onMessage matches the reply on; the third argument is 1 when the
              // switch is on and 0 when it is off.
              AuthServerRequests.sendVersionUpdateRequest(TAG, 7, 1, friendId);
            } else{
              AuthServerRequests.sendVersionUpdateRequest(TAG, 7, 0, friendId);
            }
            // The switch shows the new value at once; onMessage later resets it from the stored
            // profile.
            setSwitchChecked(chatAccessSwitch, isChecked);
          }
          break;
        }
      }
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

    // Position 0 is the friend and position 1 is the user's own entry, in the order
    // refreshParticipants adds them.
    Profile profile = participants.get(pos);
    if (profile != null) {
      Logger.debug(TAG, "onItemClick>>>" + friendId);
      MediaHelper.openFriendProfile(this, profile);
    }
  }

  @Override
  public void onActivity(int actionType, Object action) {
    switch (actionType) {
      // Only 1023 is handled; the work is posted to the UI thread because BlockActionRunnable
      // updates views, and null payloads are skipped.
      case 1023: {
        if (action != null) {
          runOnUiThread(new BlockActionRunnable(this, action));
        }
      }
      break;

    }
  }

  @Override
  public void onActivityChanged(int actionType, Object action) {

  }

  @Override
  public void onMessage(PacketInfo packetInfo) {
    JSONObject jsonContent = packetInfo.getJson();
    switch (packetInfo.getType()) {
      case 82:
        try {
          // Only successful replies are looked at, and within them only serial 7; the switch state
          // is read from the stored profile, not from the packet.
          if (jsonContent.getBoolean(JsonKeys.successKey)) {
            int serialNo = jsonContent.getInt("sn");
            switch (serialNo) {
              // response to the chat access request
              case 7:
                Profile profile = UserSession.getInstance(App.getAppContext()).getProfile(friendId);
                Logger.debug(TAG, TAG + "onReceivedMessage>>>" + profile.getChatAccess());
                setSwitchChecked(chatAccessSwitch, profile.getChatAccess() == 1);
                break;
              default:
                break;
            }
          }
        } catch (JSONException ignored) {}
      break;
      default:
        break;
    }
  }

  @Override
  public void onResult(int actionType, Object action) {

  }

  private String getSavedBackground() {
    return ChatBackgroundPrefs.getDefaultBackground();
  }

  final void setupBackgroundGrid() {
    chatBgList = new ArrayList<>();
    chatBgList = _chatBackgroundManager.getChatBackgrounds(friendId);

    // Appends one extra item marked downloaded after the stored backgrounds, so the count is
    // stored + 1.
    BackgroundItem defaultItem = new BackgroundItem();
    defaultItem.setDownloaded(true);
    chatBgList.add(defaultItem);

    Logger.debug("CHAT_BACKGROUND", "chatBgList:" + chatBgList.size());

    // Above 4 items, the show-all link appears and 4 is passed to setSelectedPosition; otherwise
    // the full size is passed. For example, 3 stored + 1 = 4 gives no link and 4, while 6 stored +
    // 1 = 7 gives the link and 4.
    if (chatBgList.size() > maxVisibleBackgrounds) {
      bgAdapter = new ChatBackgroundAdapter(this, friendId, chatBgList);
      backgroundGrid.setAdapter(bgAdapter);
      showAllBgText.setVisibility(View.VISIBLE);
      bgAdapter.setSelectedPosition(maxVisibleBackgrounds);
    } else {
      bgAdapter = new ChatBackgroundAdapter(this, friendId, chatBgList);
      backgroundGrid.setAdapter(bgAdapter);
      showAllBgText.setVisibility(View.GONE);
      bgAdapter.setSelectedPosition(chatBgList.size());
    }
  }


  /**
   * Parses a server reply listing backgrounds and stores each entry except bg_05.jpg, with a
   * thumbnail URL built from the density bucket. Any parse error stops the loop silently, and
   * items already saved are kept.
   */
  void loadBackgroundList(String content) {
    try {
      JSONObject jsonResponse = new JSONObject(content);
      if (jsonResponse.getBoolean(JsonKeys.successKey)) {
        JSONArray chatBgImageList = jsonResponse.getJSONArray("chatBgImageList");

        for (int i = 0; i < chatBgImageList.length(); i++) {
          JSONObject obj = chatBgImageList.getJSONObject(i);
          int bgId = obj.getInt("id");
          String bgFileName = obj.getString("name");

          if (!bgFileName.equalsIgnoreCase("bg_05.jpg")) {
            BackgroundItem item = new BackgroundItem();
            item.setBackgroundId(bgId);
            item.setFileName(bgFileName);
            // The URL points at the "thumb"-prefixed file under a "d2/" folder for the device's
            // density bucket.
            item.setUrl(MediaUrls.getChatBgUrl("d2/" + MediaHelper.getDensityBucket(), "thumb" + bgFileName));

            _chatBackgroundManager.saveChatBackground(item);
          }
        }
      }
    } catch (Exception ignored) {}
  }

  public void refreshParticipants() {
    participants = new ArrayList<>();
    Profile friend;
    // A friend missing from the session gets a placeholder profile, named from the intent or, if
    // that is empty, from MediaHelper. Otherwise the stored profile is used and its trimmed first
    // name overwrites friendName.
    if (!UserSession.getInstance(this).containsProfile(friendId)) {

      friend = new Profile();
      friend.setUserTableId(friendId);
      friend.updateProfileColor();

      if (friendName == null || friendName.equals("")) {
        friendName = MediaHelper.getUserName(friendId);
      }

      friend.setFirstName(friendName);
    } else {
      friend = UserSession.getInstance(App.getAppContext()).getProfile(friendId);
      friendName = friend.getTrimmedFirstName();
    }

    participants.add(friend);

    // The second entry is a local profile for the user, labelled with the "you" string.
    Profile myProfile = new Profile();
    long userId = UserSession.getInstance(App.getAppContext()).getMyUserId();
    myProfile.setUserTableId(userId);
    myProfile.updateProfileColor();
    myProfile.setFirstName("" + getString(R.string.you));
    participants.add(myProfile);

    participantCountText.setText(participantsLabel + participants.size() + ")");

    if (participants.size() > 0) {
      participantListAdapter = new FriendListAdapter(participants);
      participantList.setAdapter(participantListAdapter);

      // A stateTwo status turns lastOnline into that state's number as text; mood 2 then overrides
      // both status and lastOnline with 40.
      if(deviceStatus == LastSeenFormatter.stateTwo){
        lastOnline = LastSeenFormatter.stateTwo + "";
      }

      if(deviceMood == 2){
        deviceStatus = 40;
        lastOnline = 40 + "";
      }

      // The user's own row is given status 2, source 2 and stateTwo; the friend's row gets the
      // values from the intent as adjusted above.
      participantListAdapter.updateStatus(UserSession.getInstance(App.getAppContext()).getMyUserId(), 2
          , 2, LastSeenFormatter.stateTwo + "");
      participantListAdapter.updateStatus(friendId, deviceStatus
          , deviceFrom, lastOnline);
      participantListAdapter.setItemCount(participants.size());

    } else if (participants.size() == 0) {
      participantList.setAdapter(null);
    }

  }

  private void initViews() {
    addParticipantText = (TextView) findViewById(R.id.tv_add_participant);
    blockFriendText = (TextView) findViewById(R.id.tv_block_friend);

    participantCountText = (TextView) findViewById(R.id.tv_participant);
    participantList = (RingCustomListView) findViewById(R.id.lv_participant);
    participantList.setOnItemClickListener(this);

    addParticipantText.setOnClickListener(this);
    blockFriendText.setOnClickListener(this);

    moreBackgroundText = (TextView) findViewById(R.id.tv_more_background);
    showAllBgText = (TextView) findViewById(R.id.tv_show_all_bg);
    moreBackgroundText.setOnClickListener(this);
    showAllBgText.setOnClickListener(this);

    bgProgress = (ProgressBar) findViewById(R.id.chtBgProgress);
    bgProgress.setVisibility(View.GONE);
    backgroundGrid = (RingCustomGridView) findViewById(R.id.chatGridView);

    imageSaveSwitch = (Switch) findViewById(R.id.switch_view_image_save);
    imageSaveSwitch.setOnCheckedChangeListener(this);
    secretVisibleSwitch = (Switch) findViewById(R.id.switch_view_secret_visible);
    secretVisibleSwitch.setOnCheckedChangeListener(this);
    notificationSwitch = (Switch) findViewById(R.id.switch_view_notification);
    notificationSwitch.setOnCheckedChangeListener(this);
    chatAccessSwitch = (Switch) findViewById(R.id.switch_view_chat_access);
    chatAccessSwitch.setOnCheckedChangeListener(this);

    // Friends see the chat-access switch, loaded from the profile, and the block row is hidden;
    // non-friends see only the block row.
    if (isFriendChatAccessible) {
      ((LinearLayout) findViewById(R.id.chat_access_layer)).setVisibility(View.VISIBLE);
      Profile profile = UserSession.getInstance(App.getAppContext()).getProfile(friendId);
      Logger.debug(TAG, "initUI>>>" + profile.getChatAccess());
      setSwitchChecked(chatAccessSwitch, profile.getChatAccess() == 1);

      blockFriendText.setVisibility(View.GONE);
    } else {
      ((LinearLayout) findViewById(R.id.chat_access_layer)).setVisibility(View.GONE);
      blockFriendText.setVisibility(View.VISIBLE);
    }

    TextView showMedia = (TextView) findViewById(R.id.tv_show_media);
    showMedia.setOnClickListener(this);

    // These run after the listeners are attached; onCheckedChanged fires but skips them because
    // the switch is not pressed.
    setSwitchChecked(imageSaveSwitch, ChatBackgroundPrefs.isSaveMedia(friendId));
    setSwitchChecked(secretVisibleSwitch, ChatBackgroundPrefs.isSecretCountdown(friendId));
    setSwitchChecked(notificationSwitch, ChatBackgroundPrefs.isChatNotificationEnabled(friendId));
  }

  /**
   * Single point for programmatic switch updates, also used by BlockActionRunnable.
   */
  void setSwitchChecked(Switch view, boolean checked) {
    view.setChecked(checked);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_more_background:
        showMoreMenu(App.getAppContext().getString(R.string.more_background), false);
        break;
      case R.id.tv_show_all_bg: {
        // Recreates the adapter with the full size or the collapsed count; the flag flips
        // afterwards, so it describes the state now shown.
        if (!showingAllBackgrounds) {
          bgAdapter = new ChatBackgroundAdapter(this, friendId, chatBgList);
          backgroundGrid.setAdapter(bgAdapter);
          bgAdapter.setSelectedPosition(chatBgList.size());

          showAllBgText.setText(getString(R.string.chat_less_more_background));
        } else {
          bgAdapter = new ChatBackgroundAdapter(this, friendId, chatBgList);
          backgroundGrid.setAdapter(bgAdapter);
          bgAdapter.setSelectedPosition(maxVisibleBackgrounds);

          showAllBgText.setText(getString(R.string.chat_show_all_background));
        }
        showingAllBackgrounds = !showingAllBackgrounds;
      }
      break;

      case R.id.tv_show_media: {
        Intent mediaHistoryIntent = new Intent(SingleChatSettingsActivity.this, MediaHistoryActivity.class);
        // CallingFrom false and FLAG_ACTIVITY_CLEAR_TOP are sent along with the friend's id and
        // name.
        mediaHistoryIntent.putExtra("CallingFrom", false);
        mediaHistoryIntent.putExtra("friendId", friendId);
        mediaHistoryIntent.putExtra("contactName", friendName);
        mediaHistoryIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mediaHistoryIntent);
        overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
      }
      break;

      case R.id.tv_add_participant: {
        Profile friendProfile = UserSession.getInstance(App.getAppContext()).getProfile(friendId);
        // Group creation is allowed only for a stored profile that is a friend and whose contact
        // type is not 3; otherwise a toast is shown.
        if (friendProfile != null && UserSession.getInstance(App.getAppContext()).isFriend(friendId) && friendProfile.getContactType() != 3) {
          Intent i = new Intent(SingleChatSettingsActivity.this, CreateNewGroupChatActivity.class);
          i.putExtra("friendId", friendId);
          startActivityForResult(i, 500);
          overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
        } else {
          Toast.makeText(this, App.getAppContext().getString(R.string.group_creation), Toast.LENGTH_SHORT).show();
        }
      }
      break;

      case R.id.tv_block_friend: {
        Logger.debug("BLOCK_UNBLOCK", "isBlock:" + isBlocked);
        // The same formatted text is passed as both title and message, and showConfirmDialog uses
        // only the message.
        if (isBlocked) {
          String title = String.format(App.getAppContext().getResources().getString(R.string.unblock_user_from_chat), friendName);
          showConfirmDialog(title, title);

        } else {
          String title = String.format(App.getAppContext().getResources().getString(R.string.block_user_from_chat), friendName);
          showConfirmDialog(title, title);
        }
      }
      break;
    }
  }

  @SuppressWarnings("deprecation")
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    Logger.debug("CHAT_BACKGROUND", resultCode + "<requestCode>" + requestCode);

    // Request 1113 is the camera capture: the photo becomes both the main and the thumb background
    // for this friend, is stored under mStartBackgroundId, and the screen closes with RESULT_OK.
    // Request 1115 only closes with RESULT_OK; other codes and cancellations just play the
    // transition.
    if (resultCode == RESULT_OK) {
      if (requestCode == 1113) {

        // Built from cameraImagePath, which is why that path survives recreation through the saved
        // state.
        String path = "file://" + ImagePathResolver.resolve(cameraImagePath);

        Logger.debug(TAG, path + "<path>");
        ChatBackgroundPrefs.setMainBackground(friendId, path);
        ChatBackgroundPrefs.setThumbBackground(friendId, path);

        // On the day ChatBackgroundPrefs reports as Valentine's Day, the special-background flag
        // is also set for this friend.
        if (ChatBackgroundPrefs.isValentinesDay()) {
          ChatBackgroundPrefs.setSpecialBackground(friendId, true);
        }

        newBackground = new BackgroundItem();
        newBackground.setBackgroundId(mStartBackgroundId);
        newBackground.setUrl(path);
        _chatBackgroundManager.saveChatBackground(newBackground);

        Logger.debug("CHAT_BACKGROUND", "on click>>" + "camera");

        setResult(RESULT_OK, new Intent());

        finish();

      } else if (requestCode == 1115) {
        setResult(RESULT_OK, new Intent());
        finish();
      }
    }
     // Runs for every result, including cancelled ones.
     overridePendingTransition(R.anim.slide_in_left_activity, R.anim.slide_out_right_activity);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (bgAdapter != null) {
      bgAdapter = null;
    }

    // Mirrors the registrations in onCreate, so the registries stop delivering to this destroyed
    // activity.
    CommunicationProvider.getInstance().unregisterListener(chatActionIds, this);
    ActivityRegistry.getInstance().unregister(blockActionIds, this);
    Logger.debug("ONDESTROY", "Settings>onDestroy");
  }

  /**
   * The file path is recorded before the camera starts, so onActivityResult with 1113 can read it.
   */
  final void openCameraForBackground() {
    Intent intentPic = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    cameraUri = createCameraImageUri();
    intentPic.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
    startActivityForResult(intentPic, 1113);
  }

  /**
   * Side effect: sets cameraImagePath to the new timestamped file in the media folder.
   */
  private Uri createCameraImageUri() {
    File photoFile = new File(MediaHelper.getMediaDir("/Zentiq_images") + "/Image" + MediaHelper.getCurrentTimestamp() + ".jpg");
    Uri fileUri = Uri.fromFile(photoFile);
    cameraImagePath = photoFile.getAbsolutePath();
    Logger.debug("MyBookActivity", cameraImagePath + " " + photoFile.getAbsolutePath());
    return fileUri;
  }


  /**
   * Both arguments are ignored; the sheet always uses the same menu, and
   * ChatBackgroundDialogListener handles the choice.
   */
  @SuppressWarnings("deprecation")
  @Override
  public void showMoreMenu(String action, boolean doSubmit) {
    new BottomSheet.Builder(this)
        .sheet(R.menu.menu_chat_more_dialog)
        .listener(new ChatBackgroundDialogListener(this)).build().show();
  }

  @Override
  public void onSetBackgroundOption() {
    // Returns RESULT_OK to the caller and closes the screen.
    Logger.debug("CHAT_BACKGROUND", "on click>>" + "setBackgroundOption");
    setResult(RESULT_OK, new Intent());
    finish();
  }


  /**
   * Passes BlockUnblockClickListener and NoOpClickListener, in that order, after the yes and no
   * labels; the title argument is not used.
   */
  private void showConfirmDialog(String title, String msg) {

    View.OnClickListener listener = new NoOpClickListener(this);
    View.OnClickListener noListener = new BlockUnblockClickListener(this);


    DialogHelper.createMessageDialog(
        SingleChatSettingsActivity.this,
        msg,
        getResources().getString(R.string.yes),
        getResources().getString(R.string.no),
        noListener,
        listener, true
    );
  }

  /**
   * When not blocked, it sends a block packet with a chat item for the friend (the image path as
   * text, unread 0, flagged) and shows the unblock label. When blocked, it sends an unblock packet
   * and restores the block label. isBlocked flips right away, without waiting for the 1023 result.
   */
  final void toggleBlockNonFriend() {
    Logger.debug("BLOCK_UNBLOCK", "blockUnblockNonFriend:" + isBlocked);
    if (!isBlocked) {
      ChatItem chatItem = new ChatItem();
      chatItem.setThreadId(friendId);
      chatItem.setTitle(friendName);
      chatItem.setText(friendImagePath);
      chatItem.setUnreadCount(0);
      chatItem.setFlagged(true);
      ChatManager.getInstance().sendBlockPacketToNonFriend(chatItem, friendId, TAG);

      blockFriendText.setText(unblockText);
    } else {
      ChatManager.getInstance().sendUnBlockPacketToNonFriend(friendId, TAG);
      blockFriendText.setText(blockText);
    }

    isBlocked = !isBlocked;
  }
}
