/*
 * A base fragment for a chat screen that builds the shared input bar, the emoticon keyboard and
 * the reversed message list, leaving chat-specific behaviour to subclass hooks. onCreateView
 * inflates the layout and reads the chat type and an optional starting message, from fragment
 * arguments on tablets or the activity intent on phones. It then wires the widgets in initViews
 * and ends with initChatUi. Link messages take two steps: requestLinkMetaData stores the text and
 * starts a metadata fetch, then addMessageToQueue packs the text and metadata into JSON for
 * addMessage.
 */
package com.lantazo.messenger.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantazo.authserver.ResponseListener;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.input.emoticon.keyboard.EmoticonKeyboardController;
import com.lantazo.input.emoticon.keyboard.EmoticonManager;
import com.lantazo.input.emoticon.keyboard.KeyboardEventHelper;
import com.lantazo.messenger.activity.ShareContactActivity;
import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.chat2.ViewCallback;
import com.lantazo.messenger.common.ChatActionCallback;
import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.customview.CustomChatListView;
import com.lantazo.messenger.customview.RingIdEditText;
import com.lantazo.messenger.customview.StickerEmoticonPanel;
import com.lantazo.messenger.events.ActivityListener;
import com.lantazo.messenger.events.ChatCallback;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.model.MessageListener;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.ringlite.App;
import com.lantazo.stickermarket.activity.StickerMarketActivity;
import com.lantazo.stickermarket.utils.StickerUtils;
import com.lantazo.urlsource.LinkParser;
import com.lantazo.urlsource.MetaDataFetcher;
import com.lantazo.urlsource.UrlSourceContent;
import com.lantazo.util.LocaleHelper;
import com.lantazo.util.Logger;
import com.lantazo.util.PermissionUtils;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONObject;

public abstract class ChatParentFragment extends Fragment implements
        View.OnClickListener, View.OnTouchListener, ResponseListener,
        MessageListener, ChatActionCallback, ActivityListener, ChatCallback, ViewCallback {
    /**
     * The same 32000 limit that ChatTextWatcher checks, as a literal, before warning the user.
     */
    protected final int maxMessageLength = 32000;
    protected final int maxLines = 10;
    protected String draftMessage = "";
    public int currentPage = 1;
    /**
     * ChatScrollListener rewrites firstVisiblePosition, lastVisiblePosition and scrollY on every
     * scroll event. scrollY is the top offset, in pixels, of the first visible row.
     */
    public int firstVisiblePosition = 0;
    public int lastVisiblePosition = 0;
    public int scrollY = 0;
    /**
     * The text length at which the last typing packet was sent. ChatTextWatcher sends another
     * packet only after the length moves by 5 or more.
     */
    public int lastTextLength = 0;
    protected int pendingCount = 0;
    protected int selectedCount = 0;
    public Vector<ChatMessage> chatMessages = new Vector<ChatMessage>();
    protected RelativeLayout parentLayout;
    protected ImageView backgroundImage;
    protected long userId;
    protected ChatMessage initialMessage;
    protected ChatSmsDatabase chatDataManager;
    protected boolean isActive = false;
    public TextView unreadText;
    protected int chatType = 0;
    protected RingIdEditText messageInput;
    public RecyclerView recyclerView;
    /**
     * Built in initViews with reverse layout, so adapter position 0 is drawn at the bottom of the
     * list.
     */
    WrapContentLinearLayoutManager layoutManager;
    public SwipeRefreshLayout swipeRefreshLayout;
    protected CustomChatListView chatListView;
    public Vector<ChatItem> chatItems;
    protected ImageButton sendButton, emoticonButton, cameraButton,
            emoticonKeyboardButton, emoticonKeyboardButton2;
    protected View rootView;
    UrlSourceContent linkMetaData;
    /**
     * Holds the raw text between requestLinkMetaData and addMessageToQueue, where it is replaced
     * by the packed JSON.
     */
    private String pendingLinkMessage = "";
    protected boolean isTablet;

    protected FrameLayout emoticonLayout;
    protected EmoticonManager emoticonManager;
    protected KeyboardEventHelper keyboardHelper;
    protected EmoticonKeyboardController emoticonKeyboard;
    protected View divider;
    protected StickerEmoticonPanel mediaPicker;
    protected String draftText;
    protected long lastMessageTime;

    /**
     * Each emoticon keyboard button shares a slot with a regular button. When a keyboard button is
     * showing, this puts the regular button back in its place: emoticonButton for
     * emoticonKeyboardButton, and cameraButton for emoticonKeyboardButton2.
     */
    public void updateEmoticonButtons() {
        if (emoticonKeyboardButton.getVisibility() == View.VISIBLE) {
            emoticonButton.setVisibility(View.VISIBLE);
            emoticonKeyboardButton.setVisibility(View.GONE);
        }

        if (emoticonKeyboardButton2.getVisibility() == View.VISIBLE) {
            cameraButton.setVisibility(View.VISIBLE);
            emoticonKeyboardButton2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.debug("ChatParentActivity", "onConfigurationChanged");
        // The subclass hook runs before the framework handler, and the saved language is applied
        // afterwards to the activity's base context.
        handleConfigurationChange();
        super.onConfigurationChanged(newConfig);
        LocaleHelper.applySavedLanguage(getActivity().getBaseContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.lantazo.ringlite.R.layout.chat_base_layout, container, false);

        if (!PermissionUtils.hasStoragePermission(getActivity())) {
            // Storage permission is only requested here, with request code 5; the view is built
            // whether or not it is granted.
            android.support.v4.app.ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
        }

        // getArguments() is dereferenced on tablets, so a tablet host must set arguments. Phones
        // read the hosting activity's intent instead.
        isTablet = App.getAppContext().getResources().getBoolean(com.lantazo.ringlite.R.bool.isTablet);
        if (isTablet) {
            chatType = getArguments().getInt(ChatConstants.chatTypeFromKey, 0);
            initialMessage = (ChatMessage) getArguments().getSerializable(ChatConstants.chatMessageDtoName);

        } else {
            Intent intent = getActivity().getIntent();
            if (intent.hasExtra(ChatConstants.chatTypeFromKey)) {
                chatType = intent.getIntExtra(ChatConstants.chatTypeFromKey, 0);
            }

            // The starting message is read only when the chat type equals ChatConstants.stateOne.
            if (chatType == ChatConstants.stateOne && intent.hasExtra(ChatConstants.chatMessageDtoName)) {
                initialMessage = (ChatMessage) intent.getSerializableExtra(ChatConstants.chatMessageDtoName);
            }
        }

        // The views are wired first and userId and chatDataManager are set next, so initChatUi,
        // the last step, can use all of them.
        initViews(rootView);
        userId = UserSession.getInstance(App.getAppContext()).getUserId();
        Window window = getActivity().getWindow();
        View view = window.getDecorView().getRootView();
        // Paints the root view of the whole window white, behind the fragment's own layout.
        view.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(App.getAppContext(), com.lantazo.ringlite.R.color.white));
        chatDataManager = ChatSmsDatabase.getInstance();


        initChatUi();

        return rootView;
    }

    protected void initViews(View rootView) {
        divider = rootView.findViewById(com.lantazo.ringlite.R.id.devider);
        // The divider is shown only on tablets.
        if (!isTablet)
            divider.setVisibility(View.GONE);

        parentLayout = (RelativeLayout) rootView
                .findViewById(com.lantazo.ringlite.R.id.parrent_layout);

        unreadText = (TextView) rootView.findViewById(com.lantazo.ringlite.R.id.tv_unread);
        unreadText.setOnClickListener(this);
        messageInput = (RingIdEditText) rootView.findViewById(com.lantazo.ringlite.R.id.chatMessage);
        messageInput.setOnSoftKeyboardBackListener(this);

        chatListView = (CustomChatListView) rootView
                .findViewById(com.lantazo.ringlite.R.id.lv_main);
        // The RecyclerView is taken from the custom chat list view rather than looked up in the
        // layout.
        recyclerView = chatListView.getStickyLV();
        layoutManager = new WrapContentLinearLayoutManager(ChatParentFragment.this, getActivity());
        // Reverse layout places position 0 at the bottom and fills upward. ChatScrollListener
        // relies on this order when it treats the last position as the top.
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);
        swipeRefreshLayout = (SwipeRefreshLayout) chatListView
                .findViewById(com.lantazo.ringlite.R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(com.lantazo.ringlite.R.color.ringIDColor,
                com.lantazo.ringlite.R.color.ringIDColor,
                com.lantazo.ringlite.R.color.ringIDColor);

        emoticonLayout = (FrameLayout) rootView.findViewById(com.lantazo.ringlite.R.id.vkb_layout);

        emoticonManager = new EmoticonManager(App.getAppContext());
        keyboardHelper = new KeyboardEventHelper(getActivity());
        emoticonKeyboard = new EmoticonKeyboardController(App.getAppContext(), keyboardHelper);
        // The controller is given its content view, input field and panel before emoticonManager
        // receives it.
        emoticonKeyboard.setContentView(rootView.findViewById(com.lantazo.ringlite.R.id.content));
        emoticonKeyboard.setMessageInput(messageInput);
        emoticonKeyboard.setEmoticonLayout(emoticonLayout);
        emoticonManager.setKeyboardController(emoticonKeyboard);

        recyclerView.addOnScrollListener(new ChatScrollListener(ChatParentFragment.this));

        sendButton = (ImageButton) rootView.findViewById(com.lantazo.ringlite.R.id.sendBtn);
        sendButton.setOnClickListener(this);

        cameraButton = (ImageButton) rootView.findViewById(com.lantazo.ringlite.R.id.cameraBtn);
        cameraButton.setOnClickListener(this);

        emoticonButton = (ImageButton) rootView.findViewById(com.lantazo.ringlite.R.id.emoticon_Btn);
        emoticonButton.setOnClickListener(this);

        emoticonKeyboardButton = (ImageButton) rootView.findViewById(com.lantazo.ringlite.R.id.emoticon_keyboard_Btn);
        emoticonKeyboardButton.setOnClickListener(this);

        emoticonKeyboardButton2 = (ImageButton) rootView.findViewById(com.lantazo.ringlite.R.id.emoticon_keyboard_Btn2);
        emoticonKeyboardButton2.setOnClickListener(this);


        backgroundImage = (ImageView) rootView.findViewById(com.lantazo.ringlite.R.id.imgParentBg);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the layout manager's scroll state is saved, under the key
        // classname.recycler.layout.
        Parcelable listState = recyclerView.getLayoutManager().onSaveInstanceState();
        outState.putParcelable("classname.recycler.layout", listState);
    }

    /**
     * The message type is read from getWidth(). Types 2, 3, 5 and 12 go to handleSpecialMessage;
     * every other type returns false and is not handled.
     */
    protected boolean dispatchMessage(ChatMessage chatMessage) {
        boolean result = false;
        int type = chatMessage.getWidth();

        switch (type) {
            case 2:
            case 3:
            case 5:
            case 12:
                result = handleSpecialMessage(chatMessage);
                break;
        }


        return result;
    }

    protected void requestLinkMetaData(String message, ChatMessage chatMessage) {
        String link = LinkParser.parseLink(message);

        Logger.debug("LINK_MESSAGE", "parseMetaData>>>" + link);
        // The text is kept even when no link is found, and the fetch starts only for a non-empty
        // link. Its callback receives the link and the message.
        pendingLinkMessage = message;
        if (link != null && link.length() > 0) {
            MetaDataFetcher.getInstance().fetch(link, new ChatLoginCallback(ChatParentFragment.this, link, chatMessage));
        }

    }

    /**
     * When metadata is present and not null, it replaces the passed url and fills in the title,
     * the first image and the description; otherwise those stay empty strings. The JSON keys are m
     * for the text, u for the url, t for the title, i for the image and d for the description.
     */
    void addMessageToQueue(String url, ChatMessage message) {
        JSONObject object = new JSONObject();

        String title = "";
        String imagePath = "";
        String description = "";

        try {
            if (linkMetaData != null && !linkMetaData.isNull()) {
                url = linkMetaData.getUrl();
                title = linkMetaData.getTitle();
                imagePath = linkMetaData.getImages().size() > 0 ? linkMetaData.getImages().get(0) : "";
                description = linkMetaData.getDescription();
            }

            object.put("m", pendingLinkMessage);
            object.put("u", url);
            object.put("t", title);
            object.put("i", imagePath);
            object.put("d", description);

        } catch (Exception e) {
            // The finally block still runs after this return, so addMessage is reached on every
            // path, with whatever keys were put before the exception.
            return;
        } finally {
            // If toString() gives null, the value already held, such as the raw text from
            // requestLinkMetaData, is passed on instead.
            pendingLinkMessage = object.toString() == null ? pendingLinkMessage : object.toString();

            addMessage(5, pendingLinkMessage, message);
        }

    }

    protected void sendTextMessage(String message) {
        // The sticker extension is appended unless the text already contains it anywhere. Trimming
        // runs after appending, so only whitespace at the outer ends is removed.
        if (!message.contains(StickerUtils.pngExtension))
            message += StickerUtils.pngExtension;
        userId = UserSession.getInstance(App.getAppContext()).getUserId();
        message = message.trim();
        if (message != null && message.trim().length() > 0) {
        }
        // Creates a type 6 message with isSending false, shows it locally and clears the input.
        ChatMessage messageDTO = createMessage(6, message, false);
        showMessage(messageDTO);
        messageInput.setText("");

    }

    /**
     * Called from onConfigurationChanged, before the framework handler.
     */
    public abstract void handleConfigurationChange();

    /**
     * The last step of onCreateView, run after the views, userId and chatDataManager are set.
     */
    protected abstract void initChatUi();

    /**
     * Called by ChatScrollListener at the end of every scroll callback.
     */
    protected abstract void onScrolled();

    /**
     * Called by ChatScrollListener whenever the first visible position is 1 or less, including -1
     * for an empty list.
     */
    public abstract void onReachedTop();

    protected abstract ChatMessage createMessage(int type, String data, boolean isSending);

    /**
     * addMessageToQueue calls this with type 5 and the packed link JSON.
     */
    public abstract void addMessage(final int type, String message, ChatMessage object);

    protected abstract void showUnseenItems(ArrayList<ChatItem> copyList);

    /**
     * Receives messages whose getWidth() is 2, 3, 5 or 12; its result becomes dispatchMessage's
     * return value.
     */
    protected abstract boolean handleSpecialMessage(ChatMessage msg);

    public abstract void showMessage(final ChatMessage msg);

    /**
     * Codes: 1004 opens the place picker, 1007 the sticker market, and 1008 the audio recorder. 1010
     * sends a delete key, and 1033 sharing a contact (request 1132). Unknown codes are ignored.
     */
    @Override
    public void onActivityChanged(int code, Object data) {
        switch (code) {
            case 1004: {
                openPlacePicker();
                break;
            }
            case 1007: {
                StickerMarketActivity.launch(getActivity());
                break;
            }
            case 1008: {
                // Both storage and audio permissions are required. If either is missing, both are
                // requested with code 10 and the recorder is not shown.
                if (PermissionUtils.hasStoragePermission(getActivity()) && PermissionUtils.hasRecordAudioPermission(getActivity())) {
                    mediaPicker.showAudioRecorder();
                } else {
                    android.support.v4.app.ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 10);
                }

                break;
            }
            case 1010: {
                // Only a down event is sent to the input; no up event follows.
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                messageInput.dispatchKeyEvent(event);
                break;
            }
            case 1033: {
                Intent intent = new Intent(getActivity(), ShareContactActivity.class);
                // The result comes back to this fragment with request code 1132.
                startActivityForResult(intent, 1132);
                break;
            }


        }

    }

    private void openPlacePicker() {
        com.google.android.gms.location.places.a.b builder = new com.google.android.gms.location.places.a.b();
        try {
            // The returned Intent is started for a result with request code 1124.
            Intent intent = builder.a(getActivity());
            startActivityForResult(intent, 1124);
        } catch (com.google.android.gms.common.d e) {
            // Both exception branches handle the error the same way: they log it, then call show()
            // on the object built with the argument 2000.
            Logger.logError("ChatParentActivity", e);
            com.google.android.gms.common.b.a().a(getActivity(), com.google.android.gms.common.b.a().a(getActivity().getApplicationContext()), 2000).show();
        } catch (com.google.android.gms.common.c e) {
            Logger.logError("ChatParentActivity", e);
            com.google.android.gms.common.b.a().a(getActivity(), com.google.android.gms.common.b.a().a(getActivity().getApplicationContext()), 2000).show();
        }
    }


    /**
     * LinearLayoutManager tied to its chat fragment. It overrides smoothScrollToPosition, supportsPredictiveItemAnimations,
     * onLayoutChildren and canScrollVertically.
     */
    public static class WrapContentLinearLayoutManager extends LinearLayoutManager {
        /**
         * When false, canScrollVertically reports false, so the list ignores vertical scrolling
         * while scrolling is disabled.
         */
        boolean scrollEnabled = true;
        final ChatParentFragment parentFragment;

        public WrapContentLinearLayoutManager(ChatParentFragment parentFragment, Context context) {
            super(context);
            this.parentFragment = parentFragment;
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            RecyclerView.SmoothScroller smoothScroller = new ManagerSmoothScroller(
                    WrapContentLinearLayoutManager.this, recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }


        public void setScrollEnabled(boolean flag) {
            this.scrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            // Both the flag and the base class check must allow scrolling.
            return scrollEnabled && super.canScrollVertically();
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            // Turns off predictive item animations for this list.
            return false;
        }

        @Override
        public void onRestoreInstanceState(Parcelable parcelable) {
            super.onRestoreInstanceState(parcelable);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

            try {
                // An IndexOutOfBoundsException from the layout pass is caught and dropped, so that
                // pass ends quietly instead of propagating out of layout.
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException exception) {

            }
        }
    }
}
