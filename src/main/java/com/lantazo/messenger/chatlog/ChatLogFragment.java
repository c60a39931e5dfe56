/*
 * Shows the user's chat logs as a list read from the chat database, newest first, and, when no
 * logs exist, a grid of up to five friends to start a chat with. Loads go through
 * fetchChatHistory, which either replaces the in-memory list or merges a larger page into it, then
 * sorts it and pushes it to the list adapter. Server packets, message updates and app-wide
 * activity events arrive through three registered listeners and become reloads or local
 * insertions, run by small runnables posted to the UI thread. On tablets it also fills a secondary
 * container with the selected single or group chat, and it keeps chats that have no messages yet
 * visible across reloads. The helper listener and runnable classes read and write this fragment's
 * package-private fields directly.
 */
package com.lantazo.messenger.chatlog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.authserver.ResponseListener;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.contacts2.LazyLoadFragment;
import com.lantazo.core.PacketInfo;
import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.chat2.ChatEventListener;
import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.messenger.events.ActivityListener;
import com.lantazo.messenger.events.ActivityRegistry;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.model.LastSeenFormatter;
import com.lantazo.messenger.model.MessageCache;
import com.lantazo.messenger.model.MessageListener;
import com.lantazo.messenger.prefs.AppPreferences;
import com.lantazo.messenger.prefs.ChatCounter;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.messenger.storage.NonProfileFriendDao;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.stickermarket.bottomswiper.SwipeRefreshLayoutBottom;
import com.lantazo.stickermarket.utils.CategoryLoader;
import com.lantazo.stickermarket.utils.DefaultStickerManager;
import com.lantazo.stickermarket.utils.StickerUtils;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class ChatLogFragment extends LazyLoadFragment implements View.OnClickListener, ResponseListener, MessageListener , ChatLogCallback, com.lantazo.messenger.events.ActivityListener{

    LinearLayout noDataLayout;
    RecyclerView chatRecycler, noChatRecycler;
    /**
     * Current chat log entries, sorted newest first after each load. Null until the first
     * non-merging fetch assigns it, and handed to the adapter on each update.
     */
    ArrayList<ChatItem> chatList;
    /**
     * Created by updateLogAdapter on the first non-empty load and reused afterwards.
     */
    ChatLogListAdapter logAdapter = null;
    /**
     * Grid adapter for the empty-state friend suggestions, created the first time suggestions are
     * shown.
     */
    NoChatAdapter dtoAdapter = null;
    TextView noChatText;
    /**
     * Kept so the scroll listener can read the last visible position and FakeLogRunnable can
     * reattach it.
     */
    LinearLayoutManager layoutManager;
    /**
     * Pull-from-bottom refresh that loads more logs; the scroll listener enables it only while the
     * last row is visible.
     */
    SwipeRefreshLayoutBottom swipeRefresh;
    /**
     * Host activity, cached in onCreateView before bindViews uses it as a context; on tablets it
     * also carries the pending chat id.
     */
    ProfileActivity activity;
    /**
     * Set by onLogsDeleted. When true on a tablet, the next non-empty load clears the pending chat
     * id and opens the newest chat in the secondary container.
     */
    boolean replaceDeleteFragment = false;
    // chat log change, group chat change, open single chat
    private int[] actionCodes = {1027, 1028, 1030};
    // user status request, user short details
    private int[] messageCodes = {328, 204};
    /**
     * True after a load found no logs; read through isEmpty so ShowChatRunnable skips opening a
     * chat.
     */
    boolean emptyState = false;
    /**
     * Read from a resource in onCreateView; selects the two-pane behaviour in visibility, load and
     * event handling.
     */
    boolean isTablet = false;
    /**
     * Number of logs to request from the database: 10 after onCreateView, raised by 5 per pull
     * refresh up to the stored total, and never below 10 inside fetchChatHistory.
     */
    int loadCount = 0;
    /**
     * Row of chatList that ShowChatRunnable last chose to open.
     */
    int selectedIndex = 0;

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * On tablets, posts a reload and then, half a second later, opens a chat in the secondary
     * pane. ShowChatRunnable reads the chatList that this reload rebuilds. Phones reload directly
     * on the calling thread.
     */
    @Override
    protected void onUserVisible() {
        // Counter cleanup is best effort: any failure is ignored so the list still loads.
        try {
            if (ChatCounter.getInstance().size() > 0) {
                ChatCounter.getInstance().removeStaleEntries();
            }
        } catch (Exception ignored) {}
        if (isTablet) {
            Logger.debug("GALLERY_IMAGE"," onVisible ");
            // Cleared so this reload does not open the newest chat itself; ShowChatRunnable picks
            // the chat instead.
            replaceDeleteFragment = false;
            refreshLogs();
            new Handler().postDelayed(new ShowChatRunnable(this), 500);
        } else {
            fetchChatHistory(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.debug("GALLERY_IMAGE","ChatLogFragment onAttach ");
    }

    /**
     * Clearing showOnline makes the next ShowChatRunnable keep a secondary chat that is already
     * open instead of replacing it.
     */
    @Override
    protected void onUserInvisible() {
        if (isTablet)
            LastSeenFormatter.showOnline = false;
    }

    /**
     * Registers with all three event sources before building the view. The packet and message
     * listeners are released in onDestroyView, the activity registry only in onDestroy.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        CommunicationProvider.getInstance().registerListener(messageCodes, this);
        ChatEventListener.getInstance().addListener(this);
        ActivityRegistry.getInstance().register(actionCodes, this);
        // The activity must be set before bindViews, which uses it as the layout managers'
        // context.
        if (activity == null) {
            activity = (ProfileActivity) getActivity();

        }
        View rv = inflater.inflate(R.layout.chat_log_layout, container, false);
        bindViews(rv);
        isTablet = App.getAppContext().getResources().getBoolean(R.bool.isTablet);
        // Fetches sticker categories only when sticker data is not yet initialized, and fetches
        // default stickers only while the preference flag is unset.
        boolean isExistsShowOnBarEmoticon = StickerUtils.initialized;
        Logger.debug("RECENT_STICKER", "ChatLOgFragment>>>>isExistsShowOnBarEmoticon"
                + isExistsShowOnBarEmoticon);
        if (!isExistsShowOnBarEmoticon)
            new CategoryLoader(App.getAppContext()).fetchCategories();
        boolean defaultStickerStatusBoolean =
                AppPreferences.getBoolean(StickerUtils.defaultStickerName, false);
        Logger.debug("RECENT_STICKER", "defaultStickerStatusBoolean"
                + defaultStickerStatusBoolean);
        if(!defaultStickerStatusBoolean)
            new DefaultStickerManager(App.getAppContext(), true).fetchDefaultStickers();
        // Initial page size for the first load.
        loadCount = 10;
        return rv;
    }

    @Override
    public void onPause() {
        Logger.debug("GALLERY_IMAGE","ChatLogFragment onpause ");
        // Same effect as onUserInvisible: an open secondary chat survives the next
        // ShowChatRunnable.
        if (isTablet)
            LastSeenFormatter.showOnline = false;
        super.onPause();
    }

    /**
     * Looks up the views and sets the layouts: a vertical list for chat logs and a three-column
     * grid for the empty-state suggestions.
     */
    private void bindViews(View rv) {
        noDataLayout = (LinearLayout) rv.findViewById(R.id.noDataYet);
        noChatText =(TextView) rv.findViewById(R.id.noChatYetTxt);
        noDataLayout.setOnClickListener(this);
        chatRecycler = (RecyclerView) rv.findViewById(R.id.chat_log_recy_view);
        noChatRecycler = (RecyclerView) rv.findViewById(R.id.no_chat_recycleview);
        layoutManager = new LinearLayoutManager(activity);
        chatRecycler.setLayoutManager(layoutManager);
        GridLayoutManager layoutManagerForNoChat = new GridLayoutManager(activity, 3);
        noChatRecycler.setLayoutManager(layoutManagerForNoChat);
        noChatRecycler.setHasFixedSize(true);
        
        swipeRefresh = (SwipeRefreshLayoutBottom) rv.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.ringIDColor, R.color.ringIDColor, R.color
                .ringIDColor);
        // The scroll listener turns the bottom refresh on only at the end of the list; the refresh
        // listener then loads five more logs.
        chatRecycler.addOnScrollListener(new ChatLogScrollListener(this));
        swipeRefresh.setOnRefreshListener(new ChatLogRefreshListener(this));
    }

    /**
     * Opens the first, newest chat of the sorted list in the secondary container and marks it
     * selected in the adapter. Callers must ensure chatList is not empty. An item with any other
     * unread-count value opens nothing.
     */
    private void showSecondaryChat() {
        replaceDeleteFragment = false;
        Logger.debug("GALLERY_IMAGE","addSecondaryFragment  replace fragment:");

        // 20: single chat, 21: group chat
        if (chatList.get(0).getUnreadCount() == 20) {
            long chatItemId = chatList.get(0).getChatId();
            updateLogAdapter("addSecondaryFragment", chatItemId);
            // The tags single and group are what ShowChatRunnable looks up to tell whether a chat
            // is already open. commitAllowingStateLoss lets the replace run even after the
            // activity has saved its state.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id
                            .secondaryContainer, ChatNavigator.createSingleFriendChatFragment
                    (getActivity(), chatItemId, chatList.get(0).getName(), false, false), "single")
                    .commitAllowingStateLoss();
        } else if (chatList.get(0).getUnreadCount() == 21) {
            long chatItemId = chatList.get(0).getChatId();
            updateLogAdapter("addSecondaryFragment", chatItemId);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id
                                    .secondaryContainer, ChatNavigator.createGroupChatFragment
                    (getActivity(), chatItemId, false),
                    "group").commitAllowingStateLoss();
        }
    }

    /**
     * Linear scan by chat id. The first match is overwritten with the new item and true is
     * returned, so merged loads refresh rows without duplicating them. Example: with list ids [5,
     * 9], an item with id 9 replaces index 1.
     */
    private boolean replaceExisting(ChatItem item) {
        boolean lbExists = false;
        for (int i = 0; i < chatList.size(); i++) {
            if (chatList.get(i).getChatId() == item.getChatId()) {
                chatList.set(i, item);
                lbExists = true;
                break;
            }
        }
        return lbExists;
    }

    /**
     * Same id scan as replaceExisting but leaves the list unchanged. FakeLogRunnable uses it to
     * avoid adding a second row for the same chat.
     */
    boolean containsChat(ChatItem item) {
        boolean lbExists = false;
        for (int i = 0; i < chatList.size(); i++) {
            if (chatList.get(i).getChatId() == item.getChatId()) {
                lbExists = true;
                break;
            }
        }
        return lbExists;
    }

    /**
     * Collects chats whose message text equals the localized no-message placeholder. Returns an
     * empty list when chatList is null or empty, and needs an attached activity for the string
     * lookup.
     */
    public ArrayList<ChatItem> getNoMessageChats() {
        ArrayList<ChatItem> noMessageChats = new ArrayList<ChatItem>();
        if (chatList != null && chatList.size() > 0) {
            for (ChatItem item : chatList)
                if (item.getMessage() != null &&
                        item.getMessage().equals(getActivity().getString(R.string.chat_no_message)))
                    noMessageChats.add(item);
        }
        return noMessageChats;
    }

    /**
     * Rebuilds the visible state from the database. With isCollectionEvent false, the list is
     * replaced by the query result. With true, each result replaces the row with the same chat id
     * or is appended, which is how pull refresh grows the list. Any exception is logged and
     * swallowed, leaving whatever views were already updated.
     */
    void fetchChatHistory(boolean isCollectionEvent) {
        Logger.debug("GALLERY_IMAGE","fetchChatHistoryList>>>>>>>>>"+isCollectionEvent);
        try {
            // Keeps the query at 10 rows or more. Example: a refresh that capped loadCount at a
            // stored total of 4 still queries 10.
            if (loadCount < 10)
                loadCount = 10;
            ArrayList<ChatItem> chatArrayList = new ArrayList<>();
            chatArrayList.addAll(ChatSmsDatabase.getInstance().getChatLogs(loadCount));
            Logger.debug("ChatLogFragment", "database  =" + chatArrayList.size());
            ArrayList<ChatItem> filteredChats = new ArrayList<ChatItem>();
            // Taken from the old list before it is replaced, so tablet placeholder chats survive
            // the reload.
            if (isTablet)
                filteredChats = getNoMessageChats();
            if (isCollectionEvent) {
                for (ChatItem item : chatArrayList)
                    if (!replaceExisting(item))
                        chatList.add(item);
            }else{
                chatList = new ArrayList<>();
                chatList = chatArrayList;
            }
            if (isTablet) {
                // Reinserts each placeholder unless the reloaded list already has the same single
                // chat, matched by friend id, or the same group chat, matched by chat id. The sort
                // that follows fixes the final order.
                for (int i = filteredChats.size() - 1; i >= 0; i--) {
                    ChatItem item = filteredChats.get(i);
                    boolean exists = false;
                    for (int j = 0; j < chatList.size(); j++) {
                        if (chatList.get(j).getUnreadCount() == 20 &&
                                chatList.get(j).getFriendId() == item.getFriendId())
                            exists = true;
                        // Leaves exists true once it is set; only a matching group row can set it
                        // on this line.
                        exists = chatList.get(j).getUnreadCount() == 21 &&
                                chatList.get(j).getChatId() == item.getChatId() ? true : exists;
                    }
                    if (!exists)
                        chatList.add(0, item);
                }
            }
            Logger.debug("ChatLogFragment", "logListDataHeader  =" + chatList.size());
            // Sorted newest first, so index 0 is the chat that showSecondaryChat opens and that a
            // newly created adapter selects.
            Collections.sort(chatList, new ChatLogComparator(this));
            if (chatList.size() > 0) {
                emptyState = false;
                noDataLayout.setVisibility(View.GONE);
                chatRecycler.setVisibility(View.VISIBLE);
                Logger.debug("GALLERY_IMAGE", "replaceDeleteFragment>>" + replaceDeleteFragment);
                if (isTablet) {
                    // After logs were deleted, the secondary pane switches to the newest remaining
                    // chat and any pending chat id is dropped.
                    if (replaceDeleteFragment) {
                        activity.pendingChatId = "";
                        showSecondaryChat();
                    } else
                        updateLogAdapter("fetchChatHistoryList", 0);
                } else
                    updateLogAdapter("fetchChatHistoryList", 0);
            } else {
                emptyState = true;
                chatRecycler.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                // With no logs left, any fragment in the secondary container is removed.
                if (isTablet) {
                    Fragment secondaryFragment = getActivity().getSupportFragmentManager()
                            .findFragmentById
                            (R.id.secondaryContainer);
                    if (secondaryFragment != null && secondaryFragment instanceof Fragment) {
                        activity.getSupportFragmentManager().beginTransaction().remove
                                (secondaryFragment).commit();
                    }
                }
                // Up to five friends are suggested, and a blank ContactItem is appended after
                // them, so the grid gets one extra cell. Example: 3 friends give 4 items.
                ArrayList<ContactItem> dtoList = getRecentContacts();
                Logger.debug("ChatLogFragment", "dtoList list" + dtoList.size());
                // When no friend qualifies, only the no-chat text is set.
                if (dtoList.size() > 0) {
                    dtoList.add(new ContactItem());
                    // The grid adapter is built once and refilled on later empty loads.
                    if (dtoAdapter != null) {
                        dtoAdapter.setItems(dtoList);
                        dtoAdapter.notifyDataSetChanged();
                    } else {
                        dtoAdapter = new NoChatAdapter(activity);
                        dtoAdapter.setItems(dtoList);
                        noChatRecycler.setAdapter(dtoAdapter);
                    }
                } else
                    noChatText.setText(App.getAppContext().getResources().getString(R.string
                            .no_chat_log_without_text));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("ChatLogFragment", "fetchChatHistoryList  =" + e.toString());
        }
    }

    /**
     * Pushes chatList to the adapter along with the chat id to mark as selected. The first call
     * creates and attaches the adapter and turns an id of 0 into the first row's id, so it needs a
     * non-empty list. Later calls pass the id unchanged and only notify. Example: a first load
     * with ids [12, 7] and chatItemId 0 selects 12.
     */
    void updateLogAdapter(String caller, long chatItemId) {
        if (logAdapter != null) {
            logAdapter.setAdapterData(chatList, chatItemId, caller + "logAdapter not null");
            logAdapter.notifyDataSetChanged();
        } else {
            logAdapter = new ChatLogListAdapter(activity, this, caller + " null");
            chatItemId = chatItemId == 0 ? chatList.get(0).getChatId() : chatItemId;
            logAdapter.setAdapterData(chatList, chatItemId, caller + " null");
            chatRecycler.setAdapter(logAdapter);
        }
    }

    /**
     * Walks the session's profile map in its key iteration order and keeps friends with friendship
     * status 1 and a contact type other than 3. The size check runs before each profile is read,
     * so at most five are returned.
     */
    private ArrayList<ContactItem> getRecentContacts() {
        ArrayList<ContactItem> dtoProfiles = new ArrayList<ContactItem>();
        for (long key : UserSession.getInstance(App.getAppContext()).getProfiles().keySet()) {
            Logger.debug("CHAT_LOG", "key:" + key);
            if (dtoProfiles.size() >= 5)
                break;
            Profile p = UserSession.getInstance(App.getAppContext()).getProfile(key);
            if (p.getFriendShipStatus() == 1 &&
                    p.getContactType() != 3) {
                ContactItem dto = new ContactItem();
                Logger.debug("CHAT_LOG", "key:" + key + "p.getUserIdentity():" + p
                        .getUserIdentity());
                dto.setFriendId(p.getUserTableId());
                dto.setName(p.getTrimmedFirstName());
                dto.setImagePath(p.getProfileCropUrl());
                dto.setProfileColor(p.getProfileColor());
                dtoProfiles.add(dto);
            }
        }
        return dtoProfiles;
    }

    /**
     * No view id leads to an action, so clicks on the no-data layout do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Ignored while the fragment is not ready to load. The listed actions post a full reload to
     * the UI thread, so the view updates in fetchChatHistory run there whatever thread delivers
     * the event. Other actions, or a detached fragment, do nothing.
     */
    @Override
    public void onMessageUpdate(int action, ChatMessage message) {
        if (!isReadyToLoad()) {
            Logger.debug("ChatLogFragment", "Chat log fragment >>>isResumedAndVisible false return from " +
                    "onChatReceive");
            return;
        }
        // actions that change the chat log
        switch (action) {
            case 6:
            case 7:
            case 19:
            case 20:
            case 26:
            case 63:
            case 64:
            case 72:
            case 73:
            case 98:
            case 111:
                if (getActivity() != null)
                    getActivity().runOnUiThread(new UpdateLogRunnable(this));
                break;
            default:
                break;
        }
    }

    /**
     * Reports whether the last load found no logs.
     */
    public boolean isEmpty(){
        return emptyState;
    }

    /**
     * Only the packet and message listeners are dropped here; the activity registry registration
     * lasts until onDestroy.
     */
    @Override
    public void onDestroyView() {
        Logger.debug("ChatLogFragment", "onDestroyView");
        CommunicationProvider.getInstance().unregisterListener(messageCodes, this);
        ChatEventListener.getInstance().removeListener(this);
        super.onDestroyView();
    }

    /**
     * Releases every registration made in onCreateView, including the activity registry.
     */
    @Override
    public void onDestroy() {
        Logger.debug("ChatLogFragment", "onDestroy");
        CommunicationProvider.getInstance().unregisterListener(messageCodes, this);
        ChatEventListener.getInstance().removeListener(this);
        ActivityRegistry.getInstance().unregister(actionCodes, this);
        super.onDestroy();
    }

    /**
     * Inserts one chat item locally without a database read; does nothing once the fragment is
     * detached.
     */
    public void addFakeLog(final ChatItem fakeMessage) {
        if (getActivity() != null)
            getActivity().runOnUiThread(new FakeLogRunnable(this, fakeMessage));
    }

    /**
     * Posts a full non-merging reload to the UI thread; ignored when detached.
     */
    @Override
    public void refreshLogs() {
        if (getActivity() != null)
            getActivity().runOnUiThread(new ReloadLogRunnable(this));
    }

    /**
     * Only records the flag, which takes effect on the next non-empty tablet load. The reloads in
     * onUserVisible and onActivity clear it before they run.
     */
    @Override
    public void onLogsDeleted(boolean deleted) {
        replaceDeleteFragment = deleted;
    }

    /**
     * Server responses are not handled here.
     */
    @Override
    public void onResult(int packetType, Object obj) {
    }

    /**
     * For 1027 and 1028, a ChatItem payload switches the host to the first tab and inserts the
     * item through addFakeLog, while a null payload clears the delete flag and reloads. For 1030
     * the payload must be an Intent.
     */
    @Override
    public void onActivity(int what, Object obj) {
        switch (what) {
            case 1027:
                Logger.debug("GALLERY_IMAGE","ACTION_CHAT_LOG_CHANGE----");
                if (obj != null) {
                    ((ProfileActivity) getActivity()).selectTab(0);
                    addFakeLog((ChatItem) obj);
                } else {
                    replaceDeleteFragment = false;
                    refreshLogs();
                }
                break;
            case 1028:
                if (obj != null) {
                    ((ProfileActivity) getActivity()).selectTab(0);
                    addFakeLog(((ChatItem) obj));
                } else {
                    Logger.debug("GALLERY_IMAGE","ACTION_CHAT_GROUP_CHAT----");
                    replaceDeleteFragment = false;
                    refreshLogs();
                }
                break;
            case 1030:
                Intent intent = (Intent) obj;
                // Only single chats are opened. Missing extras fall back to friend id 0, no
                // special or push flag, and chat type 0.
                if (intent.getBooleanExtra("single_chat", false)) {
                    long friendId = intent.getLongExtra("friendId", 0L);
                    String contactName = intent.getStringExtra("contactName");
                    boolean isSpecial = intent.getBooleanExtra("is_special", false);
                    boolean fromPush = intent.getBooleanExtra("is_comesfrom_push", false);
                    int chatFlag = intent.getIntExtra(ChatConstants.chatTypeFromKey, 0);
                    ChatMessage chatMessage = (ChatMessage) intent
                            .getSerializableExtra(ChatConstants.chatMessageDtoName);
                    // Replaces the secondary pane directly, tagged single so ShowChatRunnable
                    // treats a chat as open.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.secondaryContainer,
                                    ChatNavigator.createSingleFriendChatFragmentWithMessage(getActivity(), friendId,
                                            contactName, isSpecial, fromPush, chatFlag, chatMessage),
                                    "single").commitAllowingStateLoss();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Handles the two packet types registered in onCreateView.
     */
    @Override
    public void onMessage(PacketInfo packetInfo) {
        JSONObject jsonObj = packetInfo.getJson();
        int packetType = packetInfo.getType();
        Logger.debug("ChatLogFragment", "onReceivedMessage:" + packetType + ":" + jsonObj.toString());
        switch (packetType) {
            case 204:
                // Acts only for friends that already have a chat log. Their name is cached, they
                // are stored as a non-profile friend, and a full reload follows so the list picks
                // up the saved name and picture. Any exception, such as a missing details object,
                // ends the handling silently.
                try {
                    JSONObject userDetailsJson = jsonObj.getJSONObject(JsonKeys.userDetailsKey);
                    String profilePath = userDetailsJson.optString(JsonKeys.imagePathKey);
                    String name = userDetailsJson.optString(JsonKeys.firstNameKey);
                    long friendId = userDetailsJson.optLong("utId");
                    boolean isExistChat = ChatSmsDatabase.getInstance().hasChatLogForFriend(friendId);
                    Logger.debug("ChatLogFragment", "userIdentity>>>isExistChat:" + isExistChat);
                    if (isExistChat) {
                        MessageCache.getInstance().getNamesByUser().put(friendId, name);
                        Profile dto = new Profile();
                        dto.setUserTableId(friendId);
                        dto.setFirstName(name);
                        dto.setImagePath(profilePath);
                        Logger.debug("ChatLogFragment", "added data chat log ACTION_USER_SHORT_DETAILS>>>" + name);
                        new NonProfileFriendDao().saveFriend(dto);
                        getActivity().runOnUiThread(new ReloadHistoryRunnable(this));
                    }
                } catch (Exception ex) {
                }
                break;
            case 328:
                // optLong returns 0 when utId is absent, so 0 skips the request. Status is
                // requested only for friends with a chat log.
                long friendId = jsonObj.optLong("utId");
                if (friendId != 0 && ChatSmsDatabase.getInstance().hasChatLogForFriend(friendId))
                    AuthServerRequests.sendUserStatusRequest(friendId, null);
                break;
            default:
                break;
        }
    }

    /**
     * Activity change notifications are not used.
     */
    @Override
    public void onActivityChanged(int what, Object obj) {
    }
}
