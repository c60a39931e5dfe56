/*
 * Shows a swipeable full-screen pager over the media list passed in the launching intent, opening
 * at the item whose name matches the "imageUrl" extra. currentIndex is the shared position:
 * onCreate sets it, removeCurrentMedia moves it, and updateTimeText, showDeleteDialog and the "x
 * of y" counter read it. The back, delete and share buttons hand their clicks to listener classes
 * built with this activity, and showPopupMenu builds the share popup. Actions 1013 and 1014 from
 * ActivityRegistry drop the current item, finishing the screen when it was the last one, and
 * results from request 1130 open a chat to forward to.
 */
package com.lantazo.messenger.chatsetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.messenger.common.ChatDeleteMenu;
import com.lantazo.messenger.common.ConfirmDeviceClickListener;
import com.lantazo.messenger.customview.ExtendedViewPager;
import com.lantazo.messenger.events.ActivityListener;
import com.lantazo.messenger.events.ActivityRegistry;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.DateUtils2;
import com.lantazo.util.Logger;

import java.util.ArrayList;

public class MediaDetailsActivity extends Activity implements ActivityListener {

    public ArrayList<ChatSettings> mediaList;
    ExtendedViewPager viewPager;
    MediaPagerAdapter adapter;
    int currentIndex;
    TextView selectedText, captionText;
    TextView timeText;
    ImageView backButton;
    ImageButton removeButton, shareButton;
    /**
     * Registry actions this screen listens for; passing this same array to register in onCreate
     * and unregister in onDestroy keeps the two calls matched.
     */
    private int[] receivedActions = {1013, 1014};

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityRegistry.getInstance().register(receivedActions, this);
        // Content transitions must be requested before setContentView, or requestFeature throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        setContentView(R.layout.slider_image);
        backButton = (ImageView) findViewById(R.id.im_back);
        removeButton = (ImageButton) findViewById(R.id.imb_remove);
        shareButton = (ImageButton) findViewById(R.id.imb_share);
        selectedText = (TextView) findViewById(R.id.tv_selected);
        timeText = (TextView) findViewById(R.id.tv_time);
        viewPager = (ExtendedViewPager) findViewById(R.id.view_pager);
        captionText = (TextView) findViewById(R.id.caption_text);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mediaList = (ArrayList<ChatSettings>) intent.getSerializableExtra("media_list");
            String selectedImgUrl = extras.getString("imageUrl");
            // Names are compared ignoring case; if none matches the extra, currentIndex keeps its
            // default 0 and the pager opens at the first item.
            for (int i = 0; i < mediaList.size(); i++) {
                if (mediaList.get(i).getName().equalsIgnoreCase(selectedImgUrl)) {
                    currentIndex = i;
                    break;
                }
            }
            // The counter is 1-based: index 2 in a list of 5 shows "3 of 5".
            selectedText.setText((currentIndex + 1) + " of " + mediaList.size());
        }
        if (mediaList.size() > 0) {
            adapter = new MediaPagerAdapter(mediaList);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currentIndex);
        }
        updateTimeText();
        viewPager.setOnPageChangeListener(new MediaPageChangeListener(this));
        backButton.setOnClickListener(new MediaDetailsBackClickListener(this));
        removeButton.setOnClickListener(new ActivityActionListener(this));
        shareButton.setOnClickListener(new MediaPopupClickListener(this));
    }

    /**
     * Labels the current item as sent when its getCountdown() equals the session user's identity
     * and as received otherwise, then appends its timestamp in the given day, month, year and
     * 12-hour time pattern. It reads currentIndex, so it is called again after every change to the
     * shown item.
     */
    final void updateTimeText() {
        ChatSettings mediaModel = mediaList.get(currentIndex);
        String sender = (mediaModel.getCountdown() == UserSession.getInstance(App.getAppContext()).getUserIdentity()) ?
                App.getAppContext().getResources().getString(R.string.sent_on) :
                App.getAppContext().getResources().getString(R.string.received_on);
        String time = DateUtils2.formatWithWeekdayName(mediaModel.getTimestamp(), "dd MMM yy hh:mm aaa");
        timeText.setText(sender + " " + time);
    }

    /**
     * Builds the delete menu for the current item. The value passed to showForDevice is 8 unless
     * the item's getCountdown() equals the session user's identity, in which case it is
     * View.VISIBLE. The menu starts with setAllDevices(false); for an item that is not secret it
     * is switched to true and the message's file URL is set to the item's getSize() as text, so
     * only non-secret items carry that value.
     */
    final void showDeleteDialog() {
        int isFromSetting = 8;
        if(mediaList.get(currentIndex).getCountdown() == UserSession.getInstance(App.getAppContext()).getUserIdentity()) {
            isFromSetting = View.VISIBLE;
        }
        ChatDeleteMenu deleteMenu = new ConfirmDeviceClickListener();
        deleteMenu.setAllDevices(false);
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setThumbnail(mediaList.get(currentIndex).getMainBackground());
        if(!mediaList.get(currentIndex).isSecret()) {
            deleteMenu.setAllDevices(true);
            chatMessage.setFileUrl(String.valueOf(mediaList.get(currentIndex).getSize()));
            Logger.debug("MediaHistoryAdapter", "showImageDeleteDialog>>>>fId:" + mediaList.get(currentIndex).getSize());
        }
        deleteMenu.setMessage(chatMessage);
        deleteMenu.buildMenu(this);
        deleteMenu.showForDevice(isFromSetting);
    }

    /**
     * Drops the item at currentIndex and picks the index to show next: removing the last item
     * steps back one, removing any other keeps the same index so the following item takes its
     * place. With 3 items at index 2, the list shrinks to 2 and the index becomes 1, shown as "2
     * of 2"; at index 0 it stays 0. A list with a single item is left as it is and the activity
     * finishes.
     */
    private void removeCurrentMedia() {
        Logger.debug("pagerPageChange", "position:" + currentIndex + ":ImagePathList:" + mediaList.size());
        if (mediaList.size() > 1) {
            int afterDeletePosition;
            if (currentIndex == mediaList.size() - 1) { // last image
                afterDeletePosition = currentIndex - 1;
            } else { // first or middle image
                afterDeletePosition = currentIndex;
            }
            mediaList.remove(currentIndex);
            currentIndex = afterDeletePosition;
            Logger.debug("pagerPageChange", "After rempve position:" + currentIndex + ":ImagePathList:" + mediaList.size());
            if (mediaList.size() > 0) {
                selectedText.setText((currentIndex + 1) + " of " + mediaList.size());
                // The adapter is notified and reattached so the pager rebuilds its pages from the
                // shortened list before jumping to the new index.
                adapter.notifyDataSetChanged();
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(currentIndex);
                updateTimeText();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Builds the options popup for the item at position. Share is always hidden; send-to and save
     * are hidden when the item's isEnabled() is true and shown otherwise. The item's name goes to
     * the click listener as its path, together with the position.
     */
    final void showPopupMenu(View view, int position) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.chat_menu_photo_popup, popup.getMenu());
        MenuItem save = popup.getMenu().findItem(R.id.menu_photo_save);
        MenuItem copy = popup.getMenu().findItem(R.id.menu_photo_send_to);
        MenuItem sendViaChat = popup.getMenu().findItem(R.id.menu_photo_send_via_chat);
        sendViaChat.setTitle(R.string.chat_forward_via);
        MenuItem share = popup.getMenu().findItem(R.id.menu_photo_share);
        share.setVisible(false);
        if (mediaList.get(position).isEnabled()) {
            copy.setVisible(false);
            save.setVisible(false);
        } else {
            copy.setVisible(true);
            save.setVisible(true);
        }
        String path = mediaList.get(position).getName();
        popup.setOnMenuItemClickListener(new MediaMenuItemListener(this, position, path));
        popup.show();
    }


    @Override
    protected void onDestroy() {
        ActivityRegistry.getInstance().unregister(receivedActions, this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry data for request 1130 are handled.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                if (requestCode == 1130) {
                    handleActivityResult(data);
                }
            }
        }
    }

    /**
     * Routes a forwarding result by its CallingFrom extra: chatTypeFromSelf opens a single-friend
     * chat with friendId, but only when the message extra is present; chatTypeFromFriend opens a
     * group chat with tid. Missing ids and chat type default to 0, and any other CallingFrom
     * value, including the default -1, does nothing.
     */
    public void handleActivityResult(Intent intent) {
        int callingFrom = intent.getIntExtra("CallingFrom", -1);
        if (callingFrom == ChatConstants.chatTypeFromSelf) {
            if (intent.hasExtra(ChatConstants.chatMessageDtoName)) {
                ChatMessage msgDTO = (ChatMessage) intent.getSerializableExtra(ChatConstants.chatMessageDtoName);
                ChatNavigator.startSingleFriendChatForForward(this, intent.getLongExtra("friendId", 0), "", false,
                        false, intent.getIntExtra(ChatConstants.chatTypeFromKey, 0), msgDTO);
            }
        } else if (callingFrom == ChatConstants.chatTypeFromFriend) {
            ChatMessage chatMsgDTO = (ChatMessage) intent.getSerializableExtra(ChatConstants.chatMessageDtoName);
            ChatNavigator.startGroupChatForForward(this, intent.getLongExtra("tid", 0), false,
                    intent.getIntExtra(ChatConstants.chatTypeFromKey, 0), chatMsgDTO);
        }
    }


    @Override
    public void onActivity(int action, Object object) {
        // Both registered actions remove the item currently shown; the object argument is not
        // read.
        switch (action) {
            case 1013:
            case 1014:
                Logger.debug("MediaHistoryAdapter", "onReceivedAction MediaDetailsActivity");
                removeCurrentMedia();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityChanged(int action, Object object) {

    }
}
