/*
 * Turns one incoming ChatMessage into a friend chat notification and, when conditions allow, a
 * floating bubble. The constructor only stores its inputs. showPopup runs showNotification, which
 * raises the sender's ChatCounter count, rewrites the text by messageType and passes it to
 * ChatNotifier.showFriendChatNotification. It then may call showBubbleIfAllowed, which either
 * opens the overlay permission screen or posts a PopupRunnable to the main thread.
 * showNotification also reads the shared LastSeenFormatter.counter for sort order 95 and resets
 * that counter to 0 at the end of each run that completes.
 */
package com.lantazo.messenger.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.authserver.ResponseListener;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.model.LastSeenFormatter;
import com.lantazo.messenger.model.MessageListener;
import com.lantazo.messenger.prefs.AppPreferences;
import com.lantazo.messenger.prefs.ChatCounter;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.ChatBackgroundPrefs;
import com.lantazo.util.DateUtils2;
import com.lantazo.util.FeedPrefs;
import com.lantazo.util.Logger;

public class PopupNotifier {
    /**
     * Values captured by the constructor; showNotification may overwrite messageText before
     * handing it to ChatNotifier.
     */
    ChatMessage message;
    long friendId;
    String messageText;
    int messageType;
    int notificationId;

    ResponseListener serverListener = null;
    MessageListener bubbleListener = null;


    /**
     * Only stores its arguments, with from kept as friendId; nothing is shown until showPopup.
     */
    public PopupNotifier(ChatMessage message, long from, String messageText, int messageType, int notificationId) {
        this.message = message;
        this.friendId = from;
        this.messageText = messageText;
        this.messageType = messageType;
        this.notificationId = notificationId;
    }

    public void showPopup() {
        // The notification step runs in every case. The bubble is tried only when the app was not
        // cleared from recents, has no active activity and the message popup setting is on.
        boolean is_app_killed = AppPreferences.getBoolean(Logger.KEY_APP_CLEARED_FROM_RECENT, false);
        boolean isAppForeground = App.hasActiveActivity();
        boolean is_dialog_after_call_checked = ChatBackgroundPrefs.isMessagePopupEnabled();

        Logger.log("SMALL_POPUP", "is_dlg_show_checked:" + is_dialog_after_call_checked + ":isAppForGround:" + isAppForeground + ":isAppClearFromRecent:" + is_app_killed);

        showNotification();
        if (!is_app_killed && !isAppForeground && is_dialog_after_call_checked)
            showBubbleIfAllowed(App.getAppContext(), message);
    }

    private void showNotification() {
        // Any exception here is logged under NotificationShow and swallowed, so showPopup still
        // goes on to the bubble, but LastSeenFormatter.counter is then not reset.
        try {

            boolean isPlainText = true;
            int notificationCount = 0;

            // The per-sender count starts from 0 when absent and is stored after incrementing, so
            // the first message stores 1 and the third stores 3.
            if (ChatCounter.getInstance().hasCount(friendId)) {
                notificationCount = ChatCounter.getInstance().getCount(friendId);
            }

            notificationCount++;
            ChatCounter.getInstance().putCount(friendId, notificationCount);


            // A local event with no payload goes out through CommunicationProvider once the count
            // is stored.
            CommunicationProvider.getInstance().dispatchLocal(5024, null);
            // Sort order 95 replaces the text with a count from LastSeenFormatter.counter, so 3
            // gives 3 new messages and 1 gives 1 new message. The type mapping is skipped and
            // isPlainText stays true.
            if (message.getSortOrder() == 95) {
                if (LastSeenFormatter.counter > 1)
                    messageText = LastSeenFormatter.counter + " new messages";
                else
                    messageText = LastSeenFormatter.counter + " new message";
            } else if (messageType == 7) {
                messageText = App.getAppContext().getResources().getString(R.string.received_image);
                isPlainText = false;
            } else if (messageType == 5) {
                messageText = ChatUtils.extractMessage(messageText);
                isPlainText = false;
            } else if (messageType == 15) {
                messageText = ChatUtils.extractTitle(messageText);
                isPlainText = false;
            } else if (messageType == 10) {
                messageText = App.getAppContext().getResources().getString(R.string.received_image);
                isPlainText = false;
            } else if (messageType == 9) {
                messageText = App.getAppContext().getResources().getString(R.string.received_video);
                isPlainText = false;
            } else if (messageType == 8) {
                messageText = App.getAppContext().getResources().getString(R.string.received_audio);
                isPlainText = false;
            } else if (messageType == 4) {
                messageText = App.getAppContext().getResources().getString(R.string.received_location);
                isPlainText = false;
            } else if (messageType == 12) {
                messageText = App.getAppContext().getResources().getString(R.string.received_contact);
                isPlainText = false;
            } else if (messageType == 6 || messageType == 3) {
                messageText = App.getAppContext().getResources().getString(R.string.received_sticker);
                isPlainText = false;
            } else {
                // Types with no match show received_secret_message when getDuration is positive,
                // else the message's JSON data, replacing the text given to the constructor.
                if (message.getDuration() > 0)
                    messageText = App.getAppContext().getResources().getString(R.string.received_secret_message);
                else
                    messageText = message.getJsonData();
            }

            // A message whose sender id equals the current user's id posts no notification, but
            // the counter reset below still runs.
            if (friendId != UserSession.getInstance(App.getAppContext()).getMyUserId()) {
                String userName;
                if (UserSession.getInstance(App.getAppContext()).containsProfile(friendId))
                    userName = UserSession.getInstance(App.getAppContext()).getProfile(friendId).getTrimmedFirstName();
                else
                    userName = MediaHelper.getUserName(friendId);
                DateUtils2.timeAgoServer(message.getReadTime());
                // No notification is posted when prefMoodInt is 2; message.isEnabled is passed as
                // playAlert.
                if (FeedPrefs.getInt("prefMoodInt", 1) != 2) {
                    ChatNotifier.showFriendChatNotification(App.getAppContext(), notificationId, userName, messageText, friendId, message.isEnabled(), isPlainText);
                }
            }
            LastSeenFormatter.counter = 0;
        } catch (Exception e) {
            Logger.log("NotificationShow", e.toString());
        }
    }

    /**
     * Shows the chat bubble; when drawing over other apps is not allowed, opens the
     * overlay permission settings instead.
     *
     * @param mContext
     * @param messageDTO msg
     */

    private void showBubbleIfAllowed(Context mContext, ChatMessage messageDTO) {
        if (FeedPrefs.getInt("prefMoodInt", 1) != 2) {

            String userName = "";
            // The bubble's user name is looked up with the value of messageDTO.getServerTime as
            // the profile id, falling back to MediaHelper.getUserName.
            if (UserSession.getInstance(mContext).containsProfile(messageDTO.getServerTime()))
                userName = UserSession.getInstance(mContext).getProfile(messageDTO.getServerTime()).getTrimmedFirstName();
            else
                userName = MediaHelper.getUserName(messageDTO.getServerTime());


            // Check if Android M or higher
            if (Build.VERSION.SDK_INT >= 23) {
                // Without the overlay permission, the settings screen for this package opens and
                // no bubble is shown for this message. FLAG_ACTIVITY_NEW_TASK is needed because
                // showPopup passes the application context, not an Activity.
                if (!Settings.canDrawOverlays(mContext)) {
                    Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + mContext.getPackageName()));
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(myIntent);
                } else {
                    postPopupView(userName, messageDTO);
                }
            } else {
                postPopupView(userName, messageDTO);
            }

        }
    }

    private void postPopupView(String userName, ChatMessage messageDTO) {
        // A Handler on the main looper runs PopupRunnable later on the UI thread, whatever thread
        // showPopup was called from.
        Handler mainHandler = new Handler(App.getAppContext().getMainLooper());
        Runnable myRunnable = new PopupRunnable(this, userName, messageDTO);
        mainHandler.post(myRunnable);
    }


}
