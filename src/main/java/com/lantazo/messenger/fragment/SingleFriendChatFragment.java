/*
 * Runs a one-to-one chat screen: it reads the "friendId", "contactName" and "is_comesfrom_push"
 * arguments, builds the header, secret-chat, block-panel and input views, and loads at most the
 * latest 50 stored messages into the shared chatItems Vector. List changes are never applied to
 * the adapter directly; each is a ChatItem with a position code passed to the ChatQueueManager
 * singleton, followed by requestRefresh(). Outgoing text, link, forwarded, location, contact and
 * media messages are built as ChatMessage objects, queued, saved and sent through ChatManager, or
 * stored with height 104 when no network is available. Incoming packets, action broadcasts and
 * presence updates arrive through listeners registered in initChatUi(), which must run first
 * because it creates the helpers most methods dereference; onDestroy() unregisters the same id
 * arrays.
 */
package com.lantazo.messenger.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lantazo.util.ChatBackgroundPrefs;
import com.lantazo.authserver.AuthRegisterService;
import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.core.PacketInfo;
import com.lantazo.emoticon.EmoticonCache;
import com.lantazo.imsdk.FriendInformation;
import com.lantazo.imsdk.PacketTimeId;
import com.lantazo.urlsource.LinkParser;
import com.lantazo.messenger.SingleChat.ChatHistoryAdapter;
import com.lantazo.messenger.SingleChat.ChatQueueManager;
import com.lantazo.messenger.SingleChat.SecretChatHandlerThread;
import com.lantazo.messenger.SingleChat.TimePickerHorozontalScroll;
import com.lantazo.messenger.activity.SingleFriendChatActivity;
import com.lantazo.messenger.chat2.AnimationCallback;
import com.lantazo.messenger.chat2.ChatBlockPanel;
import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.chat2.ChatEventListener;
import com.lantazo.messenger.chat2.ChatHelper;
import com.lantazo.messenger.chat2.ChatItemAnimator;
import com.lantazo.messenger.chat2.ChatListFilter;
import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.chat2.ChatMessageSender;
import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.messenger.chat2.FriendStatusHandler;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.chat2.SelectionListener;
import com.lantazo.messenger.chat2.TypingIndicator;
import com.lantazo.messenger.chatsetting.SingleChatSettingsActivity;
import com.lantazo.messenger.common.ActionListener;
import com.lantazo.messenger.common.ChatDeleteMenu;
import com.lantazo.messenger.common.ChatFileDownloadManager;
import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.common.ChatListHelper;
import com.lantazo.messenger.common.ChatSelectionHelper;
import com.lantazo.messenger.common.ChatUserVectorCreator;
import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.messenger.common.DeviceChoiceClickListener;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.messenger.common.ToastUtils;
import com.lantazo.messenger.customview.StickerEmoticonPanel;
import com.lantazo.messenger.events.ActivityRegistry;
import com.lantazo.messenger.events.ListItem;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.model.ConversationItem;
import com.lantazo.messenger.model.LastSeenFormatter;
import com.lantazo.messenger.model.MessageCache;
import com.lantazo.messenger.multimedia.ChatImageDialogFragment;
import com.lantazo.messenger.multimedia.MultiGalleryViewActivity;
import com.lantazo.messenger.multimedia.MediaInfo;
import com.lantazo.messenger.multimedia.MultimediaSender;
import com.lantazo.messenger.multimedia.camera.SendVideoPhotoActivity;
import com.lantazo.messenger.prefs.AppPreferences;
import com.lantazo.messenger.prefs.ChatCounter;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.messenger.storage.NonProfileFriendDao;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.stickermarket.activity.SingleStickerActivity;
import com.lantazo.stickermarket.listener.CategoryResultListener;
import com.lantazo.stickermarket.utils.ApiResponse;
import com.lantazo.stickermarket.utils.StickerCategory;
import com.lantazo.stickermarket.utils.StickerJsonParser;
import com.lantazo.stickermarket.utils.StickerUtils;
import com.lantazo.util.AppUtils;
import com.lantazo.util.ActivityTracker;
import com.lantazo.util.FeedPrefs;
import com.lantazo.util.ImageLoader;
import com.lantazo.util.Logger;
import com.lantazo.util.NetworkUtils;
import com.lantazo.util.PermissionUtils;
import com.lantazo.util.SecretChatKeys;
import com.lantazo.voicecall.CallStarter;
import com.lantazo.widgets.ProfileImageView;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONObject;

public class SingleFriendChatFragment extends ChatParentFragment implements ActionListener, AnimationCallback, SelectionListener, CategoryResultListener {
    /**
     * Shown whenever the emoticon, camera or sticker panel opens, and hidden on resume, when the
     * friend-blocked panel is shown, and by hideBottomLayer().
     */
    RelativeLayout llTopPannel;
    TimePickerHorozontalScroll timePickerH;
    RelativeLayout multiDeleteContainer;
    LinearLayout ll_blockPannelLayout;
    private TextView tvTypingStatus;
    private ChatMessage linkMessage;
    /**
     * Holds action-6 messages with a duration above 0 that onMessageUpdate() deferred while
     * another activity was on top on a phone; updateMessageGroupings() replays and empties it on
     * the next resume.
     */
    ArrayList<ChatMessage> pendingLinkMessages = new ArrayList<>();
    /**
     * Rebuilt from scratch on each updateMessageGroupingsAll() pass with the message of every
     * wrapper whose isSelected() is true.
     */
    ArrayList<ChatMessage> mediaMessages = new ArrayList<>();
    private boolean isSelectionMode = false;
    /**
     * Lets only one link-preview request be pending: sendLinkOrText() sets it and shows a "wait"
     * toast while it is set, and addMessage() or sendByType() mode 4 clears it.
     */
    private boolean linkInProgress = false;
    /**
     * True only between onResume() and onPause(); onReachedTop() does nothing while it is false,
     * so no seen packets go out for a paused screen.
     */
    private boolean isResumed = false;
    /**
     * Only ever set to true, in onPause(), so the presence re-request in onResume() is skipped on
     * the first resume after creation and allowed on every later one.
     */
    private boolean wasPaused = false;
    private boolean comesFromPush;
    /**
     * These four are cached by updateDeviceStatus() and passed unchanged to
     * SingleChatSettingsActivity when the settings button is tapped.
     */
    private int deviceStatus;
    private int deviceFrom;
    private int deviceMood;
    private String lastOnline;
    private ActionListener actionListener;
    private SelectionListener chatCallback;
    /**
     * Set to the current time in onMoveAnimated(); onResume() re-requests presence only when more
     * than 60000 ms have passed since then, and a value of 0 (no update yet) always passes that
     * test.
     */
    private long lastRequestTime;
    /**
     * The status argument of the last onMoveAnimated() call; onResume() skips the presence
     * re-request while it equals 2.
     */
    private int friendStatus;
    Vector<ChatItem> pendingWrappers;
    /**
     * Both are recomputed by loadMessages() before each history query and passed as the count and
     * offset arguments of getFriendChatHistory().
     */
    int loadCount = 0;
    int loadOffset = 0;
    private static SingleFriendChatActivity singleChatActivity;
    ProfileImageView profileImage;
    /**
     * Built by chatDataLoad() from the session profile, the non-profile friend store, or a new
     * Profile filled from friendName; the header taps open this object.
     */
    Profile friendInfo;

    TextView tv_FriendName;
    ImageView presenceStatus;

    TextView presenceStatusText;
    TextView secretChatText;

    /**
     * Created once in initDialogAndButtons(); showProgress() and dismissProgressDialog() check
     * isShowing() so repeated calls neither stack nor fail, and onSuccess() dismisses it before
     * opening the sticker screen.
     */
    public Dialog progressDialog;
    private ImageView deleteImage;
    Switch secretChatSwitch;
    private TextView selectAllText;

    /**
     * The notification counter.
     */
    private TextView notificationCounter;
    /**
     * Starts as the "contactName" argument and is replaced by chatDataLoad() with the profile's
     * trimmed first name when one is found.
     */
    String friendName;
    private LinearLayout chatEditTextContainer;
    FriendStatusHandler blockStateListener;
    /**
     * Read from the per-chat preference in initSecretChatViews(); applySelfDestructTime() sets it
     * to true when the picker returns a time above 0, and audio sends read it to decide the
     * duration.
     */
    boolean secretChatEnabled;
    /**
     * Every incoming-packet action is handed to this object's dispatchPacket(), directly from
     * onMessageUpdate() or later from updateMessageGroupings().
     */
    private TypingIndicator messageProcessor;

    /**
     * The message most recently added to the selection by onMessageSelected(); sendTextMessage()
     * edits it in place, and sendLinkOrText() reuses it as the link message when currentPage is 2.
     */
    public ChatMessage pendingMessage;

    /**
     * Created in initChatUi() before ChatQueueManager.configure(), which receives it; its
     * isSelectionMode() decides how new rows are built, and refresh() and scrollToLatest() do
     * nothing while it is null.
     */
    ChatHistoryAdapter chatHelper;

    /**
     * Registered with ActivityRegistry in initChatUi() and unregistered with the same array in
     * onDestroy(); ids without a case in onActivity() are received and ignored.
     */
    private int[] chatActionIds = {1012, 1013, 1014, 1015, 1031, 1016, 1018, 1019, 1020, 1024, 1023, 1032};
    /**
     * Registered with CommunicationProvider in initChatUi() and removed in onDestroy(); onResult()
     * reacts to 5020, 5024 and 5032 and ignores the rest.
     */
    private int[] authActionIds = {175, 375, 204, 199, 5020, 5032, 5024, 329, 127};

    /**
     * Null until initViews() creates it, and almost every send, resume and menu path asks it for
     * the blocked-by-me, blocked-by-friend and chat-access flags, so those paths need initChatUi()
     * to have run.
     */
    ChatBlockPanel blockBanner = null;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment; every
     * delayed runnable goes through it so onDestroy() can cancel them all with one call.
     */
    private final Handler mainHandler = new Handler();
    boolean isRefreshing = false;

    /**
     * The duration written into outgoing messages; applySelfDestructTime() derives it from the
     * picker, loadSelfDestructTime() from preferences, and audio sends in onActivityChanged() from
     * the recording length.
     */
    private int selfDestructTime = 0;
    /**
     * Flipped by toggleSelectAll() and overwritten by onSelectionChanged(); it decides whether the
     * next tap on the label selects or clears every row.
     */
    private boolean allSelected = false;
    boolean isLoaded = false;


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    /**
     * Hides the sticky date heading when the whole list is on screen, else shows the bubble title
     * of the last visible row. Example: 10 items with first visible 0 and last visible 9 gives 9 +
     * 1 >= 10, so the heading hides; with last visible 4 it shows item 4's title. Any exception,
     * such as an index past a list that just shrank, is swallowed so scrolling goes on.
     */
    @Override
    protected void onScrolled() {
        int totalItemCount = chatItems != null ? chatItems.size() : 0;
        try {
            if (firstVisiblePosition == 0 && lastVisiblePosition + 1 >= totalItemCount) {
                chatListView.getmSticktyDateHeadingTV().setVisibility(View.GONE);
            } else if (lastVisiblePosition > 0) {
                chatListView.getmSticktyDateHeadingTV().setVisibility(View.VISIBLE);
                chatListView.getmSticktyDateHeadingTV().setText(chatItems.get(lastVisiblePosition).getBubble().getTitle());
            }
        } catch (Exception ignored) {
        }
        // Runs on every scroll, posting VisibleMessagesRunnable to the list after the heading
        // update.
        scrollToBottomDelayed();
    }

    /**
     * Builds a new outgoing copy of a message: packet type 6, height 102, a fresh packet id as
     * thumbnail, readTime from the same PacketTimeId, this user as sender, and the source's width,
     * JSON data and duration. The read flag is set when ChatBackgroundPrefs reports a secret
     * countdown for this chat.
     */
    private ChatMessage createForwardMessage(PacketTimeId timeId, ChatMessage chatMessage) {
        Logger.debug("SingleFriendChatActivity", "updateForwardChatVector");
        ChatMessage singleChatMsgDTO = new ChatMessage();
        singleChatMsgDTO.setPacketType(6);
        singleChatMsgDTO.setWidth(chatMessage.getWidth());
        singleChatMsgDTO.setTimestamp(lastMessageTime);
        singleChatMsgDTO.setServerTime(userId);
        singleChatMsgDTO.setJsonData(chatMessage.getJsonData());
        singleChatMsgDTO.setThumbnail(timeId.getPacketId());
        singleChatMsgDTO.setHeight(102);
        if (ChatBackgroundPrefs.isSecretCountdown(lastMessageTime)) {
            singleChatMsgDTO.setRead(true);
        }
        // Only widths 7, 8, 9 and 10 copy the file URL and media type, so other forwarded widths
        // keep the defaults of a new ChatMessage for those two fields.
        if (singleChatMsgDTO.getWidth() == 9 || singleChatMsgDTO.getWidth() == 10 || singleChatMsgDTO.getWidth() == 7 || singleChatMsgDTO.getWidth() == 8) {
            singleChatMsgDTO.setFileUrl(chatMessage.getFileUrl());
            singleChatMsgDTO.setMediaType(chatMessage.getMediaType());
        }
        singleChatMsgDTO.setReadTime(timeId.getTime1970());
        singleChatMsgDTO.setDuration(chatMessage.getDuration());
        return singleChatMsgDTO;
    }

    /**
     * When initialMessage carries replies, each reply is forwarded as its own new message and
     * initialMessage itself is not; otherwise the single message is forwarded. One refresh at the
     * end covers all queued rows.
     */
    public void sendForwardMessages() {
        Logger.debug("SingleFriendChatActivity", " sendForwardMessage");
        ArrayList<ChatMessage> chatMessages = initialMessage.getReplies();
        if (chatMessages != null) {
            for (ChatMessage chatMessage : chatMessages) {
                forwardMessage(chatMessage);
            }
        } else {
            forwardMessage(initialMessage);
        }
        ChatQueueManager.getInstance().requestRefresh();
    }

    /**
     * Each forward gets its own packet id from ChatManager, so several forwarded messages never
     * share a thumbnail.
     */
    private void forwardMessage(ChatMessage chatMessage) {
        ChatManager manager = ChatManager.getInstance();
        PacketTimeId timeId = manager.generatePacketId();
        ChatMessage singleChatMessage = createForwardMessage(timeId, chatMessage);
        queueMessage(singleChatMessage, false);
        // createForwardMessage() always sets height 102, so here only a media type of 6 skips the
        // send; such a message is still saved and listed.
        if (singleChatMessage.getHeight() != 100 && singleChatMessage.getHeight() != 104 && singleChatMessage.getMediaType() != 6) {
            // The message sent is the clone from MediaHelper.cloneMessageWithUrls(), while the
            // object placed in the list is the original.
            showMessage(MediaHelper.cloneMessageWithUrls(singleChatMessage));
        }
    }

    /**
     * Saves first and then inserts a sorted row with position 3; the isLink flag is not read.
     * Because saving comes before wrapping, a failure while wrapping leaves the message stored but
     * not listed, and the exception is swallowed.
     */
    public void queueMessage(ChatMessage singleChatMessage, boolean isLink) {
        try {
            chatDataManager.saveMessage(singleChatMessage);
            // The lazily created Vector is handed to ChatQueueManager so this fragment and the
            // queue manager work on the same list object.
            if (chatItems == null) {
                chatItems = new Vector<>();
                ChatQueueManager.getInstance().setChatItems(chatItems);
            }
            if (chatItems != null) {
                ChatItem item = ChatUserVectorCreator.makeFriendChatMessage(singleChatMessage, this, this, chatHelper.isSelectionMode());
                item.setPosition(3);
                ChatQueueManager.getInstance().enqueueSort(item);
            }

            Logger.debug("sendForwardMessage", " adding ");
        } catch (Exception e) {
        }

    }

    /**
     * A bottom panel that is open gets closed; the keyboard is hidden only when no panel was open.
     */
    @Override
    public void handleConfigurationChange() {
        updateEmoticonButtons();
        if (!closeBottomPanel(false)) {
            AppUtils.hideKeyboard(App.getAppContext(), messageInput);
        }
    }

    /**
     * Setup order matters: the shared queue manager is released before this chat configures it,
     * chatHelper exists before configure() receives it, and initViews() creates blockBanner before
     * initFriendState() reads its flags. The history load then runs on its own thread.
     */
    @Override
    protected void initChatUi() {
        ChatQueueManager.getInstance().release();
        CommunicationProvider.getInstance().registerListener(authActionIds, this);
        ChatEventListener.getInstance().addListener(this);
        ActivityRegistry.getInstance().register(chatActionIds, this);
        // lastMessageTime holds the "friendId" argument from here on; every per-chat preference
        // key, database call and server request in this class is keyed by it.
        lastMessageTime = getArguments().getLong("friendId");
        friendName = getArguments().getString("contactName");
        comesFromPush = getArguments().getBoolean("is_comesfrom_push");
        // Both callbacks handed to ChatHistoryAdapter are this fragment itself.
        chatCallback = this;
        actionListener = this;
        chatHelper = new ChatHistoryAdapter(chatCallback, actionListener, getActivity());
        ChatQueueManager.getInstance().configure(lastMessageTime, this, chatHelper, chatListView);
        initViews();
        changeBackground();
        initFriendState();
        new Thread(new ChatInitRunnable(this)).start();
        // Only a forward screen with a message to forward schedules ChatViewRefreshRunnable, 1000
        // ms later on mainHandler, so onDestroy() cancels it if the screen closes first.
        if (chatType == ChatConstants.INFO_TYPE_FORWARD) {
            if (initialMessage != null) {
                mainHandler.postDelayed(new ChatViewRefreshRunnable(this), 1000);
            }
        }
        blockStateListener = new FriendStatusHandler(this);
    }


    /**
     * Does nothing unless userId is above 0. Opened from a push, it starts AuthRegisterService
     * when that service is not running, then asks sendAuthRequestIfNeeded() for presence.
     */
    private void initFriendState() {
        Logger.debug("SingleFriendChatActivity", "mUserIdentity:" + userId + "mFriendIdentity:" + lastMessageTime + "friendName:" + friendName + ":isComesfromPush:" + comesFromPush);
        if (userId > 0) {
            if (comesFromPush) {
                Logger.debug("SingleFriendChatActivity", "isComesfromPush ");
                if (!App.isServiceRunning(AuthRegisterService.class, getActivity())) {
                    Logger.debug("SingleFriendChatActivity", "AuthRegisterService start from chat");
                    getActivity().startService(new Intent(getActivity(), AuthRegisterService.class));
                }
            }

            Logger.debug("SingleFriendChatActivity", "mMEssageInformationType:" + chatType);
            sendAuthRequestIfNeeded();
        }
    }


    /**
     * Each resume hides the top panel, reloads and re-sorts messages on a thread, clears this
     * chat's notifications, regenerates the block panel once if the static loading flag was set,
     * and replays deferred self-destruct messages.
     */
    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        updateEmoticonButtons();
        llTopPannel.setVisibility(View.GONE);
        reloadMessagesInBackground();
        scrollToBottomDelayed();
        clearNotifications();
        // ChatConstants.isLoading is a static flag consumed here, so the block panel is rebuilt
        // once per setting of the flag.
        if (ChatConstants.isLoading) {
            ChatConstants.isLoading = false;
            blockBanner.generateBlockPanel();
        }
        Logger.debug("SingleFriendChatActivity", "onResume>>>>" + blockBanner.isBlockByMe() + ":" + blockBanner.isBlockedByFriend() + ":" + blockBanner.checkChatAccess());
        // No presence traffic is sent while either side has blocked the other or checkChatAccess()
        // returns true.
        if (!blockBanner.isBlockByMe() && !blockBanner.isBlockedByFriend() && !blockBanner.checkChatAccess()) {
            long elapsedTime = System.currentTimeMillis() - lastRequestTime;
            Logger.debug("SingleFriendChatActivity", "onResume>>>>>>>>>>>mLastRequestedTime:" + lastRequestTime + ":currentTime:" + elapsedTime);
            // re-request presence at most once a minute after coming back
            if (wasPaused && friendStatus != 2 && elapsedTime > 60000) {
                if (!NetworkUtils.isNetworkAvailable(App.getAppContext())) {
                    ToastUtils.showToastResource(App.getAppContext(), R.string.check_network);
                } else {
                    AuthServerRequests.sendFriendOnlineStatusRequest(lastMessageTime);
                }
            }
        }
        updateMessageGroupings();
    }

    /**
     * Returns false when the back press only closed an open bottom panel and hid the keyboard, and
     * true after exitChat() has run.
     */
    public boolean handleBack() {
        boolean handled = false;
        if (closeBottomPanel(false)) {
            AppUtils.hideKeyboard(App.getAppContext(), messageInput);
        } else {
            exitChat();
            handled = true;
        }
        return handled;
    }

    /**
     * Releases the shared queue state; when the hosting activity is the root of its task,
     * ProfileActivity is started as well.
     */
    private void exitChat() {
        ChatQueueManager.getInstance().release();
        if (getActivity().isTaskRoot()) {
            ProfileActivity.start(getActivity());
        }
    }

    /**
     * Leaving the screen closes any bottom panel and drops the current selection, so a selection
     * never survives a pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        wasPaused = true;
        dismissBottomPanel();
        clearSelection();
    }


    /**
     * Unpins every selected message, hides the selection bar, resets ChatConstants.hasPendingSend,
     * empties chatMessages and enqueues a full refresh through onActionFinished().
     */
    public void clearSelection() {
        if (chatMessages != null) {
            for (ChatMessage message : chatMessages) {
                message.setPinned(false);
            }
        }
        rootView.findViewById(R.id.rl_select).setVisibility(View.GONE);
        ChatConstants.hasPendingSend = false;
        chatMessages.clear();
        onActionFinished();
    }

    /**
     * Secret-chat state comes from a preference keyed by SecretChatKeys.SECRET_CHAT_ENABLED_PREFIX
     * plus lastMessageTime, so each chat keeps its own setting; enabled makes the time picker
     * clickable, touchable and active-coloured, disabled makes it inert.
     */
    private void initSecretChatViews() {
        llTopPannel = (RelativeLayout) rootView.findViewById(R.id.topPannel);
        timePickerH = (TimePickerHorozontalScroll) rootView.findViewById(R.id.timePicker_horozontal);
        secretChatSwitch = (Switch) rootView.findViewById(R.id.switch_view_secret_chat);
        secretChatSwitch.setOnCheckedChangeListener(new SecretChatSwitchListener(this));
        secretChatText = (TextView) rootView.findViewById(R.id.secretChat);
        secretChatEnabled = AppPreferences.getBoolean(SecretChatKeys.SECRET_CHAT_ENABLED_PREFIX + lastMessageTime, false);
        // Found here because initViews() adds blockBanner to this layout right after this method
        // returns.
        ll_blockPannelLayout = (LinearLayout) rootView.findViewById(R.id.block_panel_layout);
        if (secretChatEnabled) {
            timePickerH.setClickable(true);
            secretChatText.setTextColor(Color.WHITE);
            secretChatSwitch.setChecked(true);
            timePickerH.setTouchEnable(true);
            timePickerH.setActiveColor();
            timePickerH.refreshMainText();
        } else {
            timePickerH.setClickable(false);
            secretChatSwitch.setChecked(false);
            timePickerH.setTouchEnable(false);
            timePickerH.setInactiveColor();
        }
    }

    /**
     * Same steps as handleConfigurationChange(); onPause() calls it so no panel stays open behind
     * another screen.
     */
    public void dismissBottomPanel() {
        updateEmoticonButtons();
        if (!closeBottomPanel(false)) {
            AppUtils.hideKeyboard(App.getAppContext(), messageInput);
        }
    }

    /**
     * tvTypingStatus is looked up before chatDataLoad(), which hides it for profile friends, and
     * chatDataLoad() runs before blockBanner.setUserData() so the banner gets the resolved
     * friendName.
     */
    private void initViews() {
        initHeaderViews();
        initSecretChatViews();
        initDialogAndButtons();
        tvTypingStatus = (TextView) rootView.findViewById(R.id.typing_statusS);
        // A static mark of the open chat; onDestroy() resets it to 0 only while it still equals
        // this chat's value.
        LastSeenFormatter.lastSeenTime = lastMessageTime;
        blockBanner = new ChatBlockPanel(getActivity(), (RelativeLayout) rootView.findViewById(R.id.tab_fake_view));
        ll_blockPannelLayout.addView(blockBanner);
        chatDataLoad();
        blockBanner.setUserData(lastMessageTime, friendName, chatDataManager);
        blockBanner.generateBlockPanel();
        chatEditTextContainer = (LinearLayout) rootView.findViewById(R.id.chat_edit_text_container);
        multiDeleteContainer = (RelativeLayout) rootView.findViewById(R.id.multi_delete_container);
        ((LinearLayout) rootView.findViewById(R.id.chat_right_panel)).setOnClickListener(this);
        recyclerView.setItemAnimator(new ChatItemAnimator());
        recyclerView.setOnTouchListener(new ChatTouchListener(this));
        messageInput.setOnTouchListener(new ChatTouchShowListener(this));
        messageInput.addTextChangedListener(new SingleChatTextWatcher(this));
        messageProcessor = new TypingIndicator(this, chatDataManager, tvTypingStatus);
        mediaPicker = new StickerEmoticonPanel(getActivity(), this);
        swipeRefreshLayout.setOnRefreshListener(new ChatRefreshListener(this));
        // A draft saved by onDestroy() is restored with the cursor at its end, and the input shows
        // the send button instead of the camera and second keyboard buttons.
        String draftText = ChatBackgroundPrefs.getNotSentMessage(lastMessageTime);
        if (draftText != null && draftText.length() > 0) {
            messageInput.setText(draftText);
            messageInput.setSelection(draftText.length());
            sendButton.setVisibility(View.VISIBLE);
            cameraButton.setVisibility(View.GONE);
            emoticonKeyboardButton2.setVisibility(View.GONE);
        }
    }

    /**
     * Every header control sends its clicks to onClick(); on tablets the back button is hidden but
     * still has the listener.
     */
    private void initHeaderViews() {
        tv_FriendName = (TextView) rootView.findViewById(R.id.friendName);
        notificationCounter = (TextView) rootView.findViewById(R.id.notification_counter);
        if (isTablet) {
            ((ImageView) rootView.findViewById(R.id.back_button)).setVisibility(View.GONE);
        }
        profileImage = (ProfileImageView) rootView.findViewById(R.id.userImage_second);
        profileImage.setOnClickListener(this);
        ((ImageButton) rootView.findViewById(R.id.chat_call_friend)).setOnClickListener(this);
        ((ImageButton) rootView.findViewById(R.id.chat_video_friend)).setOnClickListener(this);
        ((ImageButton) rootView.findViewById(R.id.chat_settings_friend)).setOnClickListener(this);
        presenceStatus = (ImageView) rootView.findViewById(R.id.presence_status);
        presenceStatusText = (TextView) rootView.findViewById(R.id.presence_status_tv);
        tv_FriendName.setOnClickListener(this);
        presenceStatusText.setOnClickListener(this);
        presenceStatus.setOnClickListener(this);
        notificationCounter.setOnClickListener(this);
        ((ImageView) rootView.findViewById(R.id.back_button)).setOnClickListener(this);
    }


    /**
     * Caches the values used by the settings screen, then posts ChatNotifyRunnable with
     * runOnUiThread so callers need not be on the UI thread.
     */
    private void updateDeviceStatus(String lastOnline, int deviceStatus, int deviceMood, int deviceFrom) {
        this.deviceFrom = deviceFrom;
        this.deviceStatus = deviceStatus;
        this.lastOnline = lastOnline;
        this.deviceMood = deviceMood;
        getActivity().runOnUiThread(new ChatNotifyRunnable(this, lastOnline, deviceStatus, deviceMood, deviceFrom));
    }


    /**
     * Skipped entirely while blocked either way or while checkChatAccess() is true. A connected
     * friend whose status equals LastSeenFormatter.stateTwo is shown with the online label, status
     * 2 and mood 1; a connected friend in any other status changes nothing; a friend not connected
     * triggers an auth request when the network is up, or a network toast otherwise.
     */
    private void sendAuthRequestIfNeeded() {
        Logger.debug("SingleFriendChatActivity", "sendAuthRequestIfNeeded>>>" + blockBanner.isBlockByMe() + ":" + blockBanner.isBlockedByFriend() + ":" + blockBanner.checkChatAccess());
        if (!blockBanner.isBlockByMe() && !blockBanner.isBlockedByFriend() && !blockBanner.checkChatAccess()) {
            boolean isOnline = ChatManager.getInstance().isFriendConnected(lastMessageTime);
            Logger.debug("SingleFriendChatActivity", "sendAuthRequestIfNeeded" + isOnline);
            if (isOnline) {
                FriendInformation freind = ChatManager.getInstance().getFriendInformation(lastMessageTime);
                if (freind != null && freind.getFriendStatus() == LastSeenFormatter.stateTwo) {
                    updateDeviceStatus(LastSeenFormatter.onlineLabel, 2, 1, freind.getFriendDeviceType());
                }
            } else {
                try {
                    Logger.debug("SingleFriendChatActivity", "sendAuthRequestIfNeeded -> sending friend auth request");
                    if (!NetworkUtils.isNetworkAvailable(App.getAppContext())) {
                        ToastUtils.showToastResource(App.getAppContext(), R.string.check_network);
                    } else {
                        AuthServerRequests.sendFriendChatAuthRequest(lastMessageTime, "SingleFriendChatActivity");
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Sends a seen packet for one message when its height is neither 3 nor 4, its width passes
     * isSeenableType(), and its sender is set and is not this user. Example: a width-2 text from
     * the friend with height 102 is wrapped as the only reply of a carrier message and the method
     * returns true; the user's own message returns false.
     */
    @Override
    protected boolean dispatchMessage(ChatMessage message) {
        Logger.debug("SingleFriendChatActivity", "sendSeenPacketBasedOnPacketType");
        boolean isExecuted = false;
        int status = message.getHeight();
        if (status != 3 && status != 4 && isSeenableType(message) && message.getServerTime() != 0 && message.getServerTime() != UserSession.getInstance(App.getAppContext()).getUserId()) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setServerTime(UserSession.getInstance(App.getAppContext()).getUserId());
            chatMessage.setTimestamp(lastMessageTime);
            ArrayList<ChatMessage> seenMsgList = new ArrayList<>();
            seenMsgList.add(message);
            chatMessage.setReplies(seenMsgList);
            isExecuted = handleSpecialMessage(chatMessage);
        }
        return isExecuted;
    }

    /**
     * ChatMessageSortRunnable runs on a new thread each call, so overlapping resumes can start
     * several loads.
     */
    public void reloadMessagesInBackground() {
        new Thread(new ChatMessageSortRunnable(this)).start();
    }


    /**
     * Asks ChatManager for the status of each message id in msgIDs for this chat.
     */
    void updateFriendMessages(ArrayList<String> msgIDs, int status) {
        ChatManager.getInstance().getFriendMessageStatus(lastMessageTime, msgIDs);
    }

    @Override
    protected void showUnseenItems(ArrayList<ChatItem> messages) {
        ChatQueueManager.getInstance().selectLastUnread(messages);
    }

    /**
     * Seen packets are suppressed while either side has blocked the other, yet the method returns
     * true in every case, so dispatchMessage() reports the message as handled even then.
     */
    @Override
    protected boolean handleSpecialMessage(ChatMessage message) {
        if (!blockBanner.isBlockByMe() && !blockBanner.isBlockedByFriend())
            ChatMessageSender.sendSeenPackets(message);
        return true;
    }

    @Override
    public void showMessage(ChatMessage message) {
        if (NetworkUtils.isNetworkAvailable(App.getAppContext())) {
            if (message.getPacketType() == 7) {
                ChatManager.getInstance().sendEditSingleChat(message);
            } else {
                ChatManager.getInstance().sendSingleChat(message);
            }
        } else {
            ChatItem wrapItem = new ChatItem();
            wrapItem.setMessage(message);
            int index = ChatListHelper.findMatchingIndex(wrapItem, chatItems);
            Logger.warn("sendForwardMessage", " update " + message.getThumbnail());
            chatDataManager.updateMessageStatus(message.getThumbnail(), 104);
            if (index != -1) {
                chatItems.get(index).getMessage().setHeight(104);
                chatItems.get(index).setPosition(4);
                ChatQueueManager.getInstance().enqueueUpdate(chatItems.get(index));
                ChatQueueManager.getInstance().requestRefresh();
            } else {
                message.setHeight(104);
                ChatItem item = new ChatItem();
                item.setMessage(message);
                item.setPosition(4);
                ChatQueueManager.getInstance().addPendingUpdate(item);
            }
        }

        // Width 3 is what sendTypedMessage() chooses when the text contains an emoticon symbol;
        // only then is the input switched back to the camera button here.
        if (message.getWidth() == 3) {
            sendButton.setVisibility(View.GONE);
            cameraButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * stackFromEnd is set before ChatSetupRunnable is posted, so the list anchors at its last row;
     * exceptions such as a missing layout manager are swallowed.
     */
    public void scrollToBottom() {
        try {
            layoutManager.setStackFromEnd(true);
            recyclerView.post(new ChatSetupRunnable(this));
        } catch (Exception e) {

        }
    }

    public void scrollToTop() {
        try {
            recyclerView.post(new ChatListScrollRunnable(this));
        } catch (Exception ignored) {
        }
    }

    /**
     * Needs both chatHelper and recyclerView; it anchors the list from the end and smooth-scrolls
     * to adapter position 0.
     */
    public final void scrollToLatest() {
        if (chatHelper != null) {
            if (recyclerView != null) {
                layoutManager.setStackFromEnd(true);
                recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, 0);
            }
        }
    }

    /**
     * Stores msg as the JSON data and type as the width, saves through ChatSmsDatabase, then sends
     * as an edit when the packet type is 7 or as a new chat otherwise. Online, only a listed row
     * gets a position-6 update; offline, the same height-104 handling as showMessage() applies.
     * linkInProgress is cleared on every path, which lets the next link be sent.
     */
    @Override
    public void addMessage(int type, final String msg, ChatMessage chatMessage) {
        Logger.debug("LINK_MESSAGE", "sendLinkMessage>>>" + msg);
        chatMessage.setJsonData(msg);
        chatMessage.setWidth(type);
        ChatSmsDatabase.getInstance().saveMessage(chatMessage);
        if (NetworkUtils.isNetworkAvailable(App.getAppContext())) {
            if (chatMessage.getPacketType() == 7) {
                ChatManager.getInstance().sendEditSingleChat(chatMessage);
            } else {
                Logger.debug("LINK_MESSAGE", "sendLinkMessage====" + chatMessage.getJsonData());
                ChatManager.getInstance().sendSingleChat(chatMessage);
            }
            ChatItem wrapperItem = new ChatItem();
            wrapperItem.setMessage(chatMessage);
            int index = ChatListHelper.findMatchingIndex(wrapperItem, chatItems);
            if (index != -1) {
                chatItems.get(index).setPosition(6);
                ChatQueueManager.getInstance().enqueueUpdate(chatItems.get(index));
                ChatQueueManager.getInstance().requestRefresh();
            }
        } else {
            Logger.debug("SingleFriendChatActivity", "sendLinkMessage>>CHAT_STATUS_NOT_ATTEMPTED");
            ChatItem chatWrapperToUpdate = new ChatItem();
            chatWrapperToUpdate.setMessage(chatMessage);
            int index = ChatListHelper.findMatchingIndex(chatWrapperToUpdate, chatItems);
            Logger.debug("SingleFriendChatActivity", " sendChatToServer update " + chatMessage.getThumbnail() + ":index:" + index);
            chatDataManager.updateMessageStatus(chatMessage.getThumbnail(), 104);
            if (index != -1) {
                chatItems.get(index).getMessage().setHeight(104);
                chatItems.get(index).setPosition(4);
                ChatQueueManager.getInstance().enqueueUpdate(chatItems.get(index));
                ChatQueueManager.getInstance().requestRefresh();
            } else {
                chatMessage.setHeight(104);
                ChatItem item = new ChatItem();
                item.setMessage(chatMessage);
                item.setPosition(4);
                ChatQueueManager.getInstance().addPendingUpdate(item);
            }
        }
        linkInProgress = false;
    }

    /**
     * Walks chatItems from index 0 and, for each message from this friend, stops at the first that
     * is already height 3 or 4, width 1, or not seenable; the others get height 3, start their
     * countdown and are reported in one seen batch. Example: friend(102), own, friend(3),
     * friend(102) marks only the first; the loop stops at the third before reaching the fourth.
     */
    @Override
    public void onReachedTop() {
        if (MediaHelper.isScreenLockedOrOff() || !isResumed) return;

        if (chatItems != null && chatItems.size() > 0) {
            ArrayList<ChatMessage> msgList = new ArrayList<>();
            int len = chatItems.size() - 1;
            for (int i = 0; i <= len; i++) {
                ChatMessage msg = chatItems.get(i).getMessage();
                long userId = msg.getServerTime();
                if (userId != 0 && userId == this.lastMessageTime) {
                    int msgStatus = msg.getHeight();
                    if (msgStatus == 3 || msgStatus == 4 || msg.getWidth() == 1 || !isSeenableType(msg))
                        break;
                    msg.setHeight(3);
                    addMessageToChat(chatItems.get(i));
                    msgList.add(msg);
                }
            }

            if (msgList.size() > 0) {
                ChatMessage chatMsg = new ChatMessage();
                chatMsg.setTimestamp(this.lastMessageTime);
                chatMsg.setReplies(msgList);
                handleSpecialMessage(chatMsg);
                Logger.debug("seenMessageList", "size  Msz List  " + msgList.size());
            }
        }
    }

    /**
     * Only messages with a duration above 0 are handled. Widths 6 to 10 are handed to
     * saveChatMessage() only once lastSyncTime is already set; every other width starts its
     * countdown here.
     */
    private void addMessageToChat(ChatItem wrapItem) {
        ChatMessage chatMessage = wrapItem.getMessage();
        if (chatMessage.getDuration() > 0) {
            if (chatMessage.getWidth() == 7 || chatMessage.getWidth() == 10 || chatMessage.getWidth() == 9 || chatMessage.getWidth() == 8 || chatMessage.getWidth() == 6) {
                if (chatMessage.getLastSyncTime() > 0) {
                    saveChatMessage(wrapItem);
                }
            } else {
                // start the self-destruct countdown the first time the message is seen
                if (chatMessage.getLastSyncTime() == 0) {
                    // The countdown start is the current time plus MessageCache's time offset,
                    // saved at once so a reload finds it set and does not restart it.
                    chatMessage.setLastSyncTime(System.currentTimeMillis() + MessageCache.getInstance().getTimeOffset());
                    chatDataManager.saveMessage(chatMessage);
                }
                saveChatMessage(wrapItem);
            }
        }
    }

    /**
     * A visible row: an unseen message is reported as seen, and a timed one starts or keeps its
     * countdown.
     */
    void checkMessage(ChatItem item) {
        dispatchMessage(item.getMessage());
        addMessageToChat(item);
    }

    /**
     * Only widths 2, 3, 5, 12 and 15 take part in seen handling; width 4, used for locations in
     * onActivityResult(), is reported through onMessageDisplayed() instead.
     */
    protected boolean isSeenableType(ChatMessage message) {
        boolean seenable = false;
        switch (message.getWidth()) {
            case 2:
            case 3:
            case 5:
            case 12:
            case 15:
                seenable = true;
                break;
        }

        return seenable;
    }

    /**
     * The draft is read while messageInput still exists, before super.onDestroy(); an empty
     * trimmed text is stored too, so a stale draft is overwritten and nothing is restored next
     * time.
     */
    @Override
    public void onDestroy() {
        String message = messageInput.getText().toString().trim();
        ChatBackgroundPrefs.setNotSentMessage(lastMessageTime, message);
        ChatUtils.release();
        CommunicationProvider.getInstance().unregisterListener(authActionIds, this);
        ActivityRegistry.getInstance().unregister(chatActionIds, this);
        ChatEventListener.getInstance().removeListener(this);
        // a chat opened since (another friend's, or a group's 0) keeps its mark
        if (LastSeenFormatter.lastSeenTime == lastMessageTime) {
            LastSeenFormatter.lastSeenTime = 0;
        }
        if (actionListener != null) {
            actionListener = null;
        }
        // Removes every pending delayed runnable (forward refresh, finish refresh, emoticon bar),
        // so none touches views of a destroyed fragment.
        mainHandler.removeCallbacksAndMessages(null);

        mediaPicker.releaseRecorder();
        singleChatActivity = null;
        super.onDestroy();

    }


    /**
     * Packet handling is moved to the UI thread through ChatPacketRunnable; if getActivity() is
     * null after detach, the resulting exception is caught and logged and the packet is dropped.
     */
    @Override
    public void onMessage(PacketInfo packetInfo) {
        try {
            JSONObject jsonObject = packetInfo.getJson();
            int packetType = packetInfo.getType();
            Logger.debug("SingleFriendChatActivity", "onReceivedMessage:" + packetType + ":jsonObject:" + jsonObject.toString());
            getActivity().runOnUiThread(new ChatPacketRunnable(this, packetType, jsonObject));
        } catch (Exception e) {
            Logger.warn("SingleFriendChatActivity", "ex 14    " + e.toString());
            Logger.warn("SingleFriendChatActivity", "Exception onReceivedMessage = " + e.toString());
        }
    }


    /**
     * Action 5020 is used only when its payload is an Integer category id, 5024 posts
     * ChatDetailsRunnable to the UI thread, and 5032 refreshes the picker's current page when a
     * picker exists.
     */
    @Override
    public void onResult(int action, Object object) {
        switch (action) {
            case 5020:
                if (Integer.class.isInstance(object)) {
                    Integer catID = (Integer) object;
                    Logger.warn("SingleFriendChatActivity", "ACTION_STICKER_CHANGE_BASEDON_CATID?" + catID);
                    getActivity().runOnUiThread(new ChatCountRunnable(this, catID));
                }
                break;
            case 5024:
                getActivity().runOnUiThread(new ChatDetailsRunnable(this));
                break;
            case 5032:
                if (mediaPicker != null) {
                    mediaPicker.refreshCurrentPage();
                }
                break;
        }
    }

    /**
     * Shows the total count held by ChatCounter, e.g. 3 gives the text "3", and hides the badge
     * when the count is 0.
     */
    final void updateChatCounter() {
        int size = ChatCounter.getInstance().size();
        Logger.debug("SingleFriendChatActivity", "updateChatCounter count:" + size);
        if (size > 0) {
            notificationCounter.setVisibility(View.VISIBLE);
            notificationCounter.setText("" + size);
        } else {
            notificationCounter.setVisibility(View.GONE);
        }
    }

    /**
     * The progress dialog has no title and a transparent window background. The delete icon starts
     * disabled and is enabled only by onSelectionChanged() once a selection is visible.
     */
    private void initDialogAndButtons() {
        progressDialog = new Dialog(getActivity());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.progressbar_pop_up);

        chatEditTextContainer = (LinearLayout) rootView.findViewById(R.id.chat_edit_text_container);
        multiDeleteContainer = (RelativeLayout) rootView.findViewById(R.id.multi_delete_container);
        TextView cancel = (TextView) rootView.findViewById(R.id.cross_image);

        deleteImage = (ImageView) rootView.findViewById(R.id.delete_image);
        selectAllText = (TextView) rootView.findViewById(R.id.select_all_text);

        deleteImage.setEnabled(false);
        deleteImage.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }


    /**
     * Replays every deferred packet as action 6, the only action onMessageUpdate() defers, and
     * then empties the list so none is dispatched twice.
     */
    public void updateMessageGroupings() {
        ChatMessage message;
        Logger.debug("getCurrentTopActivity", "Size   " + pendingLinkMessages.size());
        for (int i = 0; i < pendingLinkMessages.size(); i++) {
            message = pendingLinkMessages.get(i);
            messageProcessor.dispatchPacket(6, message, chatItems, lastMessageTime, this, chatHelper, chatListView);
        }
        pendingLinkMessages.clear();
        Logger.warn("getCurrentTopActivity", "Size   after" + pendingLinkMessages.size());
    }

    @Override
    public void onMessageUpdate(int action, ChatMessage message) {
        Logger.debug("SingleFriendChatActivity", "msgType:" + message.getWidth());
        String topActivity = ActivityTracker.getTopActivityName(App.getAppContext());
        // self-destructing messages wait until the chat screen is on top again
        if (!isTablet && !topActivity.equals(SingleFriendChatActivity.class.getCanonicalName()) && action == 6 && message.getDuration() > 0) {
            pendingLinkMessages.add(message);
        } else {
            messageProcessor.dispatchPacket(action, message, chatItems, lastMessageTime, this, chatHelper, chatListView);
        }
    }


    /**
     * Selecting marks every message pinned, refreshes each wrapper and enqueues a position-6
     * update for it, then issues one refresh; clearing unpins each row and enqueues the same
     * updates. The label text flips to the opposite action each time.
     */
    public void toggleSelectAll() {
        int index = 0;
        if (!allSelected) {
            for (; index < chatItems.size(); index++) {
                chatItems.get(index).getMessage().setPinned(true);
                chatItems.get(index).refresh();
                chatItems.get(index).setPosition(6);
                ChatQueueManager.getInstance().enqueueUpdate(chatItems.get(index));
            }
            ChatQueueManager.getInstance().requestRefresh();
            selectAllText.setText(getResources().getString(R.string.deselect_all));
            allSelected = true;
        } else {
            selectAllText.setText(getResources().getString(R.string.select_all));
            for (int i = 0; i < chatItems.size(); i++) {
                chatItems.get(i).getMessage().setPinned(false);
                chatItems.get(i).setPosition(6);
                ChatQueueManager.getInstance().enqueueUpdate(chatItems.get(i));
            }
            ChatQueueManager.getInstance().requestRefresh();
            allSelected = false;
        }
    }

    /**
     * ChatFinishRunnable runs 300 ms later on mainHandler, so onDestroy() cancels it if the
     * fragment goes first.
     */
    public void scheduleRefresh() {
        mainHandler.postDelayed(new ChatFinishRunnable(this), 300);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The avatar, presence icon, presence text and name all open the profile held in
            // friendInfo.
            case R.id.userImage_second:
            case R.id.presence_status_tv:
            case R.id.presence_status:
            case R.id.friendName:
                MediaHelper.openFriendProfile(getActivity(), friendInfo);
                break;
            // The unread badge and the back button both leave the chat and then schedule
            // ChatFinishRunnable.
            case R.id.notification_counter:
            case R.id.back_button:
                exitChat();
                scheduleRefresh();
                break;
            case R.id.chat_call_friend:
                Logger.debug("SingleFriendChatActivity", "onClick:" + getActivity());
                CallStarter.startCall(lastMessageTime, friendName, getActivity());
                break;
            case R.id.chat_video_friend:
                CallStarter.startVideoCall(lastMessageTime, friendName, getActivity());
                break;

            // The settings screen receives the device values cached by updateDeviceStatus() and
            // returns with request code 1017, which makes onActivityResult() reload the chat
            // background.
            case R.id.chat_settings_friend: {
                Intent intent = new Intent(getActivity(), SingleChatSettingsActivity.class);
                intent.putExtra("friendId", lastMessageTime);
                intent.putExtra("friend_name", friendName);
                intent.putExtra("friend_imagepath", "");
                intent.putExtra("device_from", deviceFrom);
                intent.putExtra("device_status", deviceStatus);
                intent.putExtra("last_online", lastOnline);
                intent.putExtra("device_mood", deviceMood);
                startActivityForResult(intent, 1017);
                getActivity().overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
                break;
            }


            // Blocked by me shows the unblock dialog; blocked by the friend shows the blocked
            // panel; otherwise the camera button replaces the second keyboard button, the emoticon
            // panel opens with focus in the input, and EmoticonBarRunnable runs 200 ms later.
            case R.id.emoticon_Btn:
                if (blockBanner.isBlockByMe()) {
                    blockBanner.showUnblockDialog();
                } else if (blockBanner.isBlockedByFriend()) {
                    showBlockedPanel();
                } else {
                    if (emoticonKeyboardButton2.getVisibility() == View.VISIBLE) {
                        emoticonKeyboardButton2.setVisibility(View.GONE);
                        cameraButton.setVisibility(View.VISIBLE);
                    }
                    mediaPicker.showEmoticonPanel();
                    mainHandler.postDelayed(new EmoticonBarRunnable(this), 200);
                    emoticonButton.setVisibility(View.GONE);
                    emoticonKeyboardButton.setVisibility(View.VISIBLE);
                    llTopPannel.setVisibility(View.VISIBLE);
                    messageInput.setFocusableInTouchMode(true);
                    messageInput.requestFocus();
                    emoticonManager.openPanel();
                    emoticonManager.setContent(emoticonLayout, mediaPicker);
                }
                break;
            case R.id.emoticon_keyboard_Btn:
                emoticonButton.setVisibility(View.VISIBLE);
                emoticonKeyboardButton.setVisibility(View.GONE);
                hideEmoticonPanel();
                break;

            case R.id.chat_right_panel:
                onRightPanelClick();
                break;
            case R.id.sendBtn:
                sendTypedMessage();
                break;
            // Swaps the camera button for the second keyboard button and puts the first emoticon
            // button back before opening the file panel, so only one panel toggle shows at a time.
            case R.id.cameraBtn:
                cameraButton.setVisibility(View.GONE);
                emoticonKeyboardButton2.setVisibility(View.VISIBLE);
                if (emoticonKeyboardButton.getVisibility() == View.VISIBLE) {
                    emoticonKeyboardButton.setVisibility(View.GONE);
                    emoticonButton.setVisibility(View.VISIBLE);
                }
                toggleCameraPanel();
                break;
            case R.id.emoticon_keyboard_Btn2:
                emoticonKeyboardButton2.setVisibility(View.GONE);
                cameraButton.setVisibility(View.VISIBLE);
                hideEmoticonPanel();
                break;

            case R.id.select_all_text:
                toggleSelectAll();
                break;

            case R.id.tv_unread:
                unreadText.setVisibility(View.GONE);
                scrollToBottom();
                break;
        }
    }


    /**
     * Forwards a tap on the right panel to whichever of the send, camera and second keyboard
     * buttons is visible, checked in that order.
     */
    public void onRightPanelClick() {
        if (sendButton.getVisibility() == View.VISIBLE) {
            onClick(sendButton);
        } else if (cameraButton.getVisibility() == View.VISIBLE) {
            onClick(cameraButton);
        } else if (emoticonKeyboardButton2.getVisibility() == View.VISIBLE) {
            onClick(emoticonKeyboardButton2);
        }
    }

    /**
     * Sends only when neither side has blocked the other. The trimmed text gets one trailing space
     * and is kept in draftText; an input of spaces only trims to nothing and shows a toast.
     * Example: "hello" on page 1 becomes "hello " with width 2 and is created and sent through
     * sendByType(); text with an emoticon symbol gets width 3.
     */
    private void sendTypedMessage() {
        if (blockBanner.isBlockByMe()) {
            blockBanner.showUnblockDialog();
        } else if (blockBanner.isBlockedByFriend()) {
            showBlockedPanel();
        } else {
            String text = messageInput.getText().toString().trim();
            text = text.concat(" ");
            draftText = text;
            if (text != null && text.trim().getBytes().length > 0) {
                int type = 2;
                if (EmoticonCache.containsSymbol(text)) {
                    type = 3;
                }

                boolean isLink = false;
                // Link text keeps its emoticon width only on page 2; on any other page it is
                // forced to width 2 before the link path takes over.
                if (LinkParser.findUrl(text) != null) {
                    type = currentPage == 2 ? type : 2;
                    isLink = true;
                }
                if (!isLink) {
                    sendByType(currentPage, text, type);
                    // After an edit on page 2, the screen returns to page 1 so the next message is
                    // a new one.
                    if (currentPage == 2) {
                        currentPage = 1;
                    }
                } else {
                    sendLinkOrText(type, text);
                }
                messageInput.setText("");
            } else {
                Toast.makeText(App.getAppContext(), getResources().getString(R.string.enter_message), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Mode 1 creates and sends a new message, mode 2 edits pendingMessage, and mode 4 completes a
     * pending link message; any other mode does nothing.
     */
    private void sendByType(int mode, String text, int msgStyle) {
        switch (mode) {
            case 1:
                showMessage(createMessage(msgStyle, text, false));
                break;
            case 2:
                sendTextMessage(false, text, msgStyle);
                break;
            case 4:
                if (linkMessage != null) {
                    // Packet type 7 maps to the edit case 2 and every other type to case 1, which
                    // fills the text and width, lists the message and sends it.
                    switch (linkMessage.getPacketType() == 7 ? 2 : 1) {
                        case 1:
                            linkMessage.setJsonData(text);
                            linkMessage.setWidth(msgStyle);
                            Logger.debug("LINK_MESSAGE", "TYPE_NORMAL>>" + text + ":" + msgStyle);
                            addToChatQueue(linkMessage, false);
                            ChatQueueManager.getInstance().requestRefresh();
                            showMessage(linkMessage);
                            break;
                        case 2:
                            Logger.debug("LINK_MESSAGE", "TYPE_EDIT>>" + text + ":" + msgStyle);
                            sendTextMessage(true, text, msgStyle);
                            break;
                    }
                    // Completing mode 4 always resets the link message, the in-progress flag and
                    // the page, so the next send starts fresh; with no link message pending, that
                    // state is kept.
                    linkMessage = null;
                    linkInProgress = false;
                    currentPage = 1;
                }
                break;
        }
    }

    /**
     * Page 1 creates and lists a new link message; page 2 turns pendingMessage into an edit with
     * packet type 7 and the new text and refreshes its row, found by thumbnail. The metadata
     * request then runs with draftText, and a second link while one is pending only shows a toast.
     */
    private void sendLinkOrText(int msgStyle, String text) {
        if (!linkInProgress) {
            if (currentPage == 1) {
                linkMessage = createMessage(msgStyle, text, true);
            } else if (currentPage == 2) {
                linkMessage = pendingMessage;
                linkMessage.setPacketType(7);
                pendingMessage.setJsonData(draftText);
                currentPage = 1;

                for (int i = 0; i < chatItems.size(); i++) {
                    if (chatItems.get(i).getMessage().getThumbnail().equals(pendingMessage.getThumbnail())) {
                        chatItems.get(i).setPosition(6);
                        ChatQueueManager.getInstance().enqueueUpdate(chatItems.get(i));
                        ChatQueueManager.getInstance().requestRefresh();
                        break;
                    }
                }
            }
            linkInProgress = true;

            if (linkMessage == null) {
                return;
            }
            requestLinkMetaData(draftText, linkMessage);

        } else {
            Toast.makeText(App.getAppContext(), getString(R.string.wait_link_message), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A public entry to the same metadata request that sendLinkOrText() makes.
     */
    public void packMessage(String jsonData, ChatMessage chatMessage) {
        requestLinkMetaData(jsonData, chatMessage);
    }

    /**
     * Edits pendingMessage in place with packet type 7. The current self-destruct time is applied
     * first, and the edit goes out only when isEdit is true or the text or duration differs.
     * Example: pendingMessage "hello " with duration 0 and the same text while secret chat is off
     * shows the "different message" toast; with secret chat on and the picker at 5, the durations
     * differ and the edit is sent.
     */
    private void sendTextMessage(boolean isEdit, String text, int style) {
        applySelfDestructTime();

        if (pendingMessage != null) {

            if (isEdit || !text.equals(pendingMessage.getJsonData()) || selfDestructTime != pendingMessage.getDuration()) {
                pendingMessage.setJsonData(text);
                pendingMessage.setPacketType(7);
                pendingMessage.setDuration(selfDestructTime);
                pendingMessage.setWidth(style);
                showMessage(pendingMessage);
                chatDataManager.saveMessage(pendingMessage);

                // The row for the edited message is found by thumbnail; only the first match is
                // updated before the loop stops.
                for (int i = 0; i < chatItems.size(); i++) {
                    if (chatItems.get(i).getMessage().getThumbnail().equals(pendingMessage.getThumbnail())) {
                        chatItems.get(i).setPosition(6);
                        ChatQueueManager.getInstance().enqueueUpdate(chatItems.get(i));
                        ChatQueueManager.getInstance().requestRefresh();
                        break;
                    }
                }
            } else {
                Toast.makeText(App.getAppContext(), getResources().getString(R.string.enter_different_message), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(App.getAppContext(), getResources().getString(R.string.enter_message), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected ChatMessage createMessage(int msgStyle, String message, boolean isFromLink) {
        ChatManager manager = ChatManager.getInstance();
        PacketTimeId timeId = manager.generatePacketId();
        return createTextMessage(timeId, msgStyle, 6, message, isFromLink);
    }


    /**
     * Builds a new outgoing message with height 102 and the current self-destruct duration, lists
     * it and refreshes before returning, so the row is visible before showMessage() sends it; link
     * messages are listed here but sent only once their metadata is back.
     */
    private ChatMessage createTextMessage(PacketTimeId timeId, int msgType, int packetType, String message, boolean isLink) {
        ChatMessage singleChatMessage = new ChatMessage();
        singleChatMessage.setPacketType(packetType);
        singleChatMessage.setWidth(msgType);
        singleChatMessage.setTimestamp(lastMessageTime);
        singleChatMessage.setServerTime(userId);
        singleChatMessage.setJsonData(message);
        singleChatMessage.setThumbnail(timeId.getPacketId());
        singleChatMessage.setHeight(102);
        if (ChatBackgroundPrefs.isSecretCountdown(lastMessageTime)) {
            singleChatMessage.setRead(true);
        }
        singleChatMessage.setReadTime(timeId.getTime1970());
        applySelfDestructTime();
        singleChatMessage.setDuration(selfDestructTime);
        addToChatQueue(singleChatMessage, isLink);
        ChatQueueManager.getInstance().requestRefresh();
        return singleChatMessage;
    }

    /**
     * Inserts a sorted row with position 3 and saves afterwards, the reverse of queueMessage();
     * isLink is not read, and any exception is swallowed.
     */
    public void addToChatQueue(ChatMessage singleChatMessage, boolean isLink) {
        try {
            if (chatItems == null) {
                chatItems = new Vector<>();
                ChatQueueManager.getInstance().setChatItems(chatItems);
            }
            if (chatItems != null) {
                ChatItem item = ChatUserVectorCreator.makeFriendChatMessage(singleChatMessage, this, this, chatHelper.isSelectionMode());
                item.setPosition(3);
                ChatQueueManager.getInstance().enqueueSort(item);
            }

            Logger.debug("sendForwardMessage", " adding ");
            chatDataManager.saveMessage(singleChatMessage);
        } catch (Exception e) {
        }

    }


    /**
     * The picker is read only while secret chat is enabled. A time above 0 stores the enabled flag
     * and the time under this chat's keys and reads it back; anything else sets selfDestructTime
     * to 0 without touching the preferences or secretChatEnabled. Example: enabled with picker 10
     * stores 10 and leaves selfDestructTime at 10.
     */
    final void applySelfDestructTime() {
        int time;
        if (secretChatEnabled) {
            time = timePickerH.getTime();
            Logger.debug("SingleFriendChatActivity", "time:" + time);
        } else {
            time = 0;
        }
        if (time > 0) {
            secretChatEnabled = true;
            selfDestructTime = time;
            AppPreferences.putBoolean(SecretChatKeys.SECRET_CHAT_ENABLED_PREFIX + lastMessageTime, true);
            AppPreferences.putInt(SecretChatKeys.SECRET_CHAT_TIME_PREFIX + lastMessageTime, time);
            loadSelfDestructTime();
        } else {
            selfDestructTime = 0;
        }
    }

    /**
     * Returns 0 when no time was ever stored for this chat.
     */
    final void loadSelfDestructTime() {
        selfDestructTime = AppPreferences.getInt(SecretChatKeys.SECRET_CHAT_TIME_PREFIX + lastMessageTime, 0);
    }

    final void reloadMessages() {
        loadMessages(true);
    }

    /**
     * Counts this chat's stored messages and queries a window of at most 50 of them. Example: 120
     * stored gives offset 50 and count 70; 30 stored gives offset 30 and count 0; 0 stored leaves
     * loadOffset at its earlier value. The new Vector goes to ChatQueueManager before filtering
     * and grouping, and the adapter update is posted to the UI thread.
     */
    private void loadMessages(boolean isCurrent) {
        loadCount = chatDataManager.countFriendMessages(lastMessageTime);
        Logger.warn("SingleFriendChatActivity", "15");
        try {
            // load the latest 50 messages at most
            if (loadCount >= 50) {
                loadOffset = 50;
                loadCount = loadCount - 50;
            } else if (loadCount < 50 && loadCount > 0) {
                loadOffset = loadCount;
                loadCount = 0;
            }
            chatItems = chatDataManager.getFriendChatHistory(lastMessageTime, loadCount, loadOffset, this, this, chatHelper.isSelectionMode());
            ChatQueueManager.getInstance().setChatItems(chatItems);
            if (chatItems != null) {
                ChatListFilter.filterChatItems(chatItems, chatListView);
                updateMessageGroupingsAll();
                getActivity().runOnUiThread(new ChatAdapterUpdateRunnable(this));
            }
        } catch (Exception e) {
            Logger.debug("SingleFriendChatActivity", " " + e.toString());
        }

    }

    /**
     * Posts VisibleMessagesRunnable to the list; when recyclerView is not set yet, the exception
     * is swallowed and nothing is posted.
     */
    public void scrollToBottomDelayed() {
        try {
            recyclerView.post(new VisibleMessagesRunnable(this));
        } catch (Exception e) {

        }
    }

    /**
     * Date headers are applied first, then each wrapper is stamped with its index, view type, the
     * first shareable index and the status position, so this must run again after any change to
     * the order of chatItems. Rows from other senders get receiver flags and own rows get
     * auto-download flags.
     */
    public void updateMessageGroupingsAll() {
        mediaMessages = new ArrayList<>();
        ChatListFilter.addDateHeaders(chatItems, chatListView);
        int firstShareable = ChatUserVectorCreator.findFirstShareableIndex(chatItems);
        int lastStatusIndex = ChatUserVectorCreator.findStatusPosition(chatItems, firstShareable);
        for (int index = 0; index < chatItems.size(); index++) {
            ChatItem wrapperItem = chatItems.get(index);
            wrapperItem.setIndex(index);
            wrapperItem.setMessageType(index);
            wrapperItem.getBubble().setViewType(index);
            wrapperItem.setFirstShareableIndex(firstShareable);
            wrapperItem.setSentTime(lastStatusIndex);
            if (wrapperItem.isSelected()) {
                mediaMessages.add(wrapperItem.getMessage());
            }
            Logger.debug("SingleFriendChatActivity", "chatMessageBridge userId:" + wrapperItem.getMessage().getServerTime() + ":" + UserSession.getInstance(App.getAppContext()).getUserId());
            if (wrapperItem.getMessage().getServerTime() != UserSession.getInstance(App.getAppContext()).getUserId()) {
                ChatUserVectorCreator.setReceiverFlags(chatItems, wrapperItem, index);
            } else {
                ChatUserVectorCreator.setAutoDownloadFlags(chatItems, wrapperItem, index);
            }
            if (wrapperItem.getBubble().isSelected()) {
                ChatUtils.updateMessageStatus(wrapperItem, chatItems.size());
            }
        }
    }

    /**
     * Same block checks as the emoticon button; only an unblocked chat opens the file-transfer
     * panel.
     */
    private void toggleCameraPanel() {
        if (blockBanner.isBlockByMe()) {
            blockBanner.showUnblockDialog();
        } else if (blockBanner.isBlockedByFriend()) {
            showBlockedPanel();
        } else {
            llTopPannel.setVisibility(View.VISIBLE);
            mediaPicker.showFileTransferPanel();
            emoticonManager.setContent(emoticonLayout, mediaPicker);
            emoticonManager.openPanel();
        }
    }

    /**
     * Shows the keyboard in place of the panel while keeping the top panel visible.
     */
    private void hideEmoticonPanel() {
        emoticonManager.showKeyboard();
        llTopPannel.setVisibility(View.VISIBLE);
    }

    /**
     * Returning false leaves every touch to the view's other handlers.
     */
    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        return false;
    }

    /**
     * allChecked decides the label and the next toggleSelectAll() direction; isVisible enables or
     * disables the delete icon.
     */
    @Override
    public void onSelectionChanged(boolean isVisible, boolean allChecked) {
        if (allChecked) {
            selectAllText.setText(getResources().getString(R.string.deselect_all));
            allSelected = true;
        } else {
            selectAllText.setText(getResources().getString(R.string.select_all));
            allSelected = false;
        }
        if (isVisible) {
            deleteImage.setEnabled(true);
        } else {
            deleteImage.setEnabled(false);
        }
    }

    @Override
    public void onActionFinished() {
        ChatItem wrapperItem = new ChatItem();
        wrapperItem.setPosition(7);
        ChatQueueManager.getInstance().enqueueUpdate(wrapperItem);
        ChatQueueManager.getInstance().requestRefresh();

    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Only the message list and the start position reach ChatImageDialogFragment, with CallingFrom
     * set to false.
     */
    public void openImageGallery(ArrayList<ChatMessage> sMDTOVector, int curIndex, ArrayList<String> filePathVector, ArrayList<String> tempPathList, int width) {
        android.support.v4.app.FragmentManager ft = ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportFragmentManager();

        ChatImageDialogFragment albumsPopup = new ChatImageDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("media_list", sMDTOVector);
        args.putInt("position", curIndex);
        args.putBoolean("CallingFrom", false);
        albumsPopup.setArguments(args);
        albumsPopup.show(ft, null);
    }

    /**
     * Only timed messages are handed to SecretChatHandlerThread: the user's own messages as
     * pending ones, everything else as expiring ones.
     */
    public void saveChatMessage(ChatItem msgHistoryDTO) {
        if (msgHistoryDTO.getMessage().getDuration() > 0) {
            if (msgHistoryDTO.getMessage().getServerTime() == UserSession.getInstance(App.getAppContext()).getUserId()) {
                SecretChatHandlerThread.getInstance().addPendingMessage(msgHistoryDTO);
            } else {
                SecretChatHandlerThread.getInstance().addExpiringMessage(msgHistoryDTO);
            }
        }
    }

    @Override
    public void onChatStart() {
        loadMessages(false);
    }

    @Override
    public void onChatLoaded() {
        Logger.debug("BLOCK_UNBLOCK", "notifyFriendChatUnblock");
        if (blockBanner.isBlockedByFriend()) {
            blockBanner.setIsBlockedByFriend(false);
            getActivity().runOnUiThread(new ChatLoadMoreRunnable(this));
        }

    }

    @Override
    public void onChatStop() {
        getActivity().runOnUiThread(new ChatSendRunnable(this));
    }

    @Override
    public void onChatItemSelected(ChatMessage chatMessageToReturn) {
        boolean isUpdated = false;
        if (chatItems != null) {
            for (int index = chatItems.size() - 1; index >= 0; index--) {
                if (ChatHelper.hasTag(chatMessageToReturn, chatItems.get(index).getMessage().getThumbnail())) {
                    chatItems.get(index).getMessage().setMediaType(-8);
                    chatItems.get(index).setPosition(6);
                    ChatQueueManager.getInstance().enqueueUpdate(chatItems.get(index));
                    isUpdated = true;
                }
            }
            if (isUpdated) {
                ChatQueueManager.getInstance().requestRefresh();
            }
        }
    }

    /**
     * Resolves the header from three sources in order: the session profile for friends (name cut
     * to 16 characters), the non-profile friend store, or the "contactName" argument. With no name
     * and the network up, a user-status request goes out and friendName becomes the digits of
     * lastMessageTime, e.g. 12345 gives "12345"; offline, the name stays empty. Every non-friend
     * Profile gets this name, the id and a profile colour.
     */
    public void chatDataLoad() {
        if (UserSession.getInstance(App.getAppContext()).isFriend(lastMessageTime)) {
            friendInfo = UserSession.getInstance(App.getAppContext()).getProfile(lastMessageTime);
            friendName = friendInfo.getTrimmedFirstName();
            tv_FriendName.setText(friendInfo.getShortName(16));
            tvTypingStatus.setVisibility(View.GONE);

        } else {
            friendInfo = new Profile();
            NonProfileFriendDao nonProfileFriendDao = new NonProfileFriendDao();
            if (nonProfileFriendDao.isNonProfileFriend(lastMessageTime)) {
                friendInfo = nonProfileFriendDao.loadFriend(lastMessageTime);
                friendName = friendInfo.getTrimmedFirstName();
                Logger.debug("NON_FRIEND", "updateFriendName1>>>" + friendName);
                tv_FriendName.setText(friendName);
            } else {
                if (friendName != null && !friendName.equalsIgnoreCase("")) {
                    tv_FriendName.setText(friendName);
                } else {
                    if (!NetworkUtils.isNetworkAvailable(App.getAppContext())) {
                        ToastUtils.showToastResource(App.getAppContext(), R.string.check_network);
                    } else {
                        AuthServerRequests.sendUserStatusRequest(lastMessageTime, null);
                        friendName = "" + lastMessageTime;
                    }
                }

            }
            Logger.debug("NON_FRIEND", "updateFriendName>>>" + friendName);
            friendInfo.setFirstName(friendName);
            friendInfo.setUserTableId(lastMessageTime);
            friendInfo.updateProfileColor();
        }
        // A contact type of 3 hides the settings bar, leaving its space in place (INVISIBLE, not
        // GONE).
        if (friendInfo != null && friendInfo.getContactType() == 3) {
            ((LinearLayout) rootView.findViewById(R.id.chat_settings_bar)).setVisibility(View.INVISIBLE);
        }
        updateProfileImage(friendInfo);

    }

    /**
     * Loads through the application context, so the request does not depend on this fragment's
     * lifecycle, with the trimmed first name and the profile colour passed along.
     */
    void updateProfileImage(Profile profile) {
        ImageLoader.loadProfileImage(Glide.with(App.getAppContext()), profileImage, profile.getDisplayImageUrl(), profile.getTrimmedFirstName(), profile.getProfileColor());
    }

    @Override
    public void onMoveAnimated(long actionBarId, final int deviceStatus, int status, int deviceFrom) {
        Logger.debug("SingleFriendChatActivity", "onUpdateActionBar SingleFriendChat>>" + actionBarId + ":" + deviceStatus + ":" + status + ":" + deviceFrom);
        friendStatus = status;
        lastRequestTime = System.currentTimeMillis();
        updateDeviceStatus(LastSeenFormatter.formatLastSeen(actionBarId), deviceStatus, status, deviceFrom);
        chatDataLoad();
    }

    @Override
    public void onRemoveFinished() {
        onChatStop();
    }

    @Override
    public void onAddFinished() {
        onChatLoaded();
    }

    public void resetBlockPanel() {
        blockBanner.refreshBlockState();
    }

    @Override
    public void onChangeFinished() {

    }

    @Override
    public void onMoveFinished() {
        Logger.debug("SingleFriendChatActivity", "onShowBlockByMe");

        blockBanner.showUnblockDialog();
    }

    @Override
    public void onDispatchFinished() {
        Logger.debug("SingleFriendChatActivity", "onShowChatAccessOff");
        blockBanner.showUnblockDialog();

    }

    @Override
    public void refresh() {
        if (chatHelper != null) {
            ChatItem item = new ChatItem();
            item.setPosition(7);
            ChatQueueManager.getInstance().enqueueUpdate(item);
            ChatQueueManager.getInstance().requestRefresh();
        }
    }

    @Override
    public void onMessageUpdated(ChatMessage message) {
        ChatSmsDatabase database = ChatSmsDatabase.getInstance();
        if (database == null) {
            database = ChatSmsDatabase.getInstance();
        }
        database.saveMessage(message);

        if (chatItems != null) {
            for (int i = chatItems.size() - 1; i >= 0; i--) {
                ChatMessage chatMsg = chatItems.get(i).getMessage();
                if (chatMsg.getThumbnail() != null && chatMsg.getThumbnail().equals(message.getThumbnail())) {
                    chatItems.get(i).refresh();
                }
            }

            if (chatHelper != null) {
                ChatItem item = new ChatItem();
                item.setPosition(7);
                ChatQueueManager.getInstance().enqueueUpdate(item);
                ChatQueueManager.getInstance().requestRefresh();
            }
        }
    }


    @Override
    public void onMessageUpdated(long packetId, ChatMessage messageDTO) {
        if (MediaHelper.isScreenLockedOrOff()) return;

        if (messageDTO.getWidth() == 8) {
            ChatUtils.currentAudioMessage = messageDTO;
        }
        // Widths 6 and 4 go through onMessageDisplayed(); every other width sends a viewed packet.
        if (messageDTO.getWidth() != 6 && messageDTO.getWidth() != 4) {
            ChatMessageSender.sendViewedPacket(messageDTO);
        } else {
            onMessageDisplayed(messageDTO);
        }
        if (chatItems != null) {
            for (int i = chatItems.size() - 1; i >= 0; i--) {
                ChatMessage chatMsg = chatItems.get(i).getMessage();
                if (chatMsg == messageDTO) {
                    saveChatMessage(chatItems.get(i));
                    return;
                }
            }
        }

    }

    @Override
    public void viewImage(int pos) {
        ArrayList<ChatMessage> sMDTOVector = new ArrayList<>();
        ArrayList<String> ImagePathList = new ArrayList<>();
        ArrayList<String> tempPathList = new ArrayList<>();
        int posi = -1;


        for (int i = 0; i < chatItems.size(); i++) {
            if ((chatItems.get(i).getMessage().getWidth() == 7 || chatItems.get(i).getMessage().getWidth() == 10) && chatItems.get(i).getMessage().getServerTime() != 0) {
                if (chatItems.get(i).getMessage().getServerTime() == UserSession.getInstance(App.getAppContext()).getUserId()) {
                    if (chatItems.get(i).getMessage().getDuration() == 0 && (chatItems.get(i).getMessage().getMediaType() == 7 || chatItems.get(i).getMessage().getMediaType() == 2) && chatItems.get(i).getMessage().getJsonData() != null) {
                        ImagePathList.add(chatItems.get(i).getMessage().getJsonData());
                        tempPathList.add(chatItems.get(i).getMessage().getThumbnail());
                        sMDTOVector.add(chatItems.get(i).getMessage());

                    }
                } else {
                    if (chatItems.get(i).getMessage().getDuration() == 0 && chatItems.get(i).getMessage().getMediaType() == 2 && chatItems.get(i).getMessage().getJsonData() != null) {
                        ImagePathList.add(chatItems.get(i).getMessage().getJsonData());
                        tempPathList.add(chatItems.get(i).getMessage().getThumbnail());
                        sMDTOVector.add(chatItems.get(i).getMessage());
                    }
                }
            }
        }


        Logger.debug("SingleFriendChatActivity", "ImagePathList.size():" + ImagePathList.size());
        if (ImagePathList.size() > 0) {
            posi = ImagePathList.indexOf(chatItems.get(pos).getMessage().getJsonData());
            Logger.debug("SingleFriendChatActivity", "posi:" + posi + ":sMDTOVector:" + sMDTOVector.size() + ":ImagePathList:" + ImagePathList.size());
            if (posi >= 0) {
                openImageGallery(sMDTOVector, posi, ImagePathList, tempPathList, 0);
            } else {
                Toast.makeText(App.getAppContext(), getString(R.string.wait_image_download), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResend(int selectionType) {
        if (blockBanner.isBlockedByFriend()) {
            ToastUtils.showToast(App.getAppContext(), getResources().getString(R.string.block_by_friend_text));
        } else {
            ChatSelectionHelper.resendSingleChatMessage(selectionType, chatItems, this, chatHelper, lastMessageTime, chatListView);
        }

    }


    @Override
    public void onMessageDisplayed(int action) {

    }


    @Override
    public void downloadImage(int index) {
        ChatFileDownloadManager downloadManager = new ChatFileDownloadManager();
        downloadManager.setListener(this);
        downloadManager.startDownload(chatItems.get(index).getMessage(), 6);
    }

    public void setSelectionMode(boolean flag) {
        isSelectionMode = flag;
    }

    @Override
    public void onMessageSelected(ChatMessage chatMessage) {
        if (chatMessage != null) {
            if (!chatMessages.contains(chatMessage)) {
                chatMessage.setPinned(true);
                chatMessages.add(chatMessage);
                pendingMessage = chatMessage;
            } else {
                chatMessage.setPinned(false);
                chatMessages.remove(chatMessage);
                if (chatMessages.size() == 1) {
                    pendingMessage = chatMessages.get(0);
                }
            }
            ChatSelectionHelper.showSingleChatSelectionBar(rootView, this, chatItems, messageInput, pendingMessage);
            onActionFinished();
        }
    }

    @Override
    public void openProfile(long clientId) {
        if (MediaHelper.getContact(clientId) != null) {
            Logger.debug("CONTACT_SHARE", "uTId>>>" + clientId);
            MediaHelper.openFriendProfile(getActivity(), MediaHelper.getContact(clientId));
        }

    }

    /**
     * Builds a choice menu that is not set for all devices; while blocked by the friend it always
     * gets option set 8, otherwise the set ChatListHelper derives from chatItems.
     */
    public void deleteChatMessage(Context context, ChatMessage chatMessage) {
        ChatDeleteMenu menuClickListener = new DeviceChoiceClickListener();
        menuClickListener.setAllDevices(false);
        ChatListHelper helper = new ChatListHelper();
        menuClickListener.buildMenu(getActivity());
        if (blockBanner.isBlockedByFriend()) {
            menuClickListener.showForDevice(8);
        } else {
            int visibiltyForDevice = helper.getChatVisibility(chatItems);
            Logger.debug("DELETE_CHAT", "visibility>>>" + visibiltyForDevice);
            menuClickListener.showForDevice(visibiltyForDevice);
        }
    }

    @Override
    public void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    @Override
    public void onMessageDisplayed(ChatMessage msg) {
        if (msg == null || MediaHelper.isScreenLockedOrOff()) return;
        int status = ChatSmsDatabase.getInstance().getFriendChatStatus(msg.getThumbnail());
        if (msg.getServerTime() == lastMessageTime && (status != 3 && status != 4)) {
            ChatMessage seenChatMessage = new ChatMessage();
            seenChatMessage.setServerTime(UserSession.getInstance(App.getAppContext()).getUserId());
            seenChatMessage.setTimestamp(lastMessageTime);
            ArrayList<ChatMessage> mList = new ArrayList<>();
            mList.add(msg);
            seenChatMessage.setReplies(mList);
            Logger.debug("SingleFriendChatActivity", "Singlefriend chat >>SendSeenReq>>>>>messageStatus:" + status + ":msgtype:" + msg.getWidth());
            handleSpecialMessage(seenChatMessage);
        }
    }


    @Override
    public void onBindBubble(MessageViewHolder holder, ChatMessage message) {
        holder.receiverImage.setVisibility(View.GONE);
        holder.receiverDummy.setVisibility(View.GONE);
        holder.receiverName.setVisibility(View.GONE);
    }


    @Override
    public void onSuccess(ApiResponse response, int requestCode) {
        dismissProgressDialog();
        StickerCategory category = StickerJsonParser.parseSingleCategory(response.getJson().toString());
        Intent singleStickerIntent = new Intent(App.getAppContext(), SingleStickerActivity.class);
        singleStickerIntent.putExtra("Stickerfrom", SingleStickerActivity.FROM_STICKER);
        singleStickerIntent.putExtra("RingIdSticker", category);
        singleStickerIntent.putExtra("Stickertitle", category.getName());
        startActivity(singleStickerIntent);
    }

    @Override
    public void onFailure(ApiResponse response, int requestCode) {

    }

    @Override
    public void onViewBound(MessageViewHolder holder, ChatMessage message) {

    }

    @Override
    public void stopMediaPlayback() {

    }

    @Override
    public void onConversationsLoaded(ArrayList<ConversationItem> entries) {

    }

    @Override
    public void persistMessage(ChatMessage chatMessage) {
        ChatSmsDatabase.getInstance().saveMessage(chatMessage);
    }


    /**
     * The height is stored under "kb_height" for later panel layout.
     */
    @Override
    public void onItemChanged(int pendingHeight) {
        StickerUtils.getDensity(App.getAppContext());
        FeedPrefs.putInt("kb_height", pendingHeight);
    }


    @Override
    public void onFinished() {
        updateEmoticonButtons();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("ChatForward", "requestCode:" + getActivity() + ":>>" + requestCode + ":resultCode:" + resultCode);
        getActivity().overridePendingTransition(R.anim.slide_in_left_activity, R.anim.slide_out_right_activity);
        Logger.debug("GALLERY_IMAGE", "requestCode:" + requestCode + ":resultCode:" + resultCode + ":" + data + ":activity:" + getActivity());
        if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == 1112 && data != null) {
                ArrayList<MediaInfo> imgPathOrUrlswithvisibilty = new ArrayList<MediaInfo>();
                imgPathOrUrlswithvisibilty = (ArrayList<MediaInfo>) data.getSerializableExtra("imgPaths");
                Logger.debug("GALLERY_IMAGE", "imagePathOrUrlswithvisibilty.size:" + imgPathOrUrlswithvisibilty.size());
                MultimediaSender multimediaSender = new MultimediaSender();
                multimediaSender.sendSelectedMedia(this, imgPathOrUrlswithvisibilty, chatItems, lastMessageTime, chatHelper, chatListView);
            } else if (requestCode == 1130 && data != null) {
                // The forward target is chosen by CallingFrom: the self value opens a single chat
                // with "friendId", the friend value a group chat with "tid"; any other value does
                // nothing.
                if (data.hasExtra(ChatConstants.chatMessageDtoName)) {
                    ChatMessage message = (ChatMessage) data.getSerializableExtra(ChatConstants.chatMessageDtoName);
                    MediaHelper.stripUrlsFromMessage(message);
                    int callingFrom = data.getIntExtra("CallingFrom", -1);
                    if (callingFrom == ChatConstants.chatTypeFromSelf) {
                        ChatNavigator.startSingleFriendChatForForward(getActivity(), data.getLongExtra("friendId", 0), "", false, false, data.getIntExtra(ChatConstants.chatTypeFromKey, 0), message);
                    } else if (callingFrom == ChatConstants.chatTypeFromFriend) {
                        ChatNavigator.startGroupChatForForward(getActivity(), data.getLongExtra("tid", 0), false, data.getIntExtra(ChatConstants.chatTypeFromKey, 0), message);
                    }
                }
            } else if (requestCode == 1124) {
                if (data != null) {
                    com.google.android.gms.location.places.a_2 place = com.google.android.gms.location.places.a.a_2.a(data, getActivity());
                    float lat = Float.valueOf("" + place.b().a);
                    float lon = Float.valueOf("" + place.b().b);
                    // A place at exactly 0,0 is dropped with no message sent.
                    if (lat == 0 && lon == 0) {
                        return;
                    }
                    // A place without a name is labelled with the user's own first name followed
                    // by "'s location".
                    String name = place.a() == null ? UserSession.getInstance(App.getAppContext()).getMyProfile().getFirstName() + "'s location" : "" + place.a();
                    String message = ChatHelper.toLocationJson(lat, lon, name);
                    Logger.debug("LOCATION_MESSAGE", "lat:" + lat + "lon:" + lon + ":message:" + message);
                    ChatManager manager = ChatManager.getInstance();
                    PacketTimeId timeId = manager.generatePacketId();
                    // Built like createTextMessage() but with width 4 and the location JSON:
                    // listed and refreshed first, then sent.
                    ChatMessage singleChatMessage = new ChatMessage();
                    singleChatMessage.setPacketType(6);
                    singleChatMessage.setWidth(4);
                    singleChatMessage.setTimestamp(lastMessageTime);
                    singleChatMessage.setServerTime(userId);
                    singleChatMessage.setJsonData(message);
                    singleChatMessage.setThumbnail(timeId.getPacketId());
                    singleChatMessage.setHeight(102);
                    if (ChatBackgroundPrefs.isSecretCountdown(lastMessageTime)) {
                        singleChatMessage.setRead(true);
                    }
                    singleChatMessage.setReadTime(timeId.getTime1970());
                    applySelfDestructTime();
                    singleChatMessage.setDuration(selfDestructTime);
                    addToChatQueue(singleChatMessage, false);
                    ChatQueueManager.getInstance().requestRefresh();
                    singleChatMessage.setJsonData(message);
                    showMessage(singleChatMessage);
                }
            } else if (requestCode == 1132) {
                if (data != null) {
                    // Each string in the list becomes its own width-12 message, created, listed
                    // and sent in list order.
                    for (String contact : data.getStringArrayListExtra("c_m_list")) {
                        showMessage(createMessage(12, contact, false));
                    }
                }
            } else if (requestCode == 1017) {
                Logger.debug("CHAT_BACKGROUND", "ACTION_CHANGE_BACKGROUND");
                changeBackground();
            }
        }
    }

    /**
     * The image path is stored per chat; Glide caches it on disk with DiskCacheStrategy.ALL and
     * delivers it to ChatBackgroundTarget.
     */
    private void changeBackground() {
        String currentImagePath = ChatBackgroundPrefs.getMainBackground(lastMessageTime);
        Logger.debug("CHAT_BACKGROUND", "setBackgroundImageChange:" + currentImagePath);
        ChatBackgroundTarget customTarget = new ChatBackgroundTarget(this, backgroundImage);
        Glide.with(App.getAppContext()).load(currentImagePath).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(customTarget);
    }

    /**
     * Deletes the selected messages of this chat from local storage through ChatSelectionHelper;
     * action 1016 calls it and then clears the selection.
     */
    public void showBackgroundChooser() {
        ChatSelectionHelper.deleteSelectedSingleMessagesLocally(chatItems, lastMessageTime);
    }


    @Override
    public void onActivity(int action, Object data) {
        Logger.debug("CHAT_BLOCK_PANEL", "onReceivedAction>>>" + action);
        Logger.debug("CHAT_BACKGROUND", "onReceivedAction>>" + action + ":" + ActivityTracker.getTopActivityName(getActivity()) + ":tabletSize:" + isTablet);
        if (action != 1014 && action != 1013 && !ActivityTracker.getTopActivityName(getActivity()).equals(SingleFriendChatActivity.class.getCanonicalName()) && !isTablet) {
            Logger.debug("CHAT_BACKGROUND", "returnnnnnnnnnnnnnnnn");
        } else {
            switch (action) {
                case 1013:
                    deleteSingleMessage(data);
                    break;
                case 1014:
                    addMessageToChatFromData(data);
                    break;
                case 1015:
                    ChatSelectionHelper.deleteSelectedSingleMessages(chatItems, chatListView, lastMessageTime);
                    clearSelection();
                    break;
                case 1016:
                    showBackgroundChooser();
                    clearSelection();
                    break;
                case 1020: {
                    ChatItem wrapperItem = new ChatItem();
                    Logger.warn("processData", "8");
                    wrapperItem.setPosition(7);
                    ChatQueueManager.getInstance().enqueueUpdate(wrapperItem);
                    ChatQueueManager.getInstance().requestRefresh();
                    break;
                }
                case 1024: {
                    // The payload is a row index; indices outside chatItems are ignored, e.g. 5
                    // with 5 rows.
                    int currentChatIndex = (Integer) data;
                    Logger.debug("PositionOnAdapter", "Pos " + currentChatIndex);
                    if (currentChatIndex < 0 || currentChatIndex >= chatItems.size()) {
                        break;
                    }
                    chatItems.get(currentChatIndex).setPosition(6);
                    ChatQueueManager.getInstance().enqueueUpdate(chatItems.get(currentChatIndex));
                    ChatQueueManager.getInstance().requestRefresh();
                    break;
                }
                case 1031:
                    clearSelection();
                    break;
            }
        }
    }


    @Override
    public void onActivityChanged(int action, Object data) {
        switch (action) {
            case 1001: {
                if (!PermissionUtils.hasStoragePermission(getActivity())) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 5);
                    break;
                }
                applySelfDestructTime();
                Intent intent = new Intent(getActivity(), MultiGalleryViewActivity.class);
                intent.putExtra("clssId", 1112);
                intent.putExtra("isComesFromChat", true);
                intent.putExtra("isComesFromFriendChat", true);
                intent.putExtra("friendId", lastMessageTime);
                intent.putExtra("friend_name", tv_FriendName.getText().toString());
                intent.putExtra("CHAT_TIMEOUT_VALUE", 0);
                startActivityForResult(intent, 1112);
                getActivity().overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
                break;
            }
            case 1002:
                if (PermissionUtils.hasCameraPermission(getActivity()) && PermissionUtils.hasRecordAudioPermission(getActivity())) {
                    Logger.debug("SingleFriendChatActivity", "ACTION_ON_CLICK_RING_CAMERA_VIDEO_BUTTON");
                    Intent intent = new Intent(getActivity(), SendVideoPhotoActivity.class);
                    intent.putExtra("CallingFrom", 1);
                    intent.putExtra("friendId", lastMessageTime);
                    intent.putExtra("friend_name", tv_FriendName.getText().toString());
                    applySelfDestructTime();
                    intent.putExtra("CHAT_TIMEOUT_VALUE", selfDestructTime);
                    startActivityForResult(intent, 1112);
                    getActivity().overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
                } else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{
                            "android.permission.CAMERA",
                            "android.permission.RECORD_AUDIO"
                    }, 7);
                }
                break;
            case 1003: {
                ListItem item = (ListItem) data;
                // The cast applies before the division, so getCreatedTime() becomes an int first
                // and is then divided by 1000 in whole numbers, e.g. 4500 gives 4.
                int duration = (int) item.getCreatedTime() / 1000;
                String json = ChatUtils.buildJsonMessage(item.getName(), "", 0, 0);
                // The recording's own duration is always passed to sendMediaPacket. selfDestructTime
                // takes that value only while secret chat is on; otherwise it is forced to 0.
                if (secretChatEnabled) {
                    selfDestructTime = duration;
                } else {
                    selfDestructTime = 0;
                }
                MultimediaSender sender = new MultimediaSender();
                sender.sendMediaPacket(this, chatItems, lastMessageTime, chatHelper, chatListView, selfDestructTime, json, duration);
                break;
            }
            case 1006:
                llTopPannel.setVisibility(View.VISIBLE);
                mediaPicker.showStickerPanel();
                break;
            case 1009: {
                ListItem item = (ListItem) data;
                // The item's count carries the category id and its title the symbol.
                int catId = item.getCount();
                String symbol = item.getTitle();
                Logger.debug("SingleFriendChatActivity", "symbol:" + symbol + ":stickerType:" + catId);
                try {
                    // Category 0 inserts the symbol as emoji into the input. Any other category
                    // sends it as a sticker.
                    if (catId == 0) {
                        messageInput.insertEmoticons(symbol, true);
                    } else {
                        sendTextMessage(symbol);
                    }

                } catch (Exception ignored) {
                }
                break;
            }
            default:
                super.onActivityChanged(action, data);
                break;
        }
    }

    /**
     * Used for action 1014 and deletes rather than adds: a message whose countdown never started
     * (lastSyncTime 0) is removed from the database for this chat, its path is passed to a media
     * scan, and its row is removed; a started message is left alone.
     */
    private void addMessageToChatFromData(Object data) {
        ChatSmsDatabase database = ChatSmsDatabase.getInstance();
        ChatMessage message = (ChatMessage) data;
        if (message.getLastSyncTime() == 0) {
            Logger.debug("DELETE_CHAT", "single chat deleteSingleDelete" + message.getJsonData());
            database.deleteFriendChat(message.getThumbnail(), lastMessageTime);
            ChatUtils.scanMediaFile(App.getAppContext(), message.getJsonData());
            ChatSelectionHelper.removeSingleMessage(chatItems, message.getThumbnail());
        }
    }

    /**
     * Used for action 1013; only a message with lastSyncTime 0 is handed to ChatSelectionHelper.
     */
    private void deleteSingleMessage(Object data) {
        ChatMessage message = (ChatMessage) data;
        if (message.getLastSyncTime() == 0) {
            ChatSelectionHelper.deleteSingleMessage(message, lastMessageTime);
        }
    }

    /**
     * Sets the blocked-by-friend flag before showing the banner, then hides the top panel and
     * closes any panel or keyboard.
     */
    final void showBlockedPanel() {
        blockBanner.setIsBlockedByFriend(true);
        blockBanner.showBlockedByFriend();
        llTopPannel.setVisibility(View.GONE);
        hideBottomLayer(3);
    }


    /**
     * Hides the banner and shows the top panel; the blocked-by-friend flag stays as it was.
     */
    final void hideBlockedPanel() {
        blockBanner.hideBlockedByFriend();
        llTopPannel.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only when a panel was open and has been closed; callers use false to hide the
     * keyboard instead.
     */
    boolean closeBottomPanel(boolean isKeyboardAvailable) {
        if (emoticonManager.isPanelOpen()) {
            emoticonManager.closePanel(isKeyboardAvailable);
            return true;
        }
        return false;
    }

    /**
     * layerNo is only logged; any exception while closing is swallowed.
     */
    private void hideBottomLayer(int layerNo) {
        try {
            Logger.debug("hideBottomLayer", "Calling  " + layerNo);
            updateEmoticonButtons();
            if (!closeBottomPanel(false)) {
                AppUtils.hideKeyboard(App.getAppContext(), messageInput);
            }
            llTopPannel.setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
    }

    /**
     * Drops this chat's unread count, redraws the badge with what other chats still hold, cancels
     * the system notification stored for this chat, and forgets its pending notification entry.
     */
    protected void clearNotifications() {
        if (ChatCounter.getInstance().hasCount(lastMessageTime)) {
            ChatCounter.getInstance().removeCount(lastMessageTime);
        }
        updateChatCounter();
        if (MessageCache.notificationIds.containsKey(lastMessageTime)) {
            NotificationManager notificationManager = (NotificationManager) App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // The stored notification id is looked up with a Long key, since the map is keyed by
            // boxed Long values.
            notificationManager.cancel(MessageCache.notificationIds.get(Long.valueOf(lastMessageTime)).intValue());
        }
        MessageCache.pendingNotifications.remove(Long.valueOf(lastMessageTime));
    }
}
