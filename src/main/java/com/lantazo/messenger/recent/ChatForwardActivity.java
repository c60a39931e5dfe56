/*
 * Screen for picking the conversations to forward an item to. onCreate reads the forward type and
 * its payload from the launching intent, which is a chat message, a conversation item or an image.
 * It then builds a three-tab pager of recent chats, friend search and groups, and hands each
 * fragment that payload. ForwardListAdapter.updateSelection adds picked chats to the shared
 * selectedChats list, which drives the send bar. ChatSendClickListener then calls
 * sendForwardedMessage or forwardMessageLocally for each target, or hands one chat back through
 * returnResult. The intent must be read before setupViewPager, because the fragments only get a
 * source once the type and payload are set.
 */
package com.lantazo.messenger.recent;

import android.support.v4.app.FragmentManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantazo.imsdk.PacketTimeId;
import com.lantazo.messenger.SingleChat.ChatInfo;
import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.model.ConversationItem;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.model.ImageDTO;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.AppUtils;
import com.lantazo.util.BaseActivity;
import com.lantazo.util.ChatBackgroundPrefs;
import com.lantazo.util.Logger;

import java.util.ArrayList;

public class ChatForwardActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private Toolbar toolbar;
    private TabLayout tabLayout;
    ViewPager viewPager;
    private ForwardPagerAdapter pagerAdapter;
    private TextView forwardText;
    private FragmentManager fragmentManager;
    private LinearLayout searchBar;
    EditText searchEditText;
    SearchFragment friendFragment;
    ChatLogListFragment recentFragment;
    GroupListFragment groupFragment;
    ImageView sendButton;
    LinearLayout sendBar;
    TextView selectedNames;
    /**
     * Forward type from the intent. It stays 0 when the extra is missing; then no payload is read
     * and no fragment gets a source.
     */
    int messageType = 0;

    ChatMessage selectedMessage;

    ConversationItem selectedContact;

    ImageDTO selectedFeed;

    /**
     * Targets chosen across all three tabs. ForwardListAdapter.updateSelection adds and removes
     * entries, isSelected blocks duplicates, and ChatSendClickListener reads the list on send.
     * Each entry's timestamp holds the chat id and its count holds the row's unread-count value.
     */
    ArrayList<ChatInfo> selectedChats = new ArrayList<>();

    public ArrayList<ChatInfo> getSelectedChats() {
        return selectedChats;
    }

    /**
     * One title per pager position, read by tabTitles[position] in onPageSelected(int). It needs as many
     * entries as the adapter has pages (three).
     */
    String[] tabTitles = new String[]{App.getAppContext().getResources().getString(R.string.chat_forward), App.getAppContext().getResources().getString(R.string.chat_forward), App.getAppContext().getResources().getString(R.string.chat_forward)};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_forward_activity);

        // Only set when still null. setupViewPager asks for the support manager again rather than
        // reading this field.
        if (fragmentManager == null)
            fragmentManager = this.getSupportFragmentManager();

        // Both bars are wired before the pager exists, so onPageSelected can rely on searchBar,
        // searchEditText and forwardText being set.
        initSearchBar();
        initSendBar();

        Intent intent = getIntent();
        if (intent.hasExtra(ChatConstants.chatTypeFromKey)) {
            messageType = intent.getIntExtra(ChatConstants.chatTypeFromKey, 0);
        }

        Logger.debug("MEDIA_SHARE", "ChatforwardActivity>>mMEssageInformationType>>>" + messageType);

        // Only stateOne and stateTwo carry a payload; any other value leaves all three payload
        // fields null.
        if (messageType == ChatConstants.stateOne) {
            if (intent.hasExtra(ChatConstants.chatMessageDtoName)) {
                selectedMessage = (ChatMessage) intent.getSerializableExtra(ChatConstants.chatMessageDtoName);
            }
        } else if (messageType == ChatConstants.stateTwo) {
            // The conversation extra is checked first, so when both extras are present the image
            // extra is ignored.
            if (intent.hasExtra(ChatConstants.mediaDtoName)) {
                selectedContact = (ConversationItem) intent.getSerializableExtra(ChatConstants.mediaDtoName);
            } else if (intent.hasExtra(ChatConstants.imageDtoName)) {
                selectedFeed = (ImageDTO) intent.getSerializableExtra(ChatConstants.imageDtoName);
            }
        }

        setupViewPager();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape gets scrollable, centered tabs and portrait gets fixed tabs that fill the
        // width. Any other orientation value leaves the tabs as they are.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    private void initSendBar() {
        sendBar = (LinearLayout) findViewById(R.id.ll_forward);
        // The layout keeps it gone, and before layout its height is 0, so this offset moves
        // nothing; updateSelection shows it, moves it to 0 when the first chat is picked and down
        // by its height when the last is cleared.
        sendBar.animate().translationY(sendBar.getHeight());
        selectedNames = (TextView) findViewById(R.id.tv_send_forward);
        sendButton = (ImageView) findViewById(R.id.iv_send_forward);

        sendButton.setOnClickListener(new ChatSendClickListener(this));
    }

    private void initSearchBar() {
        // The search layout is installed as the toolbar, and every view below is looked up inside
        // it rather than in the content view.
        toolbar = addToolbarView(this, R.layout.chat_forward_search_actionbar_layout);
        searchBar = (LinearLayout) toolbar.findViewById(R.id.search_bar);
        searchEditText = (EditText) toolbar.findViewById(R.id.searchEt);


        forwardText = (TextView) toolbar.findViewById(R.id.forward_text);
        // The title starts with the first entry, matching the pager's initial page 0.
        forwardText.setText(tabTitles[0]);
        FrameLayout crossButton = (FrameLayout) toolbar.findViewById(R.id.crossBtn);

        searchEditText.addTextChangedListener(new SearchTextWatcher(this, crossButton));

        crossButton.setOnClickListener(new SearchClearClickListener(this));
        toolbar.findViewById(R.id.back_button).setOnClickListener(new BackButtonListener(this));
        forwardText.setOnClickListener(new NavBackListener(this));
    }

    /**
     * Builds and sends a one-to-one copy of chatMessage to friendId. Each call takes a fresh
     * packet id, storing the id through setThumbnail and its epoch time through setReadTime. That
     * way every copy gets its own id, even when many replies go to the same friend.
     */
    void sendForwardedMessage(long userId, long friendId, ChatMessage chatMessage) {
        PacketTimeId packetTimeId = ChatManager.getInstance().generatePacketId();

        ChatMessage cloneMessage = new ChatMessage();

        cloneMessage.setSortOrder(chatMessage.getSortOrder());
        // This local shadows the messageType field. It holds the source's getWidth value, which is
        // copied onto the clone and also decides whether media fields are carried over.
        int messageType = chatMessage.getWidth();
        cloneMessage.setWidth(messageType);
        cloneMessage.setServerTime(userId);
        cloneMessage.setTimestamp(friendId);
        cloneMessage.setJsonData(chatMessage.getJsonData());
        cloneMessage.setThumbnail(packetTimeId.getPacketId());
        cloneMessage.setHeight(102);
        // The copy is marked read only when friendId has the secret countdown on.
        if (ChatBackgroundPrefs.isSecretCountdown(friendId)) {
            cloneMessage.setRead(true);
        }
        cloneMessage.setReadTime(packetTimeId.getTime1970());
        cloneMessage.setDuration(chatMessage.getDuration());

        // The file URL and media type are copied only for width values 7, 8, 9 and 10. The stored
        // copy then goes through stripUrlsFromMessage, while the message sent is what
        // cloneMessageWithUrls returns for it.
        if (messageType == 9 ||
                messageType == 10 ||
                messageType == 7 ||
                messageType == 8) {
            cloneMessage.setFileUrl(chatMessage.getFileUrl());
            cloneMessage.setMediaType(chatMessage.getMediaType());
            MediaHelper.stripUrlsFromMessage(cloneMessage);
        }

        // Saving comes before sending, so the local copy already exists when the send call runs.
        ChatSmsDatabase.getInstance().saveFriendChat(cloneMessage);
        ChatManager.getInstance().sendSingleChat(MediaHelper.cloneMessageWithUrls(cloneMessage));
    }

    /**
     * Group counterpart of sendForwardedMessage. The group id goes in through setMessageId and the
     * copy is flagged forwarded. It is saved with saveGroupChat and sent with sendGroupChat on a
     * MediaHelper.cloneMessage copy. Unlike the one-to-one path, it neither checks the secret
     * countdown nor copies the duration.
     */
    final void forwardMessageLocally(long userId, long groupId, ChatMessage chatMessage) {

        PacketTimeId packetTimeId = ChatManager.getInstance().generatePacketId();

        ChatMessage cloneMessage = new ChatMessage();

        cloneMessage.setSortOrder(chatMessage.getSortOrder());
        int messageType = chatMessage.getWidth();
        cloneMessage.setWidth(messageType);
        cloneMessage.setServerTime(userId);
        cloneMessage.setMessageId(groupId);
        cloneMessage.setJsonData(chatMessage.getJsonData());
        cloneMessage.setThumbnail(packetTimeId.getPacketId());
        cloneMessage.setHeight(102);
        cloneMessage.setForwarded(true);
        cloneMessage.setReadTime(packetTimeId.getTime1970());

        if (messageType == 9 ||
                messageType == 10 ||
                messageType == 7 ||
                messageType == 8) {
            cloneMessage.setFileUrl(chatMessage.getFileUrl());
            cloneMessage.setMediaType(chatMessage.getMediaType());
            MediaHelper.stripUrlsFromMessage(cloneMessage);
        }

        ChatSmsDatabase.getInstance().saveGroupChat(cloneMessage);
        ChatManager.getInstance().sendGroupChat(MediaHelper.cloneMessage(cloneMessage));

    }


    /**
     * Puts the forward type, the message and the target into the result intent but does not
     * finish; both callers in ChatSendClickListener call finish afterwards. A chat with count 20
     * comes back as a self-type call with friendId and contactName. Any other chat comes back as a
     * friend-type call with tid. In both cases the id is the chat's timestamp.
     */
    void returnResult(ChatInfo chatInfo) {
        Intent intent = new Intent();
        intent.putExtra(ChatConstants.chatTypeFromKey, messageType);
        intent.putExtra(ChatConstants.chatMessageDtoName, selectedMessage);
        if (chatInfo.getCount() == 20) {
            intent.putExtra("CallingFrom", ChatConstants.chatTypeFromSelf);
            intent.putExtra("friendId", chatInfo.getTimestamp());
            intent.putExtra("contactName", chatInfo.getName());
        } else {
            intent.putExtra("CallingFrom", ChatConstants.chatTypeFromFriend);
            intent.putExtra("tid", chatInfo.getTimestamp());
        }

        setResult(RESULT_OK, intent);
    }

    /**
     * Linear scan comparing timestamp with each selected chat's getTimestamp(). It stops the same
     * chat from being added twice from different tabs.
     */
    public boolean isSelected(long timestamp) {
        for (ChatInfo chatItem : selectedChats) {
            if (chatItem.getTimestamp() == timestamp) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        forwardText.setText(tabTitles[position]);
        // The query is cleared on every tab switch, so one tab's search does not carry over into
        // the next.
        searchEditText.setText("");
        // Page 0 (recent) has no search bar, so the bar is hidden and the keyboard closed. Page 2
        // (group) and page 1 (friend) each get their own hint.
        if (position == 0) {
            searchBar.setVisibility(View.GONE);
            AppUtils.hideKeyboard(this, findViewById(android.R.id.content));
        } else {
            searchBar.setVisibility(View.VISIBLE);
            if (position == 2) {
                searchEditText.setHint(getString(R.string.group_hint));
            } else {
                searchEditText.setHint(getString(R.string.search_hint));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void setupViewPager() {

        viewPager = (ViewPager) findViewById(R.id.add_friend_ViewPager);
        recentFragment = new ChatLogListFragment();
        friendFragment = new SearchFragment();
        groupFragment = new GroupListFragment();
        // stateOne needs a non-null message before any fragment gets it. With stateTwo the
        // conversation item wins over the image; if both are null, the fragments are created with
        // no source.
        if (messageType == ChatConstants.stateOne && selectedMessage != null) {
            recentFragment.setMessageSource(messageType, selectedMessage);
            friendFragment.setGroupSelectionListener(messageType, selectedMessage);
            groupFragment.setMessageSource(messageType, selectedMessage);

        } else if (messageType == ChatConstants.stateTwo) {
            if (selectedContact != null) {
                recentFragment.setContactSource(messageType, selectedContact);
                friendFragment.setMemberSelectionListener(messageType, selectedContact);
                groupFragment.setContactSource(messageType, selectedContact);
            } else if (selectedFeed != null) {
                recentFragment.setFeedSource(messageType, selectedFeed);
                friendFragment.setSelectionListener(messageType, selectedFeed);
                groupFragment.setFeedSource(messageType, selectedFeed);
            }

        }


        pagerAdapter = new ForwardPagerAdapter(this, this.getSupportFragmentManager());
        // This add order sets the positions used by onPageSelected(int): 0 recent, 1 friend, 2 group.
        pagerAdapter.addFragment(recentFragment, this.getResources().getString(R.string.recent_fragment));
        pagerAdapter.addFragment(friendFragment, this.getResources().getString(R.string.friend_fragment));
        pagerAdapter.addFragment(groupFragment, this.getResources().getString(R.string.group_fragment));

        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 with three pages keeps every fragment alive, so each list and its selected
        // rows survive switching tabs.
        viewPager.setOffscreenPageLimit(3);

        viewPager.addOnPageChangeListener(this);
        tabLayout = (TabLayout) findViewById(R.id.add_friend_tabLayout);
        tabLayout.setupWithViewPager(viewPager);

        Logger.debug("SINGLE_FRIEND_MESSSAGE_TYPE", messageType + "      " + selectedMessage);
    }


}
