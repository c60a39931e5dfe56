/*
 * Static helpers for the chat screens. They move cached messages into the chat database, set the
 * action bar presence label and device icon, and turn a message type into preview or label text.
 * They also bind a friend's name and avatar, build location JSON and pass messages to ChatManager.
 * The class keeps no state: flushPendingMessages works on the three lists held by MessageCache and
 * empties them. bindProfile falls back from the user session to NonProfileFriendDao, then to a
 * name built from the id. Resource strings come from App.getAppContext(), so the application
 * context must exist before these run.
 */
package com.lantazo.messenger.chat2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.messenger.storage.NonProfileFriendDao;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.model.LastSeenFormatter;
import com.lantazo.messenger.model.MessageCache;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.ImageLoader;
import com.lantazo.util.Logger;
import com.lantazo.util.NetworkUtils;
import com.lantazo.widgets.ProfileImageView;

import org.json.JSONObject;

public class ChatHelper {
    // Stores every cached message whose value is not 2 (after setting it to 1), then empties the caches
    public static void flushPendingMessages(){
        ChatSmsDatabase chatDb = ChatSmsDatabase.getInstance();
        if (MessageCache.getInstance().getFailedMessages().size() > 0){
            for (ChatMessage message : MessageCache.getInstance().getFailedMessages()){
                // A message with media type 2 is neither changed nor stored, yet the clear below
                // removes it from the cache all the same.
                if (message.getMediaType()!= 2){
                    message.setMediaType(1);
                    chatDb.saveGroupChat(message);
                }
            }
        }
        // Clearing after the loop avoids changing the list while it is iterated; the size checks
        // above only skip empty loops.
        MessageCache.getInstance().getFailedMessages().clear();

        if (MessageCache.getInstance().getSentMessages().size() > 0){
            for (ChatMessage message : MessageCache.getInstance().getSentMessages()){
                if (message.getMediaType()!= 2){
                    message.setMediaType(1);
                    chatDb.saveFriendChat(message);
                }
            }
        }
        MessageCache.getInstance().getSentMessages().clear();

        // Queued messages go through savePublicChat, the one store call here that takes a second,
        // fixed string argument.
        if (MessageCache.getInstance().getQueuedMessages().size() > 0){
            for (ChatMessage message : MessageCache.getInstance().getQueuedMessages()){
                if (message.getMediaType()!= 2){
                    message.setMediaType(1);
                    chatDb.savePublicChat(message,"ChatHelperMethod");
                }
            }
        }
        MessageCache.getInstance().getQueuedMessages().clear();
    }

    /**
     * Cases are tested in order: mode 2 wins over any presence, then presence 2, then presence 3,
     * then everything else. For example, mode 0 with presence 2 and deviceFrom 3 shows the online
     * label and apple_online. Mode 2 with the same values shows do not disturb instead.
     */
    public static void updateActionBarStatus(final String lastTime, final int presence, final int mode, final int deviceFrom, final TextView labelView, final ImageView imageView) {
        Logger.debug("updateActionbar", "updateActionbar>>>status:" + presence + ":deviceFrom:" + deviceFrom);
        // This branch always shows the icon, whatever visibility an earlier call left.
        if (mode == 2) {
            labelView.setText(App.getAppContext().getResources().getString(R.string.do_not_distrub));
            imageView.setImageResource(R.drawable.do_not_disturb);
            imageView.setVisibility(View.VISIBLE);
        } else if (presence == 2) {
            labelView.setText(LastSeenFormatter.onlineLabel);
            imageView.setVisibility(View.VISIBLE);
            // The icon is made visible before its image is set, so a deviceFrom outside 1 to 5
            // shows whatever image the view held before.
            setDeviceIcon(deviceFrom,imageView);
        } else if(presence==3){
            labelView.setText(lastTime);
            imageView.setVisibility(View.GONE);
        }else {
            // lastTime must not be null here, as equals is called on it. When it equals the
            // offline label, the icon keeps the visibility left by an earlier call, so an earlier
            // online icon stays shown. Any other text hides the icon.
            labelView.setText(lastTime);
            if (!lastTime.equals(LastSeenFormatter.offlineLabel)) {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps deviceFrom 1 to 5 to a device drawable; any other value returns without touching the
     * view.
     */
    public static void setDeviceIcon(int deviceFrom, ImageView imageView) {
        switch (deviceFrom) {
            case 2:
                imageView.setImageResource(R.drawable.android_online);
                break;
            case 5:
                imageView.setImageResource(R.drawable.web_online);
                break;
            case 3:
                imageView.setImageResource(R.drawable.apple_online);
                break;
            case 4:
                imageView.setImageResource(R.drawable.windows_online);
                break;
            case 1:
                imageView.setImageResource(R.drawable.desktop_online);
                break;
        }
    }
    /**
     * Linear scan that stops at the first tag equal to key; an empty tag list gives false. Each
     * tag's equals decides the match, so every tag must be non-null, and a null key gives false.
     */
    public static boolean hasTag(ChatMessage msg, String key) {
        boolean exists = false;
        for (int i = 0; i < msg.getTags().size(); i++) {
            if (msg.getTags().get(i).equals(key)) {
                exists = true;
                break;
            }
        }
        return exists;
    }



    /**
     * Types 4, 5 and 15 rewrite the stored text through ChatUtils. Types 6, 7, 10, 8, 9 and 12
     * replace it with a fixed string whose sent or received form depends on sortOrder being 10.
     * Any other type returns preview unchanged. For example, type 9 with sortOrder 10 gives
     * sent_video, and with any other sortOrder received_video.
     */
    public static String previewForType(String preview, int type,int sortOrder){
        switch (type){
            case 4:
                preview = ChatUtils.getLocationText(preview);
                break;
            case 5:
                preview = ChatUtils.extractMessage(preview);
                break;
            case 6:
                if (sortOrder==10){
                    preview = App.getAppContext().getResources().getString(R.string.sent_sticker);
                }else preview = App.getAppContext().getResources().getString(R.string.received_sticker);
                break;
            case 7:
            case 10:
                if (sortOrder==10){
                    preview = App.getAppContext().getResources().getString(R.string.sent_image);
                }else preview = App.getAppContext().getResources().getString(R.string.received_image);
                break;
            case 8:
                if (sortOrder==10){
                    preview = App.getAppContext().getResources().getString(R.string.sent_audio);
                }else preview = App.getAppContext().getResources().getString(R.string.received_audio);

                break;
            case 9:
                if (sortOrder==10){
                    preview = App.getAppContext().getResources().getString(R.string.sent_video);
                }else preview = App.getAppContext().getResources().getString(R.string.received_video);

                break;
            case 12:
                if (sortOrder==10){
                    preview = App.getAppContext().getResources().getString(R.string.sent_contact);
                }else preview = App.getAppContext().getResources().getString(R.string.received_contact);

                break;
            case 15:
                preview = ChatUtils.extractTitle(preview);
                break;
        }
        return preview;
    }
    /**
     * Resolves name, thumbnail and colour in three steps: the user session profile, then a stored
     * non-profile friend, then a profile built from the id. A friendId of 0 skips the session
     * lookup and goes straight to the later steps.
     */
    public static void bindProfile(long friendId, TextView name, ProfileImageView image) {
        Profile friendProfile = null;
        if (friendId != 0) {
            friendProfile = UserSession.getInstance(App.getAppContext()).getProfile(friendId);
        }
        if (friendProfile != null) {
            displayProfile(name, image, UserSession.getInstance(App.getAppContext()).getProfile(friendId).getTrimmedFirstName(), UserSession.getInstance(App.getAppContext()).getProfile(friendId).getProfileThumbUrl(), UserSession.getInstance(App.getAppContext()).getProfile(friendId).getProfileColor());
        } else {
            NonProfileFriendDao nonProfileFrienddatahandler = new NonProfileFriendDao();
            if (nonProfileFrienddatahandler.isNonProfileFriend(friendId)) {
                // Non-profile friends never get a thumbnail; an empty URL is passed to
                // displayProfile.
                Profile nonProfileFriend = nonProfileFrienddatahandler.loadFriend(friendId);
                displayProfile(name, image, nonProfileFriend.getTrimmedFirstName(), "", nonProfileFriend.getProfileColor());
            } else {
                // This Profile only serves to get a colour once the id is set; it is not stored
                // anywhere here.
                Profile createFriend = new Profile();
                createFriend.setUserTableId(friendId);
                createFriend.updateProfileColor();
                String firstName;
                // Unknown user: use a cached name if there is one, else show the id and ask the server
                if(MessageCache.getInstance().getNamesByUser().containsKey(friendId)){
                    firstName = MessageCache.getInstance().getNamesByUser().get(friendId);
                }else {
                    // For example, an uncached friendId of 42 shows the text "42" and sends a
                    // status request with a null second argument. Later calls do the same until
                    // the name cache holds 42.
                    firstName = friendId+"";
                    AuthServerRequests.sendUserStatusRequest(friendId, null);
                }
                displayProfile(name, image, firstName, "", createFriend.getProfileColor());
            }
        }
    }

    /**
     * name may be null, in which case only the image is loaded; firstName and color go to the
     * loader along with thumbUrl, which may be empty.
     */
    public static void displayProfile(TextView name, ProfileImageView image, String firstName, String thumbUrl, int color) {
        if (name != null) {
            name.setText(firstName);
        }
        ImageLoader.loadProfileImage(Glide.with(App.getAppContext()), image, thumbUrl, firstName, color);
    }

    /**
     * Same type-to-string mapping as messageTypeLabel, written into the view; any unlisted type,
     * including 15, gets plain_message. The two switches must be changed together to stay in step.
     */
    public static void messageTypeText(int mediaType, TextView textView){
        switch (mediaType) {
            case 7:
            case 10:
                textView.setText(App.getAppContext().getResources().getString(R.string.photo_message));
                break;
            case 6:
                textView.setText(App.getAppContext().getResources().getString(R.string.sticker_message));
                break;
            case 8:
                textView.setText(App.getAppContext().getResources().getString(R.string.voice_message));
                break;
            case 4:
                textView.setText(App.getAppContext().getResources().getString(R.string.location_message));
                break;
            case 12:
                textView.setText(App.getAppContext().getResources().getString(R.string.contact_message));
                break;
            case 9:
                textView.setText(App.getAppContext().getResources().getString(R.string.video_message));
                break;
            case 5:
                textView.setText(App.getAppContext().getResources().getString(R.string.link_message));
                break;
            default:
                textView.setText(App.getAppContext().getResources().getString(R.string.plain_message));
                break;
        }
    }

    /**
     * Returns the string messageTypeText would set; unlike previewForType, it ignores whether the
     * message was sent or received.
     */
    public static String messageTypeLabel(int mediaType){
        String label;
        switch (mediaType) {
            case 7:
            case 10:
                label = App.getAppContext().getResources().getString(R.string.photo_message);
                break;
            case 6:
                label = App.getAppContext().getResources().getString(R.string.sticker_message);
                break;
            case 8:
                label = App.getAppContext().getResources().getString(R.string.voice_message);
                break;
            case 12:
                label = App.getAppContext().getResources().getString(R.string.contact_message);
                break;
            case 9:
                label = App.getAppContext().getResources().getString(R.string.video_message);
                break;
            case 5:
                label = App.getAppContext().getResources().getString(R.string.link_message);
                break;
            case 4:
                label = App.getAppContext().getResources().getString(R.string.location_message);
                break;
            default:
                label = App.getAppContext().getResources().getString(R.string.plain_message);
                break;
        }
        return label;
    }
    /**
     * Builds an object with keys la, lo and loc, where the floats widen to doubles, so 1.1f is
     * written as 1.100000023841858. The return in finally discards any exception, so a failed put
     * yields only the keys added before it: a NaN lat gives an empty object. A null address leaves
     * the loc key out.
     */
    public static String toLocationJson(float lat,float lng,String address) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("la",lat);
            jsonObj.put("lo",lng);
            jsonObj.put("loc",address);
        } catch (Exception e) {
        } finally {
            return jsonObj.toString();
        }
    }

    /**
     * Without a network connection the method returns and the message is neither sent nor queued
     * here. Sort order 7 routes to the single-chat edit path; anything else goes to a normal send.
     */
    public static void sendChatMessage(ChatMessage message) {
        if (NetworkUtils.isNetworkAvailable(App.getAppContext())) {
            if(message.getSortOrder() == 7){
                ChatManager.getInstance().sendEditSingleChat(message);
            }else{
                ChatManager.getInstance().sendSingleChat(message);
            }

        }

    }

    /**
     * Group counterpart of sendChatMessage: the same network check, with sort order 64 going to
     * sendEditGroupChat.
     */
    public static void resendChatMessage(ChatMessage message) {
        if (NetworkUtils.isNetworkAvailable(App.getAppContext())) {
            if(message.getSortOrder() == 64){
                ChatManager.getInstance().sendEditGroupChat(message);
            }else{
                ChatManager.getInstance().sendGroupChat(message);
            }

        }

    }

}
