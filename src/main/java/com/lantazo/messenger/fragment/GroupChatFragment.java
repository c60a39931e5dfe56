/*
 * Drives one group conversation: it pages the group's stored messages into chatItems, shows them
 * through ChatHistoryAdapter, and turns typed text, stickers, media, places and forwarded items
 * into outgoing messages that ChatManager sends, or that are marked pending when there is no
 * network. List changes are not applied directly; they are queued on the GroupChatQueueManager
 * singleton as insert or update items and flushed by scheduleRefresh. Server packets reach
 * onMessageUpdate keyed by action id and are dropped unless they carry this group's id. Local UI
 * actions reach onActivity and onActivityChanged, and seen requests go out through
 * handleSpecialMessage and sendSeenRequests.
 */
package com.lantazo.messenger.fragment;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lantazo.authserver.AuthRegisterService;
import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.core.PacketInfo;
import com.lantazo.emoticon.EmoticonCache;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.imsdk.PacketTimeId;
import com.lantazo.messenger.chat2.AnimationCallback;
import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.chat2.ChatEventListener;
import com.lantazo.messenger.chat2.ChatHelper;
import com.lantazo.messenger.chat2.ChatListFilter;
import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.chat2.MediaUrls;
import com.lantazo.messenger.chat2.SelectionListener;
import com.lantazo.messenger.common.ActionListener;
import com.lantazo.messenger.common.AudioMessageViewCreator;
import com.lantazo.messenger.common.ChatDeleteMenu;
import com.lantazo.messenger.common.ChatFileDownloadManager;
import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.common.ChatListHelper;
import com.lantazo.messenger.common.ChatSelectionHelper;
import com.lantazo.messenger.common.ChatUserVectorCreator;
import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.messenger.common.DeviceChoiceClickListener;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.messenger.customview.RingIdEditText;
import com.lantazo.messenger.customview.StickerEmoticonPanel;
import com.lantazo.messenger.events.ActivityRegistry;
import com.lantazo.messenger.events.ListItem;
import com.lantazo.messenger.groupchat.activity.GroupChatActivity;
import com.lantazo.messenger.groupchat.activity.GroupChatSettingsActivity;
import com.lantazo.messenger.groupchat.adapter.ChatHistoryAdapter;
import com.lantazo.messenger.groupchat.data.GroupChatDao;
import com.lantazo.messenger.groupchat.data.GroupChatMessageHandler;
import com.lantazo.messenger.groupchat.data.GroupChatQueueManager;
import com.lantazo.messenger.groupchat.upload.GroupMediaSender;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.model.ConversationItem;
import com.lantazo.messenger.model.MessageCache;
import com.lantazo.messenger.model.TextCount;
import com.lantazo.messenger.multimedia.ChatImageDialogFragment;
import com.lantazo.messenger.multimedia.MultiGalleryViewActivity;
import com.lantazo.messenger.multimedia.camera.SendVideoPhotoActivity;
import com.lantazo.messenger.prefs.ChatCounter;
import com.lantazo.messenger.storage.ChatSmsDatabase;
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
import com.lantazo.urlsource.LinkParser;
import com.lantazo.util.ActivityTracker;
import com.lantazo.util.ChatBackgroundPrefs;
import com.lantazo.util.FeedPrefs;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;
import com.lantazo.util.NetworkUtils;
import com.lantazo.util.PermissionUtils;
import com.lantazo.util.ThemeConstants;
import com.lantazo.widgets.CircleImageView;
import com.lantazo.widgets.ProfileImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements several listener interfaces, so this one instance receives the events it registers
 * for in initChatUi with CommunicationProvider, ChatEventListener and ActivityRegistry, along with
 * the callbacks of the objects it passes itself to.
 */
public class GroupChatFragment extends ChatParentFragment implements ActionListener, AnimationCallback, SelectionListener, CategoryResultListener {
    /**
     * Created in readArguments after the views exist and handed to GroupChatQueueManager.setup.
     * addMessage, saveMessage and loadMessages call its isSelectionMode, so they need it to be set
     * first.
     */
    ChatHistoryAdapter groupAdapter;
    private String tag = "GroupChatFragment";
    /**
     * Result ids registered with CommunicationProvider in initChatUi and unregistered in onDestroy
     * with this same array; onResult switches on result ids.
     */
    private int[] authActionIds = new int[]{134, 5020, 5024};
    /**
     * Count of this group's stored messages, taken once in readArguments; it seeds pendingCount
     * before the first page loads.
     */
    private int storedMessageCount = 0;

    /**
     * Transparent dialog without a title, built in initDialogAndViews. showProgress shows it only
     * when it is hidden, and dismissProgressDialog closes it, for example when a sticker category
     * arrives in onSuccess.
     */
    public Dialog progressDialog;

    public TextView selectAllText;
    /**
     * Tracks whether the select-all control currently means deselect. toggleSelectAll flips it,
     * onSelectionChanged sets it, and the cross_image click resets it.
     */
    private boolean allSelected = false;

    ProfileImageView userImage;
    TextView presenceStatus;
    private ImageView deleteImage;
    public TextView typingStatus;

    TextView friendName, notificationCounter;
    RelativeLayout topPanel;

    /**
     * True between onResume and onPause; onReachedTop marks nothing seen while it is false.
     */
    private boolean isResumed = false;
    /**
     * Assigned in initChatUi. onBindBubble and the case 62 branch of onMessageUpdate read members
     * through it, so both need initChatUi to have run.
     */
    private GroupChatDao groupDataHelper;
    /**
     * Rebuilt on each updateChatItems call from the items whose isSelected is true.
     */
    ArrayList<ChatMessage> selectedChats = new ArrayList<ChatMessage>();
    /**
     * members and memberFriends are reloaded on each updateMemberLabel call, and the header label
     * is built from memberFriends.
     */
    private ArrayList<MemberDTO> members;
    private ArrayList<Profile> memberFriends;
    private ImageView backButton;
    /**
     * Runs the delayed posts of FragmentRefreshTask, GroupEmoticonBarRunnable and FinishRunnable.
     * onDestroy removes every pending callback on it, so none of them runs after the fragment is
     * destroyed.
     */
    private final Handler delayHandler = new Handler();
    /**
     * Action ids registered with ActivityRegistry in initChatUi and removed in onDestroy.
     * onActivity acts on 1013, 1014, 1015, 1016 and 1031 and ignores the rest.
     */
    private int[] eventIds = new int[]{1012, 1013, 1014, 1015, 1016, 1031, 1020};

    Vector<ChatItem> messageItems;
    private String groupName;

    /**
     * Names shown as typing. The list is created in initChatUi and grown by buildTypingText, which
     * never adds a name that is already in it.
     */
    public ArrayList<String> typingUsers;

    /**
     * cancelTypingUpdate removes any pending post of typingRunnable from this handler.
     */
    Handler typingHandler = new Handler();
    Runnable typingRunnable = new HideViewRunnable(this);

    /**
     * Set true by sendMessageOfType when a link message starts, and cleared only at the end of
     * addMessage(int, String, ChatMessage). While it is true, a further link message is refused
     * with a wait toast.
     */
    private boolean isSending = false;
    /**
     * The message an edit (messageMode 2) applies to. onMessageSelected sets it to the message
     * just pinned, or to the single remaining one after a deselect.
     */
    public ChatMessage selectedMessage;

    private LinearLayout editTextContainer;
    RelativeLayout multiDeleteContainer;

    Bitmap coverBitmap;

    /**
     * Read from the is_comesfrom_push argument. readArguments uses it to choose between requesting
     * the member list and requesting history from the pushed packet.
     */
    private boolean comesFromPush;
    /**
     * While true, onMessageSelected ignores selection taps.
     */
    private boolean blocked = false;
    HashMap<Long, Integer> memberIndexMap = new HashMap<Long, Integer>();

    /**
     * Profile bitmaps keyed by sender id as read from getServerTime. onBindBubble uses a cached
     * bitmap directly and starts a GroupImageLoadTask when there is none.
     */
    Map<Long, Bitmap> profileBitmaps = new ConcurrentHashMap<>(10);

    /**
     * Static, so every instance of this fragment shares one group id. readArguments overwrites it
     * from the tid argument, with 0 as the default, and it is passed to the selection, delete,
     * media and forwarding helpers.
     */
    public static long tId;
    /**
     * 1 sends a new message, 2 edits selectedMessage; ChatSelectionHelper switches to 2.
     */
    public int messageMode = 1;

    /**
     * Uses the same pattern as hideKeyboard: the soft keyboard is hidden only when there was no
     * open emoticon panel to close.
     */
    @Override
    public void handleConfigurationChange() {
        updateEmoticonButtons();

        if (!hideEmoticonPanel(false)) {
            AppUtils.hideKeyboard(App.getAppContext(), messageInput);
        }
    }

    /**
     * Handles local actions registered through eventIds. 1013 asks the server to delete one
     * message, and 1014 deletes one locally: the database row, the media file and the list item.
     * 1015 deletes the selected messages, 1016 runs clearChatMessages and 1031 only drops the
     * selection; these three then reset the selection.
     */
    @Override
    public void onActivity(int actionId, Object data) {
        // 1013 and 1014 pass this gate whatever screen is on top. Every other id is dropped on
        // tablets or when GroupChatActivity is not the top activity; for example, 1015 arriving
        // while another activity is on top only logs.
        if (actionId != 1014 && actionId != 1013
                && (!ActivityTracker.getTopActivityName(App.getAppContext()).equals(GroupChatActivity.class.getCanonicalName()) || isTablet)) {
            Logger.debug(tag, "onReceivedAction >>>>>>>returnnnnnnnnn");
        } else {
            switch (actionId) {
                case 1013: {
                    ChatMessage message = (ChatMessage) data;
                    Logger.debug("DELETE_CHAT",
                            tag + "ChatConstantLocal.ActivityLocalAction.ACTION_SINGLE_DELETE_BOATH_DEVICE>>"
                                    + message.getMessageId());
                    // Messages built in this class keep the group id in messageId, so a message
                    // with 0 there is skipped.
                    if (message.getMessageId() != 0L) {
                        ArrayList<String> packetIds = new ArrayList<>();
                        // The server delete takes packet ids, and createChatMessage stores a
                        // message's packet id in its thumbnail field.
                        packetIds.add(message.getThumbnail());
                        Logger.debug("DELETE_CHAT",
                                tag + "ChatConstantLocal.ActivityLocalAction.ACTION_SINGLE_DELETE_BOATH_DEVICE>>size"
                                        + packetIds.size());
                        ChatSelectionHelper.deleteMessagesOnServer(packetIds, tId);
                    }
                    break;
                }
                case 1014: {
                    // Deletes only on this device: the row is removed by packet id and group, then
                    // the media file found from jsonData, then the matching list item.
                    ChatSmsDatabase database = ChatSmsDatabase.getInstance();
                    ChatMessage message = (ChatMessage) data;
                    if (message.getMessageId() != 0L) {
                        database.deleteMessage(message.getThumbnail(), tId);
                        ChatUtils.deleteMediaFile(App.getAppContext(), message.getJsonData());
                        ChatSelectionHelper.removeGroupMessage(chatItems, chatListView, message.getThumbnail());
                    }
                    break;
                }
                case 1015:
                    ChatSelectionHelper.deleteSelectedGroupMessages(chatItems, chatListView, tId);
                    clearSelection();
                    break;
                case 1016:
                    clearChatMessages();
                    clearSelection();
                    break;
                case 1031:
                    clearSelection();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles input-panel actions and passes unknown ids to the parent. Gallery and camera picks
     * both come back to onActivityResult under request code 1112. A missing permission triggers a
     * permission request instead of opening the picker, with code 5 for storage and 7 for camera
     * plus microphone.
     */
    @Override
    public void onActivityChanged(int actionId, Object data) {
        switch (actionId) {
            case 1001: {
                if (!PermissionUtils.hasStoragePermission(getActivity())) {
                    android.support.v4.app.ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 5);
                    break;
                }
                // The extras mark the gallery as opened from a group chat (isComesFromFriendChat
                // false) for tId and groupName, with CHAT_TIMEOUT_VALUE set to 0.
                Intent intent = new Intent(getActivity(), MultiGalleryViewActivity.class);
                intent.putExtra("clssId", 1112);
                intent.putExtra("isComesFromChat", true);
                intent.putExtra("isComesFromFriendChat", false);
                intent.putExtra("friendId", tId);
                intent.putExtra("friend_name", groupName);
                intent.putExtra("CHAT_TIMEOUT_VALUE", 0);
                startActivityForResult(intent, 1112);
                getActivity().overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
                break;
            }
            case 1002:
                // Both permissions must be held. If either is missing, both are requested together
                // under code 7.
                if (PermissionUtils.hasCameraPermission(getActivity()) && PermissionUtils.hasRecordAudioPermission(getActivity())) {
                    Intent intent = new Intent(getActivity(), SendVideoPhotoActivity.class);
                    intent.putExtra("CallingFrom", 2);
                    intent.putExtra("friendId", tId);
                    startActivityForResult(intent, 1112);
                    getActivity().overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
                    break;
                }
                android.support.v4.app.ActivityCompat.requestPermissions(getActivity(),
                        new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, 7);
                break;
            case 1003: {
                ListItem item = (ListItem) data;
                // The cast binds before the division, so getDuration is cut to an int and then
                // divided by 1000 with integer division: 2500 gives 2, and anything under 1000
                // gives 0.
                int duration = (int) item.getDuration() / 1000;
                // buildJsonMessage wraps the file path with an empty string and two zeros, and
                // GroupMediaSender sends it with the computed duration.
                String json = ChatUtils.buildJsonMessage(item.getFilePath(), "", 0, 0);
                new GroupMediaSender().sendAudio(this, chatItems, tId, groupAdapter, chatListView, 0, json, duration);
                break;
            }
            case 1006:
                Logger.debug("CHAT_LOG", "Group chat>>ACTION_ON_CLICK_DEFAULT_EMOTICON_BUTTON");
                mediaPicker.showStickerPanel();
                break;
            case 1009: {
                ListItem item = (ListItem) data;
                int stickerType = item.getStickerType();
                String symbol = item.getSymbol();
                Logger.debug(tag, "symbol:" + symbol + ":stickerType:" + stickerType);
                try {
                    // Sticker type 0 goes into the input as an emoticon, and the break leaves the
                    // switch. Any other type is sent at once as its own text message. Any
                    // exception here is swallowed.
                    if (stickerType == 0) {
                        messageInput.insertEmoticons(symbol, true);
                        break;
                    }
                    sendTextMessage(symbol);
                } catch (Exception e) {
                }
                break;
            }
            default:
                super.onActivityChanged(actionId, data);
                break;
        }
    }

    /**
     * Returning false leaves the touch unconsumed, so other handlers still receive it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * An empty ChatItem with update type 7 carries no message. onActionFinished and
     * onMessageUpdated queue the same item to redraw the list.
     */
    @Override
    public void refresh() {
        if (groupAdapter != null) {
            ChatItem item = new ChatItem();
            item.setPosition(7);
            GroupChatQueueManager.getInstance().addToUpdateQueue(item);
            GroupChatQueueManager.getInstance().scheduleRefresh();
        }
    }

    /**
     * Saves the updated message, then refreshes every list item whose packet id (thumbnail)
     * matches, scanning from the end of the list; items with a null packet id are skipped. A
     * redraw item is queued only when the adapter exists.
     */
    @Override
    public void onMessageUpdated(ChatMessage messageItem) {
        ChatSmsDatabase.getInstance().saveMessage(messageItem);
        if (chatItems != null) {
            for (int i = chatItems.size() - 1; i >= 0; i--) {
                final ChatMessage item = chatItems.get(i).getMessage();
                if (item.getThumbnail() != null && item.getThumbnail().equals(messageItem.getThumbnail())) {
                    chatItems.get(i).refresh();
                }
            }
            if (groupAdapter != null) {
                Logger.debug("ViewTestWithDifferentView", "NotiFying 46");
                ChatItem item = new ChatItem();
                item.setPosition(7);
                GroupChatQueueManager.getInstance().addToUpdateQueue(item);
                GroupChatQueueManager.getInstance().scheduleRefresh();
            }
        }
    }

    @Override
    public void onMessageUpdated(long messageId, ChatMessage seenUpdateDto) {

    }

    /**
     * Builds the pager list from media messages that have a nonzero sender and width 7 or 10. The
     * user's own messages (sender equal to the current user) qualify with media type 2 or 7, other
     * senders' only with type 2, and each needs jsonData. The clicked item is found by its
     * jsonData string. When it is not in the list, for example an incoming item whose jsonData is
     * still null, a wait-for-download toast shows instead.
     */
    @Override
    public void viewImage(int clickedPos) {
        Logger.debug(tag, "viewImage : pos = " + clickedPos);
        ArrayList<ChatMessage> mediaMessages = new ArrayList<ChatMessage>();
        ArrayList<String> imageList = new ArrayList<String>();
        ArrayList<String> messageIdList = new ArrayList<String>();
        for (int i = 0; i < chatItems.size(); i++) {
            if ((chatItems.get(i).getMessage().getWidth() == 7 || chatItems.get(i).getMessage().getWidth() == 10)
                    && chatItems.get(i).getMessage().getServerTime() != 0) {

                if (chatItems.get(i).getMessage().getServerTime() == UserSession.getInstance(App.getAppContext()).getUserId()) {
                    if (chatItems.get(i).getMessage().getMediaType() == 2
                            || chatItems.get(i).getMessage().getMediaType() == 7) {
                        if (chatItems.get(i).getMessage().getJsonData() != null) {
                            imageList.add(chatItems.get(i).getMessage().getJsonData());
                            messageIdList.add(chatItems.get(i).getMessage().getThumbnail());
                            mediaMessages.add(chatItems.get(i).getMessage());
                        }

                    }
                } else {
                    if (chatItems.get(i).getMessage().getMediaType() == 2) {
                        if (chatItems.get(i).getMessage().getJsonData() != null) {
                            imageList.add(chatItems.get(i).getMessage().getJsonData());
                            messageIdList.add(chatItems.get(i).getMessage().getThumbnail());
                            mediaMessages.add(chatItems.get(i).getMessage());
                        }

                    }

                }

            }
        }
        // When no message qualifies, nothing happens, not even the toast.
        if (imageList.size() > 0) {
            // indexOf matches by string content and returns the first hit, so two messages with
            // equal jsonData both open at the first one's page.
            int pos = imageList.indexOf(chatItems.get(clickedPos).getMessage().getJsonData());
            if (pos >= 0) {
                showImagePager(mediaMessages, pos, imageList, messageIdList, 0);
            } else {

                Toast.makeText(App.getAppContext(), "Please wait while downloading image...", Toast.LENGTH_SHORT).show();

            }


        }
    }

    @Override
    public void onResend(int pos) {
        Logger.debug(tag, "resendImage : pos = " + pos);
        ChatSelectionHelper.resendGroupChatMessage(pos, chatItems, this, groupAdapter, tId, chatListView);
    }

    @Override
    public void onMessageDisplayed(int pos) {

    }

    /**
     * The download reports back to this fragment, which is set as the listener before the download
     * starts.
     */
    @Override
    public void downloadImage(int clickedPos) {
        ChatFileDownloadManager cfDownloadManager = new ChatFileDownloadManager();
        cfDownloadManager.setListener(this);
        cfDownloadManager.startDownload(chatItems.get(clickedPos).getMessage(), 6);
    }

    /**
     * Builds and shows a device-choice menu with setAllDevices(true); which options it shows comes
     * from getChatVisibility over the current list.
     */
    public void forwardToContacts(Context c, ChatMessage forwardItem) {
        ChatDeleteMenu menu = new DeviceChoiceClickListener();
        menu.setAllDevices(true);
        ChatListHelper helper = new ChatListHelper();
        menu.buildMenu(getActivity());
        menu.showForDevice(helper.getChatVisibility(chatItems));
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    /**
     * Toggles one message in the selection. Nothing happens if the group's member count is 1 (the
     * value updateGroupState treats as having left), if the message is null or if the chat is
     * blocked. Adding a message pins it and makes it selectedMessage. Removing one unpins it, and
     * selectedMessage moves to the remaining message only when exactly one is left. The selection
     * bar is then redrawn and a redraw item is queued.
     */
    @Override
    public void onMessageSelected(ChatMessage message) {
        if (new GroupChatDao().getTag(tId).getMemberCount() != 1 && message != null && !isBlocked()) {
            updateEmoticonButtons();
            if (!hideEmoticonPanel(false)) {
                AppUtils.hideKeyboard(App.getAppContext(), messageInput);
            }
            if (!chatMessages.contains(message)) {
                message.setPinned(true);
                chatMessages.add(message);
                selectedMessage = message;
            } else {
                message.setPinned(false);
                chatMessages.remove(message);
                if (chatMessages.size() == 1) {
                    selectedMessage = chatMessages.get(0);
                }
            }
            ChatSelectionHelper.showGroupChatSelectionBar(rootView, this, chatItems, messageInput, selectedMessage);
            onActionFinished();
        }
    }

    /**
     * Passes the current list to ChatSelectionHelper.deleteSelectedGroupChats.
     */
    public void clearChatMessages() {
        ChatSelectionHelper.deleteSelectedGroupChats(chatItems);
    }

    /**
     * Loads the per-group background URL from ChatBackgroundPrefs into backgroundImage through
     * ImageViewTarget, caching with DiskCacheStrategy.ALL. It runs at start and again when the
     * settings screen returns without m_leave_info.
     */
    private void loadBackground() {
        String url = ChatBackgroundPrefs.getMainBackground(tId);
        Logger.debug(tag, "setBackgroundImageChange:" + url);
        ImageViewTarget viewTarget = new ImageViewTarget(this, backgroundImage);

        Glide.with(App.getAppContext())
                .load(url)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .into(viewTarget);

    }


    /**
     * Prepares the loaded list for display. It inserts date headers and finds the first shareable
     * index and the status position once. Each item then gets its list index as both position and
     * view type, plus those two shared values. Selected bubbles have their status refreshed
     * against the list size, selected items are collected into selectedChats, and items from other
     * senders get receiver flags while the user's own items get auto-download flags.
     */
    public void updateChatItems() {
        selectedChats = new ArrayList<ChatMessage>();
        ChatListFilter.addDateHeaders(chatItems, chatListView);
        int shareablePos = ChatUserVectorCreator.findFirstShareableIndex(chatItems);
        int statusPos = ChatUserVectorCreator.findStatusPosition(chatItems, shareablePos);

        for (int i = 0; i < chatItems.size(); i++) {
            ChatItem item = chatItems.get(i);
            item.setPosition(i);
            item.getBubble().setViewType(i);
            item.setFirstShareableIndex(shareablePos);
            item.setForwardablePadding(statusPos);

            if (item.getBubble().isSelected()) {
                ChatUtils.updateMessageStatus(item, chatItems.size());
            }
            if (item.isSelected()) {
                selectedChats.add(item.getMessage());
            }
            // In these messages getServerTime holds the sender id, so this compares the sender
            // with the signed-in user.
            if (item.getMessage().getServerTime() != UserSession.getInstance(App.getAppContext()).getUserId()) {
                ChatUserVectorCreator.setReceiverFlags(chatItems, item, i);
            } else
                ChatUserVectorCreator.setAutoDownloadFlags(chatItems, item, i);
        }
    }

    /**
     * markMessagesSeen reads chatItems as loadMessages has just set it, so it must run second.
     */
    final void loadMessagesAndScroll() {
        loadMessages(true);
        markMessagesSeen();
    }

    /**
     * Copies the forwarded content under a fresh packet id and send time, as an outgoing message
     * from this user to this group with packet type 63 and height 102. File URL and media type are
     * copied only for widths 7, 8, 9 and 10; other widths carry only the width and jsonData.
     */
    private ChatMessage buildForwardMessage(PacketTimeId packetId, ChatMessage forwardMessage) {
        Logger.debug("updateForwardChatVector", "1");
        ChatMessage message = new ChatMessage();

        message.setPacketType(63);
        message.setWidth(forwardMessage.getWidth());
        message.setMessageId(tId);
        message.setServerTime(userId);
        message.setJsonData(forwardMessage.getJsonData());
        message.setThumbnail(packetId.getPacketId());
        message.setHeight(102);
        message.setOutgoing(true);

        if (message.getWidth() == 9 || message.getWidth() == 10 || message.getWidth() == 7 || message.getWidth() == 8) {

            message.setFileUrl(forwardMessage.getFileUrl());
            message.setMediaType(forwardMessage.getMediaType());

        }
        message.setReadTime(packetId.getTime1970());
        return message;
    }

    /**
     * Forwards each reply of initialMessage when it has a reply list, and otherwise initialMessage
     * itself. One refresh is scheduled after all of them are queued.
     */
    public void sendForwardMessages() {
        Logger.debug(tag, " sendForwardMessage");
        ArrayList<ChatMessage> msgList = initialMessage.getReplies();
        if (msgList != null) {
            for (ChatMessage item : msgList) {
                sendForwardMessage(item);
            }
        } else {
            sendForwardMessage(initialMessage);
        }

        GroupChatQueueManager.getInstance().scheduleRefresh();
    }

    /**
     * Saves and queues the forwarded message, then sends a clone of it. buildForwardMessage sets
     * height 102, so the height test passes here and media type 6 is the only case that is not
     * sent.
     */
    private void sendForwardMessage(ChatMessage message) {
        Logger.debug(tag, " sendForwardMessage");
        ChatMessage saved = buildForwardMessage(ChatManager.getInstance().generatePacketId(), message);
        addMessage(saved, false);
        if (saved.getHeight() != 100 && saved.getHeight() != 104 && saved.getMediaType() != 6) {
            ChatMessage cloned = MediaHelper.cloneMessage(saved);
            showMessage(cloned);
        }
    }


    /**
     * Saves the message before touching the list, so the row stays stored even if building the
     * list item throws; every exception is swallowed. A missing list is created and registered
     * with the queue manager, then the new item is queued for insertion. saveMessage does the same
     * steps with the save last.
     */
    public void addMessage(ChatMessage item, boolean refresh) {
        try {
            chatDataManager.saveMessage(item);
            if (chatItems == null) {
                chatItems = new Vector<>();
                GroupChatQueueManager.getInstance().setMessages(chatItems);
            }

            if (chatItems != null) {
                ChatItem msgItem = ChatUserVectorCreator.makeChatItem(item, this, this, groupAdapter.isSelectionMode());
                // Across this class, setPosition is given 3 for queued inserts, 4 when the network
                // is unavailable, 6 for in-place updates and 7 for the bare redraw item.
                msgItem.setPosition(3);
                GroupChatQueueManager.getInstance().addToInsertQueue(msgItem);
            }
        } catch (Exception e) {

        }
    }

    /**
     * pendingCount is passed as the second argument and selectedCount as the page size. With 120
     * stored messages the call asks for (70, 50) and leaves 70 pending; with 30 it asks for (0,
     * 30). With 0 stored, neither branch runs, so selectedCount keeps whatever value it had
     * before. Any exception is logged and dropped.
     */
    public void loadMessages(boolean refresh) {
        pendingCount = chatDataManager.countGroupMessages(tId);

        try {

            // loads at most 50 messages per page
            if (pendingCount >= 50) {
                selectedCount = 50;
                pendingCount = pendingCount - 50;
            } else if (pendingCount < 50 && pendingCount > 0) {
                selectedCount = pendingCount;
                pendingCount = 0;
            }

            chatItems = chatDataManager.getGroupChatHistory(tId, pendingCount, selectedCount, this, this, groupAdapter.isSelectionMode());
            if (chatItems != null) {
                ChatListFilter.filterChatItems(chatItems, chatListView);
                updateChatItems();
                // The adapter refresh goes through runOnUiThread so it runs on the main thread
                // whatever thread calls loadMessages. It only runs when getGroupChatHistory returned a
                // list.
                getActivity().runOnUiThread(new AdapterRefreshRunnable(this, refresh));
            }

        } catch (Exception e) {
            Logger.debug(tag, " " + e.toString());
        }
    }

    /**
     * Each call starts a new thread running SeenRequestRunnable, and onResume calls it on every
     * resume.
     */
    public void startSyncThread() {
        Thread messageThread = new Thread(new SeenRequestRunnable(this));
        messageThread.start();
    }

    /**
     * Collects messages from other senders (nonzero sender id other than this user) that are not
     * of packet type 51, 53, 55 or 46, not width 1 and not yet at height 3. Each one is set to
     * height 3 in memory and in the database, passed to dispatchMessage, and its packet id is
     * added to one batched seen request. The request message carries only the group id. When
     * nothing qualifies, no request is sent.
     */
    public void sendSeenRequests() {
        ArrayList<ChatMessage> datas = new ArrayList<>();
        ArrayList<ChatItem> items = new ArrayList<>();
        if (chatItems != null && chatItems.size() > 0) {
            int lastIndex = chatItems.size() - 1;
            for (int i = 0; i <= lastIndex; i++) {
                long fId = chatItems.get(i).getMessage().getServerTime();
                if (fId != 0 && fId != userId
                        && chatItems.get(i).getMessage().getPacketType() != 51
                        && chatItems.get(i).getMessage().getPacketType() != 55
                        && chatItems.get(i).getMessage().getPacketType() != 53
                        && chatItems.get(i).getMessage().getPacketType() != 46
                        && chatItems.get(i).getMessage().getWidth() != 1
                        && chatItems.get(i).getMessage().getHeight() != 3) {
                    datas.add(chatItems.get(i).getMessage());
                    items.add(chatItems.get(i));

                }
            }
            if (datas.size() > 0) {
                // The first unread item is marked before the loop below moves these messages to
                // height 3.
                showUnseenItems(items);

                ArrayList<String> mList = new ArrayList<>();
                for (int i = 0; i < datas.size(); i++) {
                    datas.get(i).setHeight(3);
                    chatDataManager.updateGroupChatStatus(datas.get(i).getThumbnail(), 3);

                    mList.add(datas.get(i).getThumbnail());
                    dispatchMessage(datas.get(i));
                }

                ChatMessage message = new ChatMessage();
                message.setMessageId(tId);
                Logger.debug("SeenMessageList", "     " + mList.size());
                ChatManager.getInstance().sendGroupChatSeenRequest(mList, message);

            }
        }
    }

    /**
     * Keyboard and selection are cleared on every pause, so a selection does not survive leaving
     * the screen.
     */
    @Override
    public void onPause() {
        super.onPause();

        isResumed = false;
        hideKeyboard();
        clearSelection();


    }

    /**
     * Unpins each selected message, hides the rl_select bar, resets the shared
     * ChatConstants.hasPendingSend flag, empties chatMessages and queues a redraw.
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
     * Runs on every resume. The group state decides whether input is enabled, then the emoticon
     * buttons are updated, a seen-request thread starts, notifications are cleared, and the
     * per-group top-panel preference and the member label are applied.
     */
    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        updateGroupState();
        updateEmoticonButtons();
        startSyncThread();

        clearNotifications();
        // The hidden flag is written by the ivPlay click and is stored per group.
        if (ChatBackgroundPrefs.isTopPanelHidden(tId)) {
            topPanel.setVisibility(View.GONE);
        } else {
            topPanel.setVisibility(View.VISIBLE);
        }

        updateMemberLabel();

    }


    /**
     * Posting to the RecyclerView defers the scroll to a later pass of the view's message queue;
     * failures are ignored.
     */
    public void scrollToBottom() {
        try {
            recyclerView.post(new ScrollToBottomIfReadyRunnable(this));
        } catch (Exception e) {
        }
    }

    /**
     * Every result, cancelled or not, plays the slide-back transition. A resultCode of 0, which is
     * Activity.RESULT_CANCELED, returns without further handling. 1112 sends picked gallery or
     * camera media, 1130 opens a chat to forward into, 1124 sends a picked place, 1132 sends a
     * list of texts, and 1017 follows the settings screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.debug("onActivityResult", "Called>>resultCode:" + resultCode);
        getActivity().overridePendingTransition(R.anim.slide_in_left_activity, R.anim.slide_out_right_activity);
        if (resultCode == 0) {
            return;
        }
        if (requestCode == 1112 && intent != null) {
            new GroupMediaSender().sendPickedMedia(this, intent, chatItems, tId, groupAdapter, chatListView);
        } else if (requestCode == 1130 && intent != null) {
            Logger.debug("processForwardOrMediaMessage", "Called To");
            // The forwarded message is stripped of URLs and then opened in a friend chat or a
            // group chat, depending on the CallingFrom extra; any other value does nothing.
            if (intent.hasExtra(ChatConstants.chatMessageDtoName)) {
                ChatMessage forwardMessage = (ChatMessage) intent.getSerializableExtra(ChatConstants.chatMessageDtoName);
                MediaHelper.stripUrlsFromMessage(forwardMessage);
                int type = intent.getIntExtra("CallingFrom", -1);
                if (type == ChatConstants.chatTypeFromSelf) {
                    ChatNavigator.startSingleFriendChatForForward(getActivity(),
                            intent.getLongExtra("friendId", 0L),
                            "", false, false,
                            intent.getIntExtra(ChatConstants.chatTypeFromKey, 0), forwardMessage);
                } else if (type == ChatConstants.chatTypeFromFriend) {
                    ChatNavigator.startGroupChatForForward(getActivity(),
                            intent.getLongExtra("tid", 0L),
                            false, intent.getIntExtra(ChatConstants.chatTypeFromKey, 0), forwardMessage);
                }
            }
        } else if (requestCode == 1124) {
            if (intent != null) {
                // Both coordinates pass through string concatenation and Float.valueOf. If both
                // are 0, nothing is sent.
                com.google.android.gms.location.places.a_2 place = com.google.android.gms.location.places.a.a_2.a(intent, getActivity());
                float latitude = Float.valueOf(""
                        + place.b().a);
                float longitude = Float.valueOf(""
                        + place.b().b);
                if (latitude != 0 || longitude != 0) {
                    // When place.a() returns null, the label is the user's first name followed by
                    // 's location; otherwise it is place.a() as a string.
                    String json = ChatHelper.toLocationJson(latitude,
                            longitude, (place.a() == null) ? UserSession.getInstance(App.getAppContext()).getProfile().getFirstName() + "'s location" : "" + place.a());
                    PacketTimeId packetId = ChatManager.getInstance().generatePacketId();
                    ChatMessage message = new ChatMessage();

                    message.setPacketType(63);
                    message.setWidth(4);
                    message.setMessageId(tId);
                    message.setServerTime(userId);
                    message.setJsonData(json);
                    message.setThumbnail(packetId.getPacketId());
                    message.setHeight(102);
                    message.setReadTime(packetId.getTime1970());
                    // saveMessage queues and stores the message, a refresh is scheduled, and
                    // showMessage then sends it or marks it pending when there is no network. The
                    // second setJsonData sets the same json again.
                    saveMessage(message, false);
                    GroupChatQueueManager.getInstance().scheduleRefresh();
                    message.setJsonData(json);
                    showMessage(message);
                }

            }
        } else if (requestCode == 1132) {
            if (intent != null) {
                // Each string becomes a width-12 message, which createMessage saves and queues and
                // showMessage then sends.
                ArrayList<String> msgs = intent.getStringArrayListExtra("c_m_list");
                for (String msg : msgs) {
                    ChatMessage message = createMessage(12, msg,
                            false);
                    showMessage(message);

                }
            }
        } else if (requestCode == 1017) {
            // When the settings screen returns m_leave_info true, the activity finishes; otherwise
            // the background is reloaded.
            Logger.log("ACTION_CHANGE_BACKGROUND : status = " + (intent != null && intent.getBooleanExtra("m_leave_info", false)));
            if (intent != null && intent.getBooleanExtra("m_leave_info", false)) {
                getActivity().finish();
            } else {

                loadBackground();

            }
        }
    }


    /**
     * Does nothing until both the adapter and the RecyclerView exist. Then it makes the layout
     * stack from the end and smooth-scrolls to position 0.
     */
    final void scrollToBottomIfReady() {
        if (groupAdapter != null && recyclerView != null) {
            layoutManager.setStackFromEnd(true);
            recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, 0);
            Logger.debug("searchAndSendSeenRequest", "Scrolled bottom Called");
        }
    }

    /**
     * Posts ScrollUpRunnable to the RecyclerView; exceptions, such as one from a null view, are
     * ignored.
     */
    public void scrollToBottomDelayed() {
        try {
            recyclerView.post(new ScrollUpRunnable(this));
        } catch (Exception e) {
        }
    }


    /**
     * Hides the sticky date header when the whole list is visible, and otherwise shows the title
     * of the bubble at the last visible position. With 10 items, first 0 and last 9 hide it; first
     * 3 and last 12 show item 12's title. When lastVisiblePosition is 0 but the list is not fully
     * visible, neither branch runs and the header keeps its state. Exceptions are ignored.
     */
    @Override
    protected void onScrolled() {
        int listCount = 0;
        if (chatItems != null) {
            listCount = chatItems.size();
        }
        try {
            if (firstVisiblePosition == 0 && (lastVisiblePosition + 1) >= listCount) {
                chatListView.getmSticktyDateHeadingTV().setVisibility(View.GONE);
            } else if (lastVisiblePosition > 0) {
                chatListView.getmSticktyDateHeadingTV().setVisibility(View.VISIBLE);
                chatListView.getmSticktyDateHeadingTV().setText(chatItems.get(lastVisiblePosition).getBubble().getTitle());
            }
        } catch (Exception e) {
        }
    }


    /**
     * Resets the shared queue manager before anything is queued and registers this fragment with
     * the three event sources. The user id is read before readArguments builds the adapter and
     * starts loading. The draft saved in onDestroy is restored with the cursor at its end; an
     * empty draft leaves the input unchanged.
     */
    @Override
    protected void initChatUi() {
        GroupChatQueueManager.getInstance().reset();
        CommunicationProvider.getInstance().registerListener(authActionIds, this);
        ChatEventListener.getInstance().addListener(this);
        ActivityRegistry.getInstance().register(eventIds, this);
        userId = UserSession.getInstance(App.getAppContext()).getUserId();
        readArguments();
        loadBackground();
        typingUsers = new ArrayList<>();
        groupDataHelper = new GroupChatDao();
        String draft = ChatBackgroundPrefs.getNotSentMessage(tId);
        if (draft != null && draft.length() > 0) {
            messageInput.setText(draft);
            messageInput.setSelection(draft.length());
        }


    }

    /**
     * Sets up the chat for the tid argument. When not opened from a push, it requests the member
     * list only when the stored member count is 0 and ChatManager has not registered the group.
     * When opened from a push, it starts AuthRegisterService if it is not running and, for an
     * unregistered group, requests history from the packet id and sequence in the arguments. A
     * non-numeric or missing sequence makes parseInt throw, which is caught and printed.
     */
    private void readArguments() {

        ThemeConstants.applyOverscrollTint(getActivity().getApplicationContext());

        tId = getArguments().getLong("tid", 0L);
        comesFromPush = getArguments().getBoolean("is_comesfrom_push", false);
        Logger.debug("GroupTesting", "GroupTest sTid" + tId + "   ");
        boolean registered = ChatManager.getInstance().isGroupRegistered(tId);
        if (!comesFromPush) {
            try {
                if (new GroupChatDao().getTag(tId).getMemberCount() == 0 && !registered) {
                    AuthServerRequests.sendGroupMembersRequest(tId);
                }
            } catch (Exception e) {

            }
        } else {
            try {

                if (!App.isServiceRunning(AuthRegisterService.class, getActivity())) {
                    Logger.debug(tag, "startService");
                    getActivity().startService(new Intent(getActivity(), AuthRegisterService.class));
                }

                if (!registered) {
                    TextCount lastMessage = new TextCount();
                    lastMessage.setPacketId(getArguments().getString(JsonKeys.PACKET_ID));
                    lastMessage.setSequence(Integer.parseInt(getArguments().getString(JsonKeys.SEQUENCE)));
                    ChatManager.getInstance().requestGroupHistory(tId, lastMessage.getPacketId(), lastMessage.getSequence(), 0L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // initViews runs before the adapter and queue manager are set up, and the loading thread
        // starts only after both exist, since loadMessages calls groupAdapter.isSelectionMode.
        storedMessageCount = chatDataManager.countGroupMessages(tId);

        pendingCount = storedMessageCount;
        initViews();


        groupAdapter = new ChatHistoryAdapter(tId, draftMessage, this, this, getActivity());
        GroupChatQueueManager.getInstance().setup(tId, this, groupAdapter, chatListView);
        Thread thread = new Thread(new LoadMessagesAndScrollRunnable(this));
        thread.start();


        // When chatType is stateOne and initialMessage is set, FragmentRefreshTask is posted to
        // run after 1000 ms.
        if (chatType == ChatConstants.stateOne) {
            if (initialMessage != null) {
                delayHandler.postDelayed(new FragmentRefreshTask(this), 1000L);
            }
        }
    }

    /**
     * Returns true only when it actually closed an open emoticon panel; its callers hide the soft
     * keyboard only when it returns false.
     */
    boolean hideEmoticonPanel(boolean refresh) {
        boolean status = false;
        if (emoticonManager.isPanelOpen()) {
            emoticonManager.closePanel(refresh);
            status = true;
        }

        return status;
    }

    public void hideKeyboard() {
        updateEmoticonButtons();
        if (!hideEmoticonPanel(false)) {
            AppUtils.hideKeyboard(App.getAppContext(), messageInput);
        }
    }

    /**
     * Every control gets this fragment as its click listener, so onClick tells them apart by view
     * id. messageInput and mediaPicker are created here, so code that uses them must run after
     * initViews.
     */
    private void initViews() {

        initHeader();

        initDialogAndViews();

        emoticonButton.setOnClickListener(this);
        sendButton = (ImageButton) rootView.findViewById(R.id.sendBtn);
        sendButton.setOnClickListener(this);

        typingStatus = (TextView) rootView.findViewById(R.id.typing_statusS);

        cameraButton = (ImageButton) rootView.findViewById(R.id.cameraBtn);
        cameraButton.setOnClickListener(this);

        topPanel = (RelativeLayout) rootView.findViewById(R.id.topPannel_group);
        ImageView play = (ImageView) rootView.findViewById(R.id.ivPlay);
        play.setOnClickListener(this);

        LinearLayout keybordHider = (LinearLayout) rootView.findViewById(R.id.chat_right_panel);
        keybordHider.setOnClickListener(this);
        emoticonKeyboardButton = (ImageButton) rootView.findViewById(R.id.emoticon_keyboard_Btn);
        emoticonKeyboardButton2 = (ImageButton) rootView.findViewById(R.id.emoticon_keyboard_Btn2);
        emoticonKeyboardButton.setOnClickListener(this);
        emoticonKeyboardButton2.setOnClickListener(this);
        recyclerView.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
        recyclerView.setOnTouchListener(new KeyboardHideTouchListener(this));

        messageInput = (RingIdEditText) rootView.findViewById(R.id.chatMessage);
        messageInput.addTextChangedListener(new ChatTextWatcher(this));
        mediaPicker = new StickerEmoticonPanel(getActivity(), this);
        swipeRefreshLayout.setOnRefreshListener(new RefreshListener(this));
        messageInput.setOnTouchListener(new TouchListener(this));


    }

    /**
     * The settings button gets the group settings icon and the presence dot is hidden; the back
     * button is hidden on tablets. The group name and cover image load last, after every header
     * view has been found.
     */
    private void initHeader() {

        friendName = (TextView) rootView.findViewById(R.id.friendName);
        notificationCounter = (TextView) rootView.findViewById(R.id.notification_counter);
        backButton = (ImageView) rootView.findViewById(R.id.back_button);
        if (isTablet) {
            backButton.setVisibility(View.GONE);
        }
        userImage = (ProfileImageView) rootView.findViewById(R.id.userImage_second);
        userImage.setOnClickListener(this);

        ImageButton call = (ImageButton) rootView.findViewById(R.id.chat_call_friend);
        call.setOnClickListener(this);


        ImageButton video = (ImageButton) rootView.findViewById(R.id.chat_video_friend);
        video.setOnClickListener(this);

        ImageButton profile = (ImageButton) rootView.findViewById(R.id.chat_settings_friend);
        profile.setOnClickListener(this);
        ((ImageButton) rootView.findViewById(R.id.chat_settings_friend)).setImageResource(R.drawable.group_settings);
        ((ImageButton) rootView.findViewById(R.id.chat_settings_friend)).setBackgroundResource(R.drawable.chat_btn_bg_selector);
        ((ImageView) rootView.findViewById(R.id.presence_status)).setVisibility(View.GONE);

        presenceStatus = (TextView) rootView.findViewById(R.id.presence_status_tv);

        friendName.setOnClickListener(this);
        presenceStatus.setOnClickListener(this);
        notificationCounter.setOnClickListener(this);
        ImageView back = (ImageView) rootView.findViewById(R.id.back_button);
        back.setOnClickListener(this);
        loadGroupName();
        loadCoverImage();
    }


    /**
     * Shows up to three first names and folds the rest into a count. With friends A, B, C, D and E
     * the label is "A, B, C & 2 Friends"; with A and B it is "A & B"; with none, the status view
     * is hidden.
     */
    final void updateMemberLabel() {
        members = new GroupChatDao().getMembers(tId);
        memberFriends = ChatUtils.buildContactList(members);

        String label = "";
        if (memberFriends.size() == 0) {
            presenceStatus.setVisibility(View.GONE);
            label = "";
        } else if (memberFriends.size() == 1) {
            presenceStatus.setVisibility(View.VISIBLE);
            label = memberFriends.get(0).getFirstName();
        } else if (memberFriends.size() == 2) {
            presenceStatus.setVisibility(View.VISIBLE);

            label = memberFriends.get(0).getFirstName() + " & " + memberFriends.get(1).getFirstName();
        } else if ((memberFriends.size() == 3)) {
            presenceStatus.setVisibility(View.VISIBLE);
            label = memberFriends.get(0).getFirstName() + ", " + memberFriends.get(1).getFirstName() + " & " + memberFriends.get(2).getFirstName();

        } else {
            presenceStatus.setVisibility(View.VISIBLE);
            label = memberFriends.get(0).getFirstName() + ", " + memberFriends.get(1).getFirstName() + ", " + memberFriends.get(2).getFirstName()
                    + " & " + (memberFriends.size() - 3) + " Friends";
        }

        presenceStatus.setText(label);
    }

    /**
     * Uses the stored tag name when the group has one, and otherwise the literal text Group.
     */
    public void loadGroupName() {
        GroupChatDao groupDataHelper = new GroupChatDao();
        if (groupDataHelper.hasTag(tId)) {
            groupName = groupDataHelper.getTagName(tId);
        } else {
            groupName = "Group";
        }
        friendName.setText("" + groupName);
    }


    /**
     * The stored cover path is appended to the fallback CDN base URL. The default group cover
     * shows while loading and on error.
     */
    final void loadCoverImage() {

        GroupChatDao groupDataHelper = new GroupChatDao();
        String coverUrl = groupDataHelper.getTagImage(tId);

        ProfileImageTarget viewTarget = new ProfileImageTarget(this, userImage);

        Glide.with(App.getAppContext())
                .load(MediaUrls.getFallbackCdnUrl() + coverUrl)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.group_chat_cover_image)
                .error(R.drawable.group_chat_cover_image)
                .into(viewTarget);


    }

    /**
     * Stops audio and resets the shared queue manager. The home screen is opened only when this
     * activity is the task root, and the activity itself is not finished here.
     */
    private void exitChat() {
        AudioMessageViewCreator.stopAudio();
        GroupChatQueueManager.getInstance().reset();
        if (getActivity().isTaskRoot()) {
            ProfileActivity.startHome(getActivity());
        }
    }

    /**
     * The trimmed input is saved as the group's draft even when empty, which replaces an older
     * draft with one that initChatUi will not restore. Listeners are unregistered with the same
     * arrays used to register them, pending delayed posts are dropped, and the recorder is
     * released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        String draft = messageInput.getText().toString().trim();
        if (draft != null) {
            ChatBackgroundPrefs.setNotSentMessage(tId, draft);
        }

        AudioMessageViewCreator.stopAudio();
        CommunicationProvider.getInstance().unregisterListener(authActionIds, this);
        ActivityRegistry.getInstance().unregister(eventIds, this);
        ChatEventListener.getInstance().removeListener(this);
        delayHandler.removeCallbacksAndMessages(null);
        mediaPicker.releaseRecorder();
    }

    /**
     * Hands the whole batch of unseen items to the queue manager.
     */
    @Override
    protected void showUnseenItems(ArrayList<ChatItem> items) {
        GroupChatQueueManager.getInstance().markFirstUnread(items);
    }

    /**
     * Sends a seen request for one message at most once. A message already at height 3 is skipped;
     * otherwise its height is set to 3 in memory and in the database before the request with that
     * single packet id goes out. It returns false in every case.
     */
    @Override
    protected boolean handleSpecialMessage(ChatMessage message) {
        Logger.debug(tag, "sendSeenPacket");
        if (message.getHeight() != 3) {
            String MsgId = message.getThumbnail();
            message.setHeight(3);

            chatDataManager.updateGroupChatStatus(MsgId, 3);
            ArrayList<String> mList = new ArrayList<>();
            mList.add(message.getThumbnail());
            ChatManager.getInstance().sendGroupChatSeenRequest(mList, message);
        }
        return false;
    }

    /**
     * With a network, packet type 64 goes out as an edit and anything else as a new message.
     * Without one, the database status becomes 104 and the matching list item is set to height 104
     * and queued as an update; if there is no matching item, the message itself is queued as a new
     * item. A width-3 message then swaps the send button for the camera button.
     */
    @Override
    public void showMessage(ChatMessage message) {


        if (NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            if (message.getPacketType() == 64) {
                ChatManager.getInstance().sendEditGroupChat(message);
            } else {
                ChatManager.getInstance().sendGroupChat(message);
            }
        } else {
            ChatItem item = new ChatItem();
            item.setMessage(message);
            int index = ChatListHelper.findMatchingIndex(item, chatItems);
            chatDataManager.updateGroupChatStatus(message.getThumbnail(), 104);
            if (index != -1) {
                chatItems.get(index).getMessage().setHeight(104);
                chatItems.get(index).setPosition(4);
                GroupChatQueueManager.getInstance().addToUpdateQueue(chatItems.get(index));
                GroupChatQueueManager.getInstance().scheduleRefresh();
            } else {
                message.setHeight(104);

                ChatItem newItem = new ChatItem();
                newItem.setMessage(message);
                newItem.setPosition(4);
                GroupChatQueueManager.getInstance().addNewMessage(newItem);
            }
        }
        if (message.getWidth() == 3) {
            sendButton.setVisibility(View.GONE);
            cameraButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each message created here gets a fresh packet id and packet type 63.
     */
    @Override
    protected ChatMessage createMessage(int messageType, String json, boolean saveOnly) {
        return createChatMessage(ChatManager.getInstance().generatePacketId(), messageType, 63, json, saveOnly);
    }

    /**
     * The ChatMessage setters carry other roles here: width holds the message type, messageId the
     * group id, serverTime the sender id, thumbnail the packet id and readTime the packet's time.
     * Height starts at 102. saveOnly is passed on as saveMessage's second argument, and a refresh
     * is scheduled after the insert is queued.
     */
    private ChatMessage createChatMessage(PacketTimeId packetId, int messageType, int sortOrder, String json, boolean saveOnly) {
        Logger.debug("LINK_MESSAGE", "updateChatVector>>>" + messageType + ":message" + json);
        ChatMessage message = new ChatMessage();

        message.setPacketType(sortOrder);
        message.setWidth(messageType);
        message.setMessageId(tId);
        message.setServerTime(userId);
        message.setJsonData(json);
        message.setThumbnail(packetId.getPacketId());
        message.setHeight(102);
        message.setOutgoing(true);
        message.setReadTime(packetId.getTime1970());
        saveMessage(message, saveOnly);

        GroupChatQueueManager.getInstance().scheduleRefresh();
        return message;
    }

    /**
     * Takes the same steps as addMessage(ChatMessage, boolean) in the opposite order: the list
     * item is queued first and the database save runs last, so an exception while building the
     * item also skips the save. Exceptions are swallowed.
     */
    public void saveMessage(ChatMessage item, boolean refresh) {
        try {

            if (chatItems == null) {
                chatItems = new Vector<>();
                GroupChatQueueManager.getInstance().setMessages(chatItems);
            }

            if (chatItems != null) {
                ChatItem msgItem = ChatUserVectorCreator.makeChatItem(item, this, this, groupAdapter.isSelectionMode());
                msgItem.setPosition(3);
                GroupChatQueueManager.getInstance().addToInsertQueue(msgItem);
            }
            chatDataManager.saveMessage(item);
        } catch (Exception e) {
        }


    }


    /**
     * Completes a message once its content is known: it stores the json and type and saves. With a
     * network it sends the message as an edit or a new message and queues the matching item as an
     * update. Without one, it follows the same pending path as showMessage. isSending is cleared
     * in both cases, which lets the next link message through.
     */
    @Override
    public void addMessage(int messageType, String message, ChatMessage item) {
        item.setJsonData(message);
        item.setWidth(messageType);
        ChatSmsDatabase.getInstance().saveMessage(item);

        if (NetworkUtils.isNetworkAvailable(App.getAppContext())) {
            if (item.getPacketType() == 64) {
                ChatManager.getInstance().sendEditGroupChat(item);
            } else {
                ChatManager.getInstance().sendGroupChat(item);
            }
            ChatItem messageItem = new ChatItem();
            messageItem.setMessage(item);
            int index = ChatListHelper.findMatchingIndex(messageItem, chatItems);
            if (index != -1) {
                chatItems.get(index).setPosition(6);
                GroupChatQueueManager.getInstance().addToUpdateQueue(chatItems.get(index));
                GroupChatQueueManager.getInstance().scheduleRefresh();
            }

        } else {
            ChatItem messageItem = new ChatItem();
            messageItem.setMessage(item);
            int index = ChatListHelper.findMatchingIndex(messageItem, chatItems);
            chatDataManager.updateGroupChatStatus(item.getThumbnail(), 104);
            if (index != -1) {
                chatItems.get(index).getMessage().setHeight(104);
                chatItems.get(index).setPosition(4);
                GroupChatQueueManager.getInstance().addToUpdateQueue(chatItems.get(index));
                GroupChatQueueManager.getInstance().scheduleRefresh();
            } else {
                item.setHeight(104);

                ChatItem newItem = new ChatItem();
                newItem.setMessage(item);
                newItem.setPosition(4);
                GroupChatQueueManager.getInstance().addNewMessage(newItem);
            }
        }

        isSending = false;
    }

    /**
     * This runs only when the screen is on and unlocked, the fragment is resumed and the list is
     * not empty. It marks unseen incoming messages one by one in list order.
     */
    @Override
    public void onReachedTop() {
        if (!MediaHelper.isScreenLockedOrOff() && isResumed && chatItems != null && chatItems.size() > 0) {
            int lastIndex = chatItems.size() - 1;
            for (int i = 0; i <= lastIndex; i++) {
                ChatMessage message = chatItems.get(i).getMessage();
                long fId = message.getServerTime();
                if (fId != 0 && fId != UserSession.getInstance(App.getAppContext()).getUserId()) {
                    // stops at the first message that is already seen or cannot be marked seen
                    if (message.getHeight() == 3 || message.getWidth() == 1 || !isSeenableType(message)) {
                        // This leaves the method rather than skipping the message, so later
                        // messages stay unseen until another call. Messages from this user are
                        // passed over without stopping.
                        return;
                    }
                    // Unlike sendSeenRequests, this sends one request per message.
                    handleSpecialMessage(message);
                }
            }
        }
    }

    /**
     * Only widths 2, 3, 5, 12 and 15 count. A width-7 message, for example, returns false, which
     * ends the walk in onReachedTop.
     */
    protected boolean isSeenableType(ChatMessage message) {

        boolean result = false;

        switch (message.getWidth()) {
            case 2:
            case 3:
            case 5:
            case 12:
            case 15:
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void onFinished() {
        updateEmoticonButtons();
    }

    @Override
    public void onChatStart() {

    }

    @Override
    public void onChatLoaded() {

    }

    @Override
    public void onChatStop() {

    }

    @Override
    public void onChatItemSelected(ChatMessage item) {

    }

    /**
     * Handles server packets for this group only; a packet whose messageId differs from tId is
     * ignored. Work that touches views is posted with runOnUiThread.
     */
    @Override
    public void onMessageUpdate(int actionId, ChatMessage messageItem) {

        messageItem.getWidth();
        if (messageItem.getMessageId() == tId) {
            switch (actionId) {
                case -101:
                    GroupChatMessageHandler.markMessageSent(chatItems, messageItem, this, groupAdapter);
                    break;

                case 46:
                case 47: {
                    GroupChatMessageHandler.addOutgoingMessage(messageItem, this, chatItems, groupAdapter, chatListView);

                    int mactype = messageItem.getWidth();
                    getActivity().runOnUiThread(new ScrollActionRunnable(this, mactype));
                    break;
                }

                case 51:
                case 54:
                case 55:
                case 56:
                    GroupChatMessageHandler.addSentMessage(messageItem, this, chatItems, groupAdapter, chatListView);
                    break;

                case 53: {
                    ArrayList<Long> spammedList = messageItem.getRecipientIds();
                    // A 53 packet that names the current user among its recipient ids reloads the
                    // chat; otherwise only the member label is refreshed. In both cases the packet
                    // is then added to the list.
                    if (spammedList != null && spammedList.contains(userId)) {
                        getActivity().runOnUiThread(new ReloadRunnable(this));
                    } else {
                        getActivity().runOnUiThread(new MemberLabelRunnable(this));
                    }
                    GroupChatMessageHandler.addSentMessage(messageItem, this, chatItems, groupAdapter, chatListView);
                    break;
                }

                case 61:
                    GroupChatMessageHandler.noOpStart();
                    break;

                case 62:
                    try {
                        // The name shown comes from the group member record, or from the contact
                        // when there is no member record; failures are ignored.
                        MemberDTO memberDTO = groupDataHelper.getMember(tId, messageItem.getServerTime());
                        final String fullName = memberDTO != null ? memberDTO.getFullName() : Profile.nameOf(MediaHelper.getContact(messageItem.getServerTime()));
                        getActivity().runOnUiThread(new ShowMessageRunnable(this, fullName));
                    } catch (Exception e) {
                    }
                    break;

                case 63:
                    // ClearAndHideRunnable is posted before the incoming message is inserted, and
                    // only while the fragment is attached.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new ClearAndHideRunnable(this));
                    }
                    GroupChatMessageHandler.insertIncomingMessage(chatItems, chatListView, groupAdapter, messageItem, this);
                    break;

                case 64:
                    GroupChatMessageHandler.updateEditedMessage(chatItems, messageItem, this, groupAdapter);
                    break;

                case 68:
                    GroupChatMessageHandler.markMessageDelivered(chatItems, messageItem, this);
                    break;

                case 69:
                    GroupChatMessageHandler.markMessagePending(chatItems, messageItem, this);
                    break;

                case 70:
                    GroupChatMessageHandler.markMessageSeen(chatItems, messageItem, this);
                    break;

                case 72:
                    if (chatItems != null) {
                        GroupChatMessageHandler.deleteMessages(messageItem, chatItems, groupAdapter, this, chatListView);
                    }
                    break;

                case 73:
                    Logger.debug("DELETE_CHAT", tag + "ChatConstants.GROUP_TO_MEMBER.CHAT_MESSAGE_DELETE_CONFIRMATION");
                    GroupChatMessageHandler.removeMessages(messageItem, chatItems, groupAdapter, this, chatListView);
                    break;

                case 78:
                    // The status is set to 3 only while GroupChatActivity is the top activity.
                    if (ActivityTracker.getTopActivityName(getActivity()).equals(GroupChatActivity.class.getCanonicalName())) {
                        chatDataManager.updateGroupChatStatus(messageItem.getThumbnail(), 3);
                        GroupChatMessageHandler.markMessageSeen(chatItems, messageItem, this);
                    }
                    break;

                case 106:
                    GroupChatMessageHandler.noOpClear();
                    break;

                case 111:
                    GroupChatMessageHandler.loadHistory(chatItems, groupAdapter, messageItem, this);
                    break;

                case 113:
                    getActivity().runOnUiThread(new GroupStateRunnable(this));
                    break;

                case 1005:
                    GroupChatMessageHandler.noOpReset();
                    break;

                default:

                    break;

            }

        }

    }


    /**
     * Adds the user to typingUsers when the name is new and builds the header. Starting empty, A
     * gives "A is typing..."; B then gives "A and B are typing..."; A again keeps that text; C
     * then gives "3 users are typing...". From three names on, only the count is shown.
     */
    String buildTypingText(String typingUser) {

        String header = "";


        switch (typingUsers.size()) {
            case 0:
                typingUsers.add(typingUser);
                header = typingUsers.get(0) + " is typing...";
                break;

            case 1:
                if (typingUsers.contains(typingUser)) {
                    header = typingUsers.get(0) + " is typing...";
                } else {
                    typingUsers.add(typingUser);
                    header = typingUsers.get(0) + " and " + typingUsers.get(1) + " are typing...";
                }
                break;
            case 2:
                if (typingUsers.contains(typingUser)) {
                    header = typingUsers.get(0) + " and " + typingUsers.get(1) + " are typing...";
                } else {
                    typingUsers.add(typingUser);
                    header = typingUsers.size() + " users are typing...";
                }
                break;

            default:
                if (!typingUsers.contains(typingUser)) {
                    typingUsers.add(typingUser);

                }

                header = typingUsers.size() + " users are typing...";
                break;
        }
        return header;
    }

    public void cancelTypingUpdate() {

        if (typingHandler != null) {
            typingHandler.removeCallbacks(typingRunnable);
        }

    }


    /**
     * Simulates a click on the first visible of the send button, the camera button and the second
     * emoticon-keyboard button, in that order. When the send button is visible, this sends the
     * typed text.
     */
    public void hideOpenPanel() {
        if (sendButton.getVisibility() == View.VISIBLE) {
            onClick(sendButton);
        } else if (cameraButton.getVisibility() == View.VISIBLE) {
            onClick(cameraButton);
        } else if (emoticonKeyboardButton2.getVisibility() == View.VISIBLE) {
            onClick(emoticonKeyboardButton2);
        }
    }


    /**
     * Posts FinishRunnable 300 ms later on delayHandler, so onDestroy can still cancel it.
     */
    public void resetKeyboardDelayed() {
        delayHandler.postDelayed(new FinishRunnable(this), 300L);
    }

    /**
     * Tells apart, by view id, all the controls wired in initViews, initHeader and
     * initDialogAndViews.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Both the notification counter and the back arrow leave the chat.
            case R.id.notification_counter:
            case R.id.back_button:
                exitChat();
                resetKeyboardDelayed();
                break;
            case R.id.friendName:
            case R.id.presence_status_tv:
                ChatNavigator.showGroupFriendListDialog(getActivity(), tId, 0, groupName);
                break;
            case R.id.userImage_second:
            case R.id.chat_settings_friend: {
                // The settings screen opens only when the stored member count is 0, and its result
                // comes back under request code 1017.
                if (new GroupChatDao().getTag(tId).getMemberCount() == 0) {
                    Intent intent = new Intent(getActivity(),
                            GroupChatSettingsActivity.class);
                    intent.putExtra("tid", tId);
                    startActivityForResult(intent, 1017);
                    getActivity().overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
                }
            }
            break;
            case R.id.chat_call_friend:
                ChatNavigator.showGroupFriendListDialog(getActivity(), tId, 1, getResources().getString(R.string.choose_contact));
                break;
            case R.id.chat_video_friend:
                ChatNavigator.showGroupFriendListDialog(getActivity(), tId, 2, getResources().getString(R.string.choose_contact));
                break;

            // Switches the panel to emoticons. If the second keyboard button is showing, it is
            // swapped back to the camera button. The list stops stacking from the end, the
            // emoticon panel opens, and GroupEmoticonBarRunnable runs 200 ms later. The emoticon
            // button is swapped for its keyboard button and the input takes focus.
            case R.id.emoticon_Btn:
                if (emoticonKeyboardButton2.getVisibility() == View.VISIBLE) {
                    emoticonKeyboardButton2.setVisibility(View.GONE);
                    cameraButton.setVisibility(View.VISIBLE);
                }

                layoutManager.setStackFromEnd(false);
                mediaPicker.showEmoticonPanel();
                delayHandler.postDelayed(new GroupEmoticonBarRunnable(this), 200L);
                emoticonButton.setVisibility(View.GONE);
                emoticonKeyboardButton.setVisibility(View.VISIBLE);
                messageInput.setFocusableInTouchMode(true);
                messageInput.requestFocus();
                emoticonManager.prepareLayout();

                emoticonManager.showPanel(emoticonLayout, mediaPicker);
                break;

            case R.id.emoticon_keyboard_Btn:
                emoticonButton.setVisibility(View.VISIBLE);
                emoticonKeyboardButton.setVisibility(View.GONE);
                hideEmoticonKeyboard();
                break;

            case R.id.chat_right_panel:

                hideOpenPanel();

                break;

            case R.id.sendBtn:
                sendTextMessage();
                break;
            // Swaps the camera button for the second keyboard button and restores the emoticon
            // button if its keyboard counterpart was showing, then opens the file-transfer panel.
            case R.id.cameraBtn:
                cameraButton.setVisibility(View.GONE);
                emoticonKeyboardButton2.setVisibility(View.VISIBLE);
                if (emoticonKeyboardButton.getVisibility() == View.VISIBLE) {
                    emoticonKeyboardButton.setVisibility(View.GONE);
                    emoticonButton.setVisibility(View.VISIBLE);
                }
                openCameraPanel();
                break;
            case R.id.emoticon_keyboard_Btn2:
                emoticonKeyboardButton2.setVisibility(View.GONE);
                cameraButton.setVisibility(View.VISIBLE);
                hideEmoticonKeyboard();
                break;
            case R.id.ivPlay:
                // Stored per group, so the top panel stays hidden on later resumes.
                ChatBackgroundPrefs.setTopPanelHidden(tId, true);
                topPanel.setVisibility(View.GONE);
                break;
            // Unpins every message in the list, resets select-all and hides the multi-delete
            // panel.
            case R.id.cross_image:
                for (int i = 0; i < chatItems.size(); i++) {
                    chatItems.get(i).getMessage().setPinned(false);
                }
                allSelected = false;
                hideMultiDeletePanel();
                break;

            case R.id.select_all_text:
                toggleSelectAll();

                break;
            case R.id.tv_unread:
                // Hides the unread marker and scrolls to the bottom.
                unreadText.setVisibility(View.GONE);
                scrollToBottom();
                break;

            default:
                break;
        }

    }

    /**
     * Clears the adapter selection and swaps the multi-delete bar back to the text input. It does
     * nothing before the adapter exists.
     */
    private void hideMultiDeletePanel() {
        if (groupAdapter != null) {

            groupAdapter.clearSelection();
            editTextContainer.setVisibility(View.VISIBLE);
            multiDeleteContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the progress dialog and wires the multi-delete bar to this fragment's click handling.
     */
    private void initDialogAndViews() {
        progressDialog = new Dialog(getActivity());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.progressbar_pop_up);

        editTextContainer = (LinearLayout) rootView.findViewById(R.id.chat_edit_text_container);
        multiDeleteContainer = (RelativeLayout) rootView.findViewById(R.id.multi_delete_container);
        TextView crossImage = (TextView) rootView.findViewById(R.id.cross_image);
        deleteImage = (ImageView) rootView.findViewById(R.id.delete_image);
        selectAllText = (TextView) rootView.findViewById(R.id.select_all_text);

        // disable delete show initially
        deleteImage.setEnabled(false);
        deleteImage.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        crossImage.setOnClickListener(this);


    }

    /**
     * Shows the file-transfer panel in the same emoticonLayout that the emoticon panel uses.
     */
    private void openCameraPanel() {
        mediaPicker.showFileTransferPanel();
        emoticonManager.showPanel(emoticonLayout, mediaPicker);
        emoticonManager.prepareLayout();
    }

    /**
     * Selecting all pins and refreshes every message; deselecting unpins every message without
     * refreshing it. Each item is queued as an update, and one refresh is scheduled after the
     * loop.
     */
    public void toggleSelectAll() {
        if (!allSelected) {
            for (int i = 0; i < chatItems.size(); i++) {
                chatItems.get(i).getMessage().setPinned(true);
                chatItems.get(i).refresh();
                chatItems.get(i).setPosition(6);
                GroupChatQueueManager.getInstance().addToUpdateQueue(chatItems.get(i));
            }
            selectAllText.setText(getResources().getString(R.string.deselect_all));
            allSelected = true;
        } else {
            selectAllText.setText(getResources().getString(R.string.select_all));
            for (int i = 0; i < chatItems.size(); i++) {
                chatItems.get(i).getMessage().setPinned(false);
                chatItems.get(i).setPosition(6);
                GroupChatQueueManager.getInstance().addToUpdateQueue(chatItems.get(i));
            }
            allSelected = false;
        }
        GroupChatQueueManager.getInstance().scheduleRefresh();
    }


    /**
     * Trims the input and appends one space, so draftText and the sent text end with a space. Text
     * that is empty after trimming only shows a toast. An emoticon symbol makes the type 3, and
     * anything else 2. When a URL is found, the message goes through sendMessageOfType for link
     * data, and in new-message mode the type is forced back to 2, so a smiley next to a URL is
     * sent as type 2. Without a URL it goes through sendByType, and edit mode switches back to
     * new-message mode afterwards.
     */
    private void sendTextMessage() {
        String message = messageInput.getText().toString().trim();
        message = message.concat(" ");
        draftText = message;
        // The check that matters is the trimmed byte length, so input of only spaces counts as
        // empty.
        if (message != null && message.trim().getBytes().length > 0) {
            boolean isEmoticon = EmoticonCache.containsSymbol(message);
            int mesgStatus = 2;
            boolean isUrl = false;
            if (isEmoticon) {
                mesgStatus = 3;
            }
            if ((LinkParser.findUrl(message) != null)) {
                isUrl = true;
                if (messageMode != 2) {
                    mesgStatus = 2;
                }
            }
            if (!isUrl) {
                sendByType(messageMode, message, mesgStatus);
                if (messageMode == 2) {
                    messageMode = 1;
                }
            } else {
                sendMessageOfType(mesgStatus, message);
            }
            messageInput.setText("");
        } else
            Toast.makeText(App.getAppContext(),
                    getResources().getString(R.string.enter_message),
                    Toast.LENGTH_SHORT).show();
    }

    /**
     * Link messages go out in two steps: this method builds or picks the message, and
     * requestLinkMetaData follows. In new-message mode, createMessage saves and queues it. In edit
     * mode, selectedMessage switches to packet type 64 with draftText as its text, and its list
     * item is queued for update. isSending is set before the request and cleared only by
     * addMessage(int, String, ChatMessage), so a second link message in the meantime only shows a
     * wait toast.
     */
    private void sendMessageOfType(int mesgStatus, String json) {
        ChatMessage message = null;
        if (!isSending) {
            if (messageMode == 1) {
                message = createMessage(mesgStatus, json, true);
            } else if (messageMode == 2) {
                message = selectedMessage;
                message.setPacketType(64);
                selectedMessage.setJsonData(draftText);
                messageMode = 1;
                for (int i = 0; i < chatItems.size(); i++) {
                    if (chatItems.get(i).getMessage().getThumbnail().equals(selectedMessage.getThumbnail())) {
                        chatItems.get(i).setPosition(6);
                        GroupChatQueueManager.getInstance().addToUpdateQueue(chatItems.get(i));
                        GroupChatQueueManager.getInstance().scheduleRefresh();
                        break;
                    }
                }
            }
            isSending = true;
            if (message != null)
                requestLinkMetaData(draftText, message);
        } else {
            Toast.makeText(App.getAppContext(), getString(R.string.wait_link_message), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Public entry to the link-metadata request for a message that is already built.
     */
    public void packMessage(String json, ChatMessage item) {
        requestLinkMetaData(json, item);

    }

    /**
     * Edits selectedMessage in place. With no selected message, it shows the enter-message toast.
     * When shouldSave is false and the text equals the current jsonData, it shows the
     * enter-different-message toast. Otherwise it sets packet type 64 and the new type, sends
     * through showMessage, saves, and queues the first list item with the same packet id for
     * refresh.
     */
    private void updateTextMessage(boolean shouldSave,
                                   String json, int mesgStatus) {
        if (selectedMessage == null) {
            Toast.makeText(App.getAppContext(),
                    getResources().getString(R.string.enter_message),
                    Toast.LENGTH_SHORT).show();
        } else {
            if (shouldSave || !json.equals(selectedMessage.getJsonData())) {
                selectedMessage.setJsonData(json);
                selectedMessage.setPacketType(64);
                selectedMessage.setWidth(mesgStatus);
                showMessage(selectedMessage);
                chatDataManager.saveMessage(selectedMessage);
                int i = 0;
                for (i = 0; i < chatItems.size(); i++) {
                    if (chatItems.get(i).getMessage().getThumbnail().equals(selectedMessage.getThumbnail())) {
                        chatItems.get(i).refresh();
                        chatItems.get(i).setPosition(6);
                        GroupChatQueueManager.getInstance().addToUpdateQueue(chatItems.get(i));
                        GroupChatQueueManager.getInstance().scheduleRefresh();
                        break;
                    }
                }

            } else {
                Toast.makeText(App.getAppContext(),
                        getResources().getString(R.string.enter_different_message),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Mode 1 creates and sends a new message, and mode 2 edits selectedMessage without forcing a
     * save; any other mode does nothing.
     */
    private void sendByType(int type, String message, int messageType) {
        switch (type) {
            case 1:
                showMessage(createMessage(messageType, message, false));
                break;

            case 2:
                updateTextMessage(false, message, messageType);
                break;
            default:
                break;
        }
    }

    /**
     * Switches the shared panel back to the soft keyboard through emoticonManager.
     */
    private void hideEmoticonKeyboard() {
        Logger.debug("emoticon_keyboard_Btn2", "4");
        emoticonManager.showKeyboard();

    }


    @Override
    public void onMessage(PacketInfo packet) {
    }

    /**
     * 5020 with an Integer payload selects that emoticon category on the UI thread. 5024 refreshes
     * the notification badge, and 5032 refreshes the sticker panel page when the panel exists.
     * Other ids are ignored.
     */
    @Override
    public void onResult(int resultId, Object data) {

        switch (resultId) {
            case 5020: {
                if (Integer.class.isInstance(data)) {
                    Integer id = (Integer) data;
                    Logger.warn(Logger.DEFAULT_TAG, "ACTION_STICKER_CHANGE_BASEDON_CATID?" + id);
                    getActivity().runOnUiThread(new EmoticonSelectRunnable(this, id));
                }
            }
            break;
            case 5024:
                getActivity().runOnUiThread(new NotificationCountRunnable(this));
                break;
            case 5032: {
                if (mediaPicker != null) {
                    mediaPicker.refreshCurrentPage();
                }
                break;
            }

            default:
                break;
        }

    }

    /**
     * The badge shows ChatCounter's size and is hidden at 0.
     */
    final void updateNotificationCount() {
        int count = ChatCounter.getInstance().size();
        Logger.debug("CHAT_NOTIFICATION", "count:" + count);
        if (count > 0) {
            notificationCounter.setVisibility(View.VISIBLE);
            notificationCounter.setText("" + count);
        } else {
            notificationCounter.setVisibility(View.GONE);
        }
    }

    /**
     * The name comes first from the friend list, then from the group member record, then from
     * MediaHelper.getUserName.
     */
    @Override
    public void onBindBubble(MessageViewHolder viewHolder, final ChatMessage message) {
        viewHolder.receiverName.setVisibility(View.VISIBLE);
        MemberDTO userDto = groupDataHelper.getMember(message.getMessageId(), message.getServerTime());
        long fId = message.getServerTime();

        String name;
        if (UserSession.getInstance(App.getAppContext()).isFriend(fId)) {
            name = UserSession.getInstance(App.getAppContext()).getProfile(fId).getFirstName();
        } else {
            name = userDto != null ? userDto.getFullName() : MediaHelper.getUserName(fId);
        }
        Logger.debug(tag, "setFriendProfileImage>fId:" + fId + ":" + name);
        viewHolder.receiverImage.setOnClickListener(new ContactClickListener(this, fId, name));
        viewHolder.receiverName.setText(name);


        // Images are cached per sender id. On API 11 and later, the load task runs on the thread
        // pool executor, so loads run in parallel instead of one after another.
        if (!profileBitmaps.containsKey(message.getServerTime())) {
            Logger.debug("GROUP_IMAGE", "setFriendProfileImage not contain:" + message.getServerTime());
            try {
                if (Build.VERSION.SDK_INT >= 11)
                    new GroupImageLoadTask(this, viewHolder, message, name).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else
                    new GroupImageLoadTask(this, viewHolder, message, name).execute();
            } catch (Exception e) {
            }
        } else {
            Logger.debug("GROUP_IMAGE", "setFriendProfileImage contain:" + message.getServerTime());
            Bitmap cached = profileBitmaps.get(message.getServerTime());
            viewHolder.receiverImage.setImageBitmap(cached);
        }

        // Width-8 bubbles also show the sender's name on the audio view.
        if (message.getWidth() == 8) {
            viewHolder.audioSenderName.setVisibility(View.VISIBLE);
            viewHolder.audioSenderName.setText(name);
        }
    }

    /**
     * iconTask picks the sender image view, and otherwise the receiver image view. The image path
     * is loaded with source disk caching into a BitmapCacheTarget built for that view and profile.
     */
    public void loadAvatar(String imagePath, MessageViewHolder holder, Profile profile, boolean iconTask) {

        CircleImageView view = iconTask ? holder.senderImage : holder.receiverImage;

        BitmapCacheTarget target = new BitmapCacheTarget(this, view, iconTask, profile,
                view);

        Glide.with(App.getAppContext())
                .load(imagePath)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                .into(target);

    }

    /**
     * Opens a profile only for members who are known contacts.
     */
    @Override
    public void openProfile(long memberId) {

        if (MediaHelper.getContact(memberId) != null) {
            MediaHelper.openFriendProfile(getActivity(), MediaHelper.getContact(memberId));
        }

    }

    @Override
    public void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onViewBound(MessageViewHolder holder, ChatMessage message) {

    }

    @Override
    public void onMessageDisplayed(ChatMessage messageItem) {
        if (messageItem != null) {
            handleSpecialMessage(messageItem);
        }
    }

    @Override
    public void stopMediaPlayback() {

    }

    @Override
    public void onConversationsLoaded(ArrayList<ConversationItem> conversations) {

    }

    @Override
    public void persistMessage(ChatMessage item) {
        ChatSmsDatabase.getInstance().saveMessage(item);
    }

    /**
     * Returns false when it only closed the emoticon panel and hid the keyboard, and true after
     * exitChat has run.
     */
    public boolean handleBackPress() {
        boolean handled = false;
        if (hideEmoticonPanel(false)) {
            AppUtils.hideKeyboard(App.getAppContext(), messageInput);
        } else {

            exitChat();

            handled = true;
        }

        return handled;
    }

    /**
     * The reported height is stored under kb_height in FeedPrefs.
     */
    @Override
    public void onItemChanged(int height) {
        StickerUtils.getDensity(App.getAppContext());
        FeedPrefs.putInt("kb_height", height);
    }

    @Override
    public void onMoveAnimated(long itemId, int from, int delta, int target) {
    }

    @Override
    public void onAddFinished() {
    }

    @Override
    public void onRemoveFinished() {
    }

    @Override
    public void onChangeFinished() {
    }

    @Override
    public void onMoveFinished() {
    }

    @Override
    public void onDispatchFinished() {
    }

    /**
     * Closes the progress dialog, parses the returned category JSON and opens
     * SingleStickerActivity with the category and its name.
     */
    @Override
    public void onSuccess(ApiResponse mApiResponse, int type) {
        dismissProgressDialog();
        StickerCategory category = StickerJsonParser.parseSingleCategory(mApiResponse.getJson().toString());
        Intent intent = new Intent(App.getAppContext(), SingleStickerActivity.class);
        intent.putExtra("Stickerfrom", SingleStickerActivity.FROM_STICKER);
        intent.putExtra("RingIdSticker", category);
        intent.putExtra("Stickertitle", category.getName());
        startActivity(intent);
    }

    @Override
    public void onFailure(ApiResponse mApiResponse, int type) {
    }

    /**
     * Queues the same empty redraw item as refresh, but without checking the adapter.
     */
    @Override
    public void onActionFinished() {
        ChatItem item = new ChatItem();
        item.setPosition(7);
        GroupChatQueueManager.getInstance().addToUpdateQueue(item);
        GroupChatQueueManager.getInstance().scheduleRefresh();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The dialog gets the message list and the start position, with CallingFrom set to true. It is
     * shown through the activity's support fragment manager, so the host must be an
     * AppCompatActivity.
     */
    public void showImagePager(ArrayList<ChatMessage> imageList, int pos, ArrayList<String> path, ArrayList<String> ids, int callingFrom) {

        android.support.v4.app.FragmentManager fragmentManager = ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportFragmentManager();

        ChatImageDialogFragment newFragment = new ChatImageDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("media_list", imageList);
        bundle.putInt("position", pos);
        bundle.putBoolean("CallingFrom", true);
        newFragment.setArguments(bundle);
        newFragment.show(fragmentManager, null);


    }

    /**
     * selectAll sets the select-all label and allSelected. selection enables the delete button,
     * which is disabled otherwise.
     */
    @Override
    public void onSelectionChanged(boolean selection, boolean selectAll) {
        if (selectAll) {
            selectAllText.setText(getResources().getString(R.string.deselect_all));
            allSelected = true;
        } else {
            selectAllText.setText(getResources().getString(R.string.select_all));
            allSelected = false;
        }
        if (selection) {
            deleteImage.setEnabled(true);
        } else {
            deleteImage.setEnabled(false);
        }
    }


    /**
     * A stored member count of 1 disables input and shows the group-left toast. Otherwise, fewer
     * than 2 counted members disables input but re-enables the settings button and shows the
     * minimum-members toast; 2 or more enables everything.
     */
    final void updateGroupState() {
        // check left status.
        GroupChatDao chatDao = new GroupChatDao();
        if (chatDao.getTag(tId).getMemberCount() == 1) {
            setInputEnabled(false);
            Toast.makeText(App.getAppContext(), getResources().getString(R.string.group_left), Toast.LENGTH_SHORT).show();
        } else {

            long count = chatDao.countMembers(tId);

            if (count < 2) {
                setInputEnabled(false);
                ((ImageButton) rootView.findViewById(R.id.chat_settings_friend)).setEnabled(true);

                Toast.makeText(App.getAppContext(), getResources().getString(R.string.group_minimum_member), Toast.LENGTH_SHORT).show();
            } else {
                setInputEnabled(true);

            }
        }

    }

    /**
     * The input controls and header actions share one switch, and updateGroupState may re-enable
     * the settings button right after it.
     */
    private void setInputEnabled(boolean b) {
        emoticonButton.setEnabled(b);
        messageInput.setEnabled(b);
        sendButton.setEnabled(b);
        cameraButton.setEnabled(b);
        emoticonKeyboardButton.setEnabled(b);
        emoticonKeyboardButton2.setEnabled(b);

        rootView.findViewById(R.id.topLayout).setEnabled(b);
        rootView.findViewById(R.id.chat_right_panel).setEnabled(b);
        rootView.findViewById(R.id.chat_call_friend).setEnabled(b);
        rootView.findViewById(R.id.chat_video_friend).setEnabled(b);
        rootView.findViewById(R.id.chat_settings_friend).setEnabled(b);
    }

    /**
     * Removes this group's unread count and refreshes the badge. It cancels the system
     * notification whose id is stored for the group in MessageCache.unreadCounts, then drops the
     * group's entry from pendingByUser.
     */
    protected void clearNotifications() {
        if (ChatCounter.getInstance().hasCount(tId)) {
            ChatCounter.getInstance().removeCount(tId);
        }
        updateNotificationCount();

        if (MessageCache.unreadCounts.containsKey(tId)) {
            Integer unreadValue = MessageCache.unreadCounts.get(tId);
            final NotificationManager manager = (NotificationManager) App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(unreadValue);
        }
        MessageCache.pendingByUser.remove(tId);

    }

    /**
     * Walks the list in order and looks only at this user's own messages; packet types 51, 55, 53
     * and 46 and width 1 are passed over.
     */
    private void markMessagesSeen() {

        if (chatItems != null) {
            for (ChatItem item : chatItems) {

                ChatMessage message = item.getMessage();
                if (message.getServerTime() == userId) {
                    int type = message.getPacketType();
                    // only the first own regular message decides whether a seen status request is sent
                    if (type != 51 && type != 55 && type != 53 && type != 46
                            && message.getWidth() != 1) {
                        // Heights 1 and 2 trigger a request for that message's seen list. Any
                        // other height, such as 3, sends nothing, and the method returns either
                        // way.
                        int status = message.getHeight();
                        if (status == 1 || status == 2) {
                            ChatManager.getInstance().getGroupMessageSeenList(tId, message.getThumbnail());
                        }
                        return;
                    }

                }
            }

        }
    }

}
