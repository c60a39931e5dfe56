/*
 * Shows a full-screen, swipeable dialog over a list of chat media messages, with back, delete and
 * share controls. onCreateView turns the serialized messages into ChatSettings items and hands
 * them to a MediaPagerAdapter. mediaItems and mediaList stay index-parallel, and position indexes
 * both. Swipes update position through ImagePageChangeListener, and delete actions from
 * ActivityRegistry adjust it in removeCurrentItem. Share opens a PhotoMenuListener popup, and its
 * forward choice comes back through onActivityResult under request code 1130.
 */
package com.lantazo.messenger.multimedia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.messenger.chatsetting.ChatSettings;
import com.lantazo.messenger.chatsetting.MediaPagerAdapter;
import com.lantazo.messenger.common.ChatDeleteMenu;
import com.lantazo.messenger.common.ChatUtils;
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
import com.lantazo.messenger.chat2.MediaHelper;

/**
 * Full-screen pager over chat media messages. It registers for actionIds in onCreate(Bundle) and
 * unregisters the same array in onDestroyView(), so both calls always use the same ids.
 */
public class ChatImageDialogFragment extends DialogFragment implements OnClickListener, ActivityListener {
    ImageView backButton;
    TextView selectedCountText, timeText, captionText;
    ImageButton removeButton, shareButton;
    ExtendedViewPager viewPager;
    /**
     * Index of the shown item in both mediaItems and mediaList. The two lists are built one-to-one
     * and shrink together, so one index serves both.
     */
    int position;
    ArrayList<ChatSettings> mediaItems;
    private ArrayList<ChatMessage> mediaList;
    MediaPagerAdapter chatAdapter;
    /**
     * Read from the "CallingFrom" argument and passed to the delete menu as its all-devices
     * setting.
     */
    boolean callingFromChat = false;
    // actions after which the currently shown item is removed
    private int[] actionIds = {1013, 1014};
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroyView(), which uses the same actionIds array.
        ActivityRegistry.getInstance().register(actionIds, this);
    }
    
    
    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window exists by this point. Stretching it to MATCH_PARENT both ways makes
        // the dialog fill the screen, and the null check covers a fragment that is not shown as a
        // dialog.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature must run before the dialog's content is set, which happens after
        // onCreateView returns. The transparent ColorDrawable removes the default dialog
        // background.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x0));
        getDialog().getWindow().setGravity(Gravity.CENTER);
        View rootView = inflater.inflate(R.layout.slider_image, container, false);
        bindViews(rootView);
        Bundle args = getArguments();
        // The arguments must carry "media_list" as a serializable ArrayList of ChatMessage; a
        // missing "position" reads as 0. Views are bound first so that updateView can fill them.
        mediaList = (ArrayList<ChatMessage>) args.getSerializable("media_list");
        mediaItems = buildMediaItems(mediaList);
        position = args.getInt("position");
        callingFromChat = args.getBoolean("CallingFrom");
        updateView();
        return rootView;
    }

    private void updateView() {
        Logger.log("ChatImageDialogFragment", "mediaList>>>" +mediaItems.size() );
        // The counter is 1-based, so position 0 of 3 items reads "1 of 3". The adapter is only
        // created and attached when there is at least one item.
        selectedCountText.setText(((position + 1) + " of " + mediaItems.size()));
        if(mediaItems.size() > 0){
        chatAdapter = new MediaPagerAdapter(mediaItems);
        viewPager.setAdapter(chatAdapter);
        viewPager.setCurrentItem(position);
        }
        updateInfoLabels();
    }
    private ArrayList<ChatSettings> buildMediaItems(ArrayList<ChatMessage> mediaList){
        // Builds a new list with one ChatSettings per message, in the same order, which keeps
        // indexes aligned with mediaList. Countdown gets the server time, timestamp the read time,
        // name the MediaHelper.getUserIdFromJson value, thumbUrl the caption and mainBackground
        // the thumbnail.
        mediaItems = new ArrayList<ChatSettings>();
        for (ChatMessage message : mediaList) {
           ChatSettings mediaItem = new ChatSettings();
           mediaItem.setCountdown(message.getServerTime());
           mediaItem.setTimestamp(message.getReadTime());
           mediaItem.setName(MediaHelper.getUserIdFromJson(message.getJsonData()));
           mediaItem.setThumbUrl(ChatUtils.getCaption(message.getJsonData()));
           if(callingFromChat){
               mediaItem.setSize(message.getMessageId());
           }
           mediaItem.setMainBackground(message.getThumbnail());
           mediaItems.add(mediaItem);
        }
        return mediaItems;
    }
    final void updateInfoLabels() {
        // Reads the item at position, so position must be set before this runs. The title is
        // sent_on when getCountdown() equals the session user id and received_on otherwise. It is
        // followed by getTimestamp() in the weekday pattern, and the caption shows getThumbUrl().
        ChatSettings mediaItem = mediaItems.get(position);
        String tilteString = "";
        if ( mediaItem.getCountdown() == UserSession.getInstance(App.getAppContext()).getUserId()) {
            tilteString = App.getAppContext().getResources().getString(R.string.sent_on);
        } else {
            tilteString = App.getAppContext().getResources().getString(R.string.received_on);
        }
        String caption=mediaItem.getThumbUrl();
        String timeString = DateUtils2.formatWithWeekdayName(mediaItem.getTimestamp(),"dd MMM yy hh:mm aaa" );
        captionText.setText(caption);
        timeText.setText(tilteString + " " + timeString);
    }
    private void bindViews(View rootView) {
        backButton = (ImageView) rootView.findViewById(R.id.im_back);
        removeButton = (ImageButton) rootView.findViewById(R.id.imb_remove);
        shareButton = (ImageButton) rootView.findViewById(R.id.imb_share);
        selectedCountText = (TextView) rootView.findViewById(R.id.tv_selected);
        timeText = (TextView) rootView.findViewById(R.id.tv_time);
        

        viewPager = (ExtendedViewPager) rootView.findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(new ImagePageChangeListener(this));

        captionText = (TextView) rootView.findViewById(R.id.caption_text);

        backButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        Logger.log("ChatImageDialogFragment", "init ui");
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                dismiss();
                break;
            case R.id.imb_share:
                // The popup gets the message at the same index as the item being shown.
                showPopupMenu(v, position, mediaList.get(position));
                break;
            case R.id.imb_remove:
                showDeleteDialog();
                break;
        }
    }
    private void showDeleteDialog(){
        boolean canDeleteForDevice = false;
        // The delete-for-device option is visible only when the current item's getCountdown()
        // equals the session user id. The menu gets the current message and callingFromChat as its
        // all-devices flag.
        if(mediaItems.get(position).getCountdown() == UserSession.getInstance(App.getAppContext()).getUserId()){
            canDeleteForDevice = true;
        }
        ChatDeleteMenu menu = new ConfirmDeviceClickListener();
        menu.setMessage(mediaList.get(position));
        menu.setAllDevices(callingFromChat);
        menu.buildMenu(getActivity());
        menu.showForDevice(canDeleteForDevice?View.VISIBLE: View.GONE);
    }
    /**
     * Runs on actions 1013 and 1014. With a single item, nothing is removed and dismiss() is called.
     */
    private void removeCurrentItem() {
        
            Logger.log("pagerPageChange","position:"+ position + ":ImagePathList:"+mediaItems.size());
            // The index to remove is saved before position changes. Removing the last item steps
            // position back: with 3 items at position 2, index 2 goes, position becomes 1 and the
            // counter shows "2 of 2". At position 0, index 0 goes, the next item moves into slot 0
            // and the counter shows "1 of 2".
            int adjustPosition = position;
            if(mediaItems.size()>1){
                if(position==mediaItems.size()-1){
                    position--;
                }
                mediaItems.remove(adjustPosition);
                // Both lists lose the same index, so they stay parallel.
                mediaList.remove(adjustPosition);
                Logger.log("pagerPageChange","After rempve position:"+ position + ":ImagePathList:"+mediaItems.size());
                if(mediaItems.size()>0){
                    selectedCountText.setText(((position + 1) + " of " + (mediaItems.size())));
                    chatAdapter.notifyDataSetChanged();
                    viewPager.setAdapter(chatAdapter);
                    viewPager.setCurrentItem(position);
                 }
                else{
                    dismiss();
                }
            }
            else{
                dismiss();
            }
           
        
    
    }

    private void showPopupMenu(View v, int position,ChatMessage chatMessage) {
        
        // The position parameter receives the field value from onClick. The set-as-profile entry
        // is always hidden and the forward entry is retitled. Send-to and save are hidden when the
        // item's isEnabled() is true.
        PopupMenu popup = new PopupMenu(getContext(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.chat_menu_photo_popup, popup.getMenu());
        MenuItem menu_save_to_gallery = popup.getMenu().findItem(R.id.menu_photo_save);
        MenuItem menu_share = popup.getMenu().findItem(R.id.menu_photo_send_to);
        MenuItem menu_forward = popup.getMenu().findItem(R.id.menu_photo_send_via_chat);
        menu_forward.setTitle(R.string.chat_forward_via);
        MenuItem menu_setProfile = popup.getMenu().findItem(R.id.menu_photo_share);
        menu_setProfile.setVisible(false);
        
        if (mediaItems.get(position).isEnabled()) {
            menu_share.setVisible(false);
            menu_save_to_gallery.setVisible(false);
        } else {
            menu_share.setVisible(true);
            menu_save_to_gallery.setVisible(true);
        }

        // PhotoMenuListener saves or shares this getName() value as a file path.
        final String selectedPath = mediaItems.get(position).getName();

        popup.setOnMenuItemClickListener(new PhotoMenuListener(this,selectedPath, chatMessage));
        popup.show();
    }
    
     @Override
    public void onDestroyView() {
        // Unregisters before super.onDestroyView(), matching the register in onCreate(Bundle).
        ActivityRegistry.getInstance().unregister(actionIds, this);
    
        super.onDestroyView();
     }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handled only for an OK result under 1130, the code PhotoMenuListener uses to open the
        // forward screen, with non-null data.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1130:
                    if (data != null) {
                        handleForwardResult(data);
                    }
                    break;
            }
        }
    }
    
    public void handleForwardResult(Intent data) {
        // The "CallingFrom" extra picks the target. The self branch opens a single-friend chat for
        // "friendId" only when the message extra is present; the friend branch opens a group chat
        // for "tid" without that check. Missing ids default to 0, and a value matching neither
        // constant does nothing.
        int type = data.getIntExtra("CallingFrom", -1);
        if (type == ChatConstants.chatTypeFromSelf) {
            if (data.hasExtra(ChatConstants.chatMessageDtoName)) {
                ChatMessage chatMessage = (ChatMessage) data.getSerializableExtra(ChatConstants.chatMessageDtoName);
                long friendId = data.getLongExtra("friendId", 0);
                boolean sendChatForward = false;
                boolean fromCircle = false;
                ChatNavigator.startSingleFriendChatForForward(getActivity(), friendId, "", sendChatForward, fromCircle, data.getIntExtra(ChatConstants.chatTypeFromKey, 0), chatMessage);
             }
        } else if (type == ChatConstants.chatTypeFromFriend) {
            ChatMessage chatMessage = (ChatMessage) data.getSerializableExtra(ChatConstants.chatMessageDtoName);
            long groupId = data.getLongExtra("tid", 0);
            boolean fromCircle = false;
            ChatNavigator.startGroupChatForForward(getActivity(), groupId, fromCircle, data.getIntExtra(ChatConstants.chatTypeFromKey, 0), chatMessage);
        }
    }

    @Override
    public void onActivityChanged(int action, Object data) {}
    
    @Override
    public void onActivity(int action, Object data) {
        // Both registered ids remove the currently shown item. Any other action is ignored, and
        // onActivityChanged does nothing.
        switch (action) {
            case 1013:
            case 1014:
                Logger.log("MediaHistoryAdapter", "onReceivedAction MediaDetailsActivity");
                removeCurrentItem();
                break;
        }
     }
    
    
    
    
}
