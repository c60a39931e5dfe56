/*
 * Builds and posts chat notifications for a friend or a group through a shared sequence: check the
 * per-id switch, build a PendingIntent whose target depends on the isTablet resource, pick the
 * small icon by SDK level, add vibration and ringtone unless a call is connected, set a large icon
 * with a drawable fallback, replace sticker markup with a string resource, rebuild the inbox lines
 * from the cached list, then post under notificationId. The two friend methods also close the open
 * single chat screen while a call is connected, and the in-app group method posts only when
 * prefMoodInt is not 2.
 */
package com.lantazo.messenger.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.activity.SingleFriendChatActivity;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.chat2.MediaUrls;
import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.messenger.groupchat.activity.GroupChatActivity;
import com.lantazo.messenger.groupchat.data.GroupChatDao;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.model.MessageCache;
import com.lantazo.messenger.prefs.AppPreferences;
import com.lantazo.messenger.sound.RingtonePlayer;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.ProfileActivity;
import com.lantazo.ringlite.R;
import com.lantazo.util.AppUtils;
import com.lantazo.util.ChatBackgroundPrefs;
import com.lantazo.util.FeedPrefs;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;
import com.lantazo.voicesdk.CallProperty;

import java.util.ArrayList;

/**
 * Each method posts one inbox-style notification per friend or group id, and only when
 * ChatBackgroundPrefs.isChatNotificationEnabled accepts that id. Lines for each id pile up in
 * MessageCache.pendingByUser. This class only adds to those lists and never removes from them.
 */
public class ChatNotifier {

    /**
     * Log tag used only by the two log calls in showFriendChatNotificationFromPush.
     */
    static String LOG_TAG = "CustomNotification";

    /**
     * Friend notification for a push message. isQuietNoti is used only to set the
     * is_comesfrom_push extra to its negation. Vibration and ringtone here depend only on the two
     * preferences and the call state. isPlainText starts true because this method takes no such
     * argument.
     */
    public static void showFriendChatNotificationFromPush(Context activityContext, int notificationId, String friendName, String message, long friendIdentity, boolean isQuietNoti) {
        // When notifications are off for this friend, nothing is built or posted and the cached
        // lines for the id are left untouched.
        if (ChatBackgroundPrefs.isChatNotificationEnabled(friendIdentity)) {


            NotificationManager mNotificationManager = (NotificationManager) activityContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // A missing profile leaves imageUrl empty, which selects the default profile drawable
            // as the large icon below.
            Profile profile = UserSession.getInstance(activityContext).getProfile(friendIdentity);

            String imageUrl = "";

            if (profile != null) {
                imageUrl = profile.getDisplayImageUrl();
            }

            // While a call is connected, the open single chat screen is finished before posting;
            // the same call state later suppresses vibration and ringtone.
            if (CallProperty.getInstance().isConnected()) {
                SingleFriendChatActivity.finishChat();
            }
            Intent intent;
            PendingIntent pendingIntent;
            Logger.log(LOG_TAG, "1  showFriendChatNotificationFromPush ");


            // Tablets open ProfileActivity with friendId; phones open SingleFriendChatActivity and
            // also pass contactName. The request code is notificationId, so with
            // FLAG_UPDATE_CURRENT a later notification under the same id and target reuses the
            // earlier PendingIntent and replaces its extras instead of creating a second one.
            if (App.getAppContext().getResources().getBoolean(R.bool.isTablet)) {
                intent = new Intent(activityContext.getApplicationContext(), ProfileActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.putExtra("friendId", friendIdentity);
                intent.putExtra("is_comesfrom_push", !isQuietNoti);
                // This tablet PendingIntent lacks FLAG_ONE_SHOT, unlike the phone branch below, so
                // it stays usable after being sent.
                pendingIntent = PendingIntent.getActivity(activityContext, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                intent = new Intent(activityContext.getApplicationContext(), SingleFriendChatActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("friendId", friendIdentity);
                intent.putExtra("is_comesfrom_push", !isQuietNoti);
                intent.putExtra("contactName", friendName);
                pendingIntent = PendingIntent.getActivity(activityContext, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_ONE_SHOT);
            }

            Logger.log(LOG_TAG, "2  showFriendChatNotificationFromPush ");


            int smallIconId = R.drawable.notification_icon;
            // API 21 and later use the separate notification_icon_lolipop drawable.
            if (android.os.Build.VERSION.SDK_INT >= 21)
                smallIconId = R.drawable.notification_icon_lolipop;

            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    activityContext);
            builder.setSmallIcon(smallIconId);
            // The pattern 0, 500 means no delay, then 500 ms of vibration. It is attached when the
            // turnoffvibration preference is true, which is also its default, and no call is
            // connected.
            if (AppPreferences.getBoolean("turnoffvibration", true) && !CallProperty.getInstance().isConnected())
                builder.setVibrate(new long[]{0, 500});

            // The ringtone follows the same rule, keyed on turnoffsound; RingtonePlayer receives
            // the builder together with the value 4.
            if (AppPreferences.getBoolean("turnoffsound", true) && !CallProperty.getInstance().isConnected()) {
                RingtonePlayer.playRingtoneWithVolume(App.getAppContext(), 4, builder);
            }

            builder.setContentIntent(pendingIntent);
            // Auto cancel removes the notification once the user taps it and its PendingIntent
            // fires.
            builder.setAutoCancel(true);

            Bitmap largeNotificationIcon = null;
            // A non-empty image URL is loaded at 55 dp. If loadBitmap returns null, the check
            // below still falls back to the default profile drawable, so a failed download does
            // not leave the notification without a large icon.
            if (!imageUrl.equals(""))
                largeNotificationIcon = MediaHelper.loadBitmap(activityContext, imageUrl, AppUtils.dpToPx(55));
            else
                largeNotificationIcon = BitmapFactory.decodeResource(
                        activityContext.getResources(), R.drawable.profile_image);

            if (largeNotificationIcon == null) {
                largeNotificationIcon = BitmapFactory.decodeResource(activityContext.getResources(), R.drawable.profile_image);
            }
            builder.setLargeIcon(largeNotificationIcon);

            boolean isPlainText = true;
            // Any text containing the <img src marker is shown as the received_sticker string
            // rather than as raw markup.
            if (message.contains("<img src")) {
                message = activityContext.getResources().getString(R.string.received_sticker);
                isPlainText = false;
            }
            if (!isPlainText)
                message.concat(" from");
            // The collapsed title is chat_notification_title formatted with friendName, while the
            // expanded inbox view is titled with the app name.
            String title = String.format(App.getAppContext().getResources().getString(R.string.chat_notification_title), friendName);

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

            ArrayList<String> msg = new ArrayList<>();

            // A friend already in the cache gets the new line appended to the cached list, and
            // every line is re-added newest first: with earlier lines a and b and new line c, the
            // inbox shows c, b, a. A new id starts a one-line list that is then stored under that
            // id.
            if (MessageCache.pendingByUser.containsKey(friendIdentity)) {
                msg = MessageCache.pendingByUser.get(friendIdentity);
                msg.add(message);
                // The collapsed view shows only the newest line.
                builder.setContentText(message);


                for (int i = msg.size() - 1; i >= 0; i--) {
                    inboxStyle.addLine(msg.get(i));
                }
            } else {
                msg.add(message);
                builder.setContentText(message);

                inboxStyle.addLine(message);
                MessageCache.pendingByUser.put(friendIdentity, msg);
            }

            builder.setStyle(inboxStyle);

            int size = msg.size();

            // The number badge appears only from the second line on; with lines a, b and c it
            // shows 3.
            if (size > 1) {
                builder.setNumber(size);
            }

            builder.setContentTitle(title);

            inboxStyle.setBigContentTitle(activityContext.getResources().getString(R.string.app_name));

            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            // Priority 2 is NotificationCompat.PRIORITY_MAX, and public visibility shows the
            // content on the lock screen.
            builder.setPriority(2);
            Notification notification = builder.build();
            // Notifying with an id that is already shown updates that notification in place
            // instead of adding another.
            mNotificationManager.notify(notificationId, notification);
        }

    }

    /**
     * Friend notification for a message handled in the app. playAlert gates both vibration and the
     * ringtone, and the caller's isPlainText is forced to false when the text holds sticker
     * markup. Otherwise the steps match showFriendChatNotificationFromPush, except that
     * RingtonePlayer gets the value 3 and the phone intent always carries is_comesfrom_push false.
     */
    public static void showFriendChatNotification(Context activityContext, int notificationId, String friendName, String message, long friendIdentity, boolean playAlert, boolean isPlainText) {
        if (ChatBackgroundPrefs.isChatNotificationEnabled(friendIdentity)) {


            NotificationManager mNotificationManager = (NotificationManager) activityContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            Profile profile = UserSession.getInstance(activityContext).getProfile(friendIdentity);

            String imageUrl = "";

            if (profile != null) {
                imageUrl = profile.getDisplayImageUrl();
            }

            if (CallProperty.getInstance().isConnected()) {
                SingleFriendChatActivity.finishChat();
            }

            Intent intent;
            PendingIntent pendingIntent;

            // The tablet intent carries only friendId, with no is_comesfrom_push or contactName
            // extra. Both branches here use FLAG_ONE_SHOT, so each PendingIntent can be sent once.
            if (App.getAppContext().getResources().getBoolean(R.bool.isTablet)) {
                intent = new Intent(activityContext.getApplicationContext(), ProfileActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.putExtra("friendId", friendIdentity);
                pendingIntent = PendingIntent.getActivity(activityContext, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_ONE_SHOT);

            } else {
                intent = new Intent(activityContext.getApplicationContext(), SingleFriendChatActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("friendId", friendIdentity);
                intent.putExtra("is_comesfrom_push", false);
                intent.putExtra("contactName", friendName);
                pendingIntent = PendingIntent.getActivity(activityContext, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_ONE_SHOT);
            }

            int smallIconId = R.drawable.notification_icon;
            if (android.os.Build.VERSION.SDK_INT >= 21)
                smallIconId = R.drawable.notification_icon_lolipop;

            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    activityContext);
            builder.setSmallIcon(smallIconId);
            // Vibration is attached only when the preference allows it, no call is connected and
            // playAlert is true. With playAlert false, neither vibration nor the ringtone call
            // happens, though the notification is still posted.
            if (AppPreferences.getBoolean("turnoffvibration", true) && !CallProperty.getInstance().isConnected()) {
                long vibrate[] = new long[]{0, 500};
                if (playAlert)
                    builder.setVibrate(vibrate);
            }

            if (AppPreferences.getBoolean("turnoffsound", true) && !CallProperty.getInstance().isConnected() && playAlert) {
                RingtonePlayer.playRingtoneWithVolume(App.getAppContext(), 3, builder);
            }

            builder.setContentIntent(pendingIntent);
            builder.setAutoCancel(true);

            Bitmap largeNotificationIcon = null;
            if (!imageUrl.equals(""))
                largeNotificationIcon = MediaHelper.loadBitmap(activityContext, imageUrl, AppUtils.dpToPx(55));
            else
                largeNotificationIcon = BitmapFactory.decodeResource(
                        activityContext.getResources(), R.drawable.profile_image);

            if (largeNotificationIcon == null) {
                largeNotificationIcon = BitmapFactory.decodeResource(activityContext.getResources(), R.drawable.profile_image);
            }
            builder.setLargeIcon(largeNotificationIcon);

            // Sticker markup overrides both the caller's text and its isPlainText flag.
            if (message.contains("<img src")) {
                message = activityContext.getResources().getString(R.string.received_sticker);
                isPlainText = false;
            }
            if (!isPlainText)
                message.concat(" from");
            String title = String.format(App.getAppContext().getResources().getString(R.string.chat_notification_title), friendName);

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

            ArrayList<String> msg = new ArrayList<>();

            // Both friend methods read and extend the same cached list for a friend id, so lines
            // from push and in-app messages mix in one inbox, newest first.
            if (MessageCache.pendingByUser.containsKey(friendIdentity)) {
                msg = MessageCache.pendingByUser.get(friendIdentity);
                msg.add(message);
                builder.setContentText(message);


                for (int i = msg.size() - 1; i >= 0; i--) {
                    inboxStyle.addLine(msg.get(i));
                }
            } else {
                msg.add(message);
                builder.setContentText(message);

                inboxStyle.addLine(message);
                MessageCache.pendingByUser.put(friendIdentity, msg);

            }

            builder.setStyle(inboxStyle);

            int size = msg.size();

            if (size > 1) {
                builder.setNumber(size);
            }

            builder.setContentTitle(title);

            inboxStyle.setBigContentTitle(activityContext.getResources().getString(R.string.app_name));

            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            builder.setPriority(2);
            Notification notification = builder.build();
            mNotificationManager.notify(notificationId, notification);
        }
    }

    /**
     * Group notification for a push message. tagIdentity keys the enable check, the tid extra and
     * the cached line list, while friendName only fills the title. tagName and tagImageUrl travel
     * as intent extras under the JsonKeys group keys; the large icon comes instead from the image
     * stored for the group through GroupChatDao.
     */
    public static void showGroupChatNotificationFromPush(Context activityContext, int notificationId, String friendName, String message, long tagIdentity, String tagName, String tagImageUrl) {
        if (ChatBackgroundPrefs.isChatNotificationEnabled(tagIdentity)) {


            NotificationManager mNotificationManager = (NotificationManager) activityContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent;
            PendingIntent pendingIntent;

            // The branch order is inverted compared with the friend methods: phones open
            // GroupChatActivity and tablets ProfileActivity. Both intents carry the same extras,
            // with is_comesfrom_push true.
            if (!App.getAppContext().getResources().getBoolean(R.bool.isTablet)) {
                intent = new Intent(activityContext, GroupChatActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tid", tagIdentity);
                intent.putExtra("is_comesfrom_push", true);
                intent.putExtra(JsonKeys.groupImageKey, tagImageUrl);
                intent.putExtra(JsonKeys.groupNameKey, tagName);
                pendingIntent = PendingIntent.getActivity(activityContext, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_ONE_SHOT);


            } else {
                intent = new Intent(activityContext, ProfileActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.putExtra("tid", tagIdentity);
                intent.putExtra("is_comesfrom_push", true);
                intent.putExtra(JsonKeys.groupImageKey, tagImageUrl);
                intent.putExtra(JsonKeys.groupNameKey, tagName);
                pendingIntent = PendingIntent.getActivity(activityContext, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_ONE_SHOT);
            }


            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    activityContext);
            // Title and text are set again further down, to the formatted chat title and to the
            // message after sticker rewriting, so these first values never reach the posted
            // notification.
            builder.setContentTitle("");
            builder.setContentText(message);
            if (android.os.Build.VERSION.SDK_INT >= 21)
                builder.setSmallIcon(R.drawable.notification_icon_lolipop);
            else
                builder.setSmallIcon(R.drawable.notification_icon);
            // Vibration and ringtone follow the same preference and call rules as the push friend
            // method, with no per-message switch.
            if (AppPreferences.getBoolean("turnoffvibration", true) && !CallProperty.getInstance().isConnected())
                builder.setVibrate(new long[]{0, 500});
            if (AppPreferences.getBoolean("turnoffsound", true) && !CallProperty.getInstance().isConnected()) {
                RingtonePlayer.playRingtoneWithVolume(App.getAppContext(), 4, builder);
            }
            builder.setContentIntent(pendingIntent);
            builder.setAutoCancel(true);


            Bitmap tagImage = null;

            GroupChatDao dao = new GroupChatDao();
            // The stored image string is appended to MediaUrls.getFallbackCdnUrl() to form the
            // URL. A null or empty string, or a load that returns null, gives the
            // group_chat_cover_image drawable.
            String imageString = dao.getTagImage(tagIdentity);
            if (imageString != null && !imageString.equals(""))
                tagImage = MediaHelper.loadBitmap(activityContext, MediaUrls.getFallbackCdnUrl() + imageString, AppUtils.dpToPx(55));
            else
                tagImage = BitmapFactory.decodeResource(
                        activityContext.getResources(), R.drawable.group_chat_cover_image);


            if (tagImage == null) {
                tagImage = BitmapFactory.decodeResource(
                        activityContext.getResources(), R.drawable.group_chat_cover_image);
            }
            builder.setLargeIcon(tagImage);

            boolean isPlainText = true;
            if (message.contains("<img src")) {
                message = activityContext.getResources().getString(R.string.received_sticker);
                isPlainText = false;
            }
            if (!isPlainText)
                message.concat(" from");

            String title = String.format(App.getAppContext().getResources().getString(R.string.chat_notification_title), friendName);

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

            ArrayList<String> msg = new ArrayList<>();

            // Group lines live in the same MessageCache.pendingByUser map as friend lines, keyed
            // by the group id, and are re-added newest first.
            if (MessageCache.pendingByUser.containsKey(tagIdentity)) {
                msg = MessageCache.pendingByUser.get(tagIdentity);

                msg.add(message);
                builder.setContentText(message);

                for (int i = msg.size() - 1; i >= 0; i--) {
                    inboxStyle.addLine(msg.get(i));
                }
            } else {
                msg.add(message);
                builder.setContentText(message);

                inboxStyle.addLine(message);
                MessageCache.pendingByUser.put(tagIdentity, msg);
            }

            builder.setStyle(inboxStyle);

            int size = msg.size();

            if (size > 1) {
                builder.setNumber(size);
            }

            builder.setContentTitle(title);

            inboxStyle.setBigContentTitle(activityContext.getResources().getString(R.string.app_name));

            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            builder.setPriority(2);
            Notification notification = builder.build();
            mNotificationManager.notify(notificationId, notification);
        }
    }

    /**
     * Group notification for a message handled in the app. messageDTO.isEnabled gates vibration
     * and the ringtone, and getWidth chooses a replacement text for non-text content. The post
     * itself is skipped when prefMoodInt is 2.
     */
    public static void showGroupChatNotification(Context activityContext, ChatMessage messageDTO, int notificationId, String friendName, String message, long tagIdentity) {
        if (ChatBackgroundPrefs.isChatNotificationEnabled(tagIdentity)) {


            Intent intent;
            PendingIntent pendingIntent;

            // Tablets open ProfileActivity and phones GroupChatActivity, each intent carrying only
            // tid and is_comesfrom_push false.
            if (App.getAppContext().getResources().getBoolean(R.bool.isTablet)) {
                intent = new Intent(activityContext, ProfileActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.putExtra("tid", tagIdentity);
                intent.putExtra("is_comesfrom_push", false);
                pendingIntent = PendingIntent.getActivity(activityContext, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_ONE_SHOT);
            } else {
                intent = new Intent(activityContext, GroupChatActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tid", tagIdentity);
                intent.putExtra("is_comesfrom_push", false);
                pendingIntent = PendingIntent.getActivity(activityContext, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_ONE_SHOT);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    activityContext);

            if (android.os.Build.VERSION.SDK_INT >= 21)
                builder.setSmallIcon(R.drawable.notification_icon_lolipop);
            else
                builder.setSmallIcon(R.drawable.notification_icon);
            // Same alert rule as showFriendChatNotification, with messageDTO.isEnabled in the role
            // of playAlert.
            if (AppPreferences.getBoolean("turnoffvibration", true) && !CallProperty.getInstance().isConnected()) {
                long vibrate[] = new long[]{0, 500};
                if (messageDTO.isEnabled())
                    builder.setVibrate(vibrate);
            }

            if (AppPreferences.getBoolean("turnoffsound", true) && !CallProperty.getInstance().isConnected() && messageDTO.isEnabled()) {
                RingtonePlayer.playRingtoneWithVolume(App.getAppContext(), 3, builder);
            }

            builder.setContentIntent(pendingIntent);
            builder.setAutoCancel(true);

            Bitmap tagImage = null;

            GroupChatDao dao = new GroupChatDao();
            String imageString = dao.getTagImage(messageDTO.getMessageId());
            // Same URL building and cover-image fallback as showGroupChatNotificationFromPush.
            if (imageString != null && !imageString.equals(""))
                tagImage = MediaHelper.loadBitmap(activityContext, MediaUrls.getFallbackCdnUrl() + imageString, AppUtils.dpToPx(55));
            else
                tagImage = BitmapFactory.decodeResource(
                        activityContext.getResources(), R.drawable.group_chat_cover_image);


            if (tagImage == null) {
                tagImage = BitmapFactory.decodeResource(
                        activityContext.getResources(), R.drawable.group_chat_cover_image);
            }
            builder.setLargeIcon(tagImage);


            boolean isPlainText = true;
            // getWidth selects the shown text. Values 10 and 7 give received_image, 9 gives
            // received_video, 8 received_audio, 4 received_location, 12 received_contact, and 6
            // and 3 received_sticker. Values 5 and 15 run ChatUtils.extractMessage and
            // ChatUtils.extractTitle on the text; any other value keeps the message as passed.
            if (messageDTO.getWidth() == 10) {
                message = activityContext.getResources().getString(R.string.received_image);
                isPlainText = false;
            } else if (messageDTO.getWidth() == 7) {
                message = activityContext.getResources().getString(R.string.received_image);
                isPlainText = false;
            } else if (messageDTO.getWidth() == 9) {
                message = activityContext.getResources().getString(R.string.received_video);
                isPlainText = false;
            } else if (messageDTO.getWidth() == 8) {
                message = activityContext.getResources().getString(R.string.received_audio);
                isPlainText = false;
            } else if (messageDTO.getWidth() == 4) {
                message = activityContext.getResources().getString(R.string.received_location);
                isPlainText = false;
            } else if (messageDTO.getWidth() == 12) {
                message = activityContext.getResources().getString(R.string.received_contact);
                isPlainText = false;
            } else if (messageDTO.getWidth() == 5) {
                message = ChatUtils.extractMessage(message);
                isPlainText = false;
            } else if (messageDTO.getWidth() == 15) {
                message = ChatUtils.extractTitle(message);
                isPlainText = false;
            } else if (messageDTO.getWidth() == 6 || messageDTO.getWidth() == 3) {
                message = activityContext.getResources().getString(R.string.received_sticker);
                isPlainText = false;
            }
            // This check runs after the getWidth mapping, so text kept unchanged but containing
            // <img src still becomes the sticker string.
            if (message.contains("<img src")) {
                message = activityContext.getResources().getString(R.string.received_sticker);
                isPlainText = false;
            }
            if (!isPlainText)
                message.concat(" from");

            String title = String.format(App.getAppContext().getResources().getString(R.string.chat_notification_title), friendName);

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

            ArrayList<String> msg = new ArrayList<>();

            // Same newest-first rebuild from the shared cached list as the other methods.
            if (MessageCache.pendingByUser.containsKey(tagIdentity)) {
                msg = MessageCache.pendingByUser.get(tagIdentity);

                msg.add(message);
                builder.setContentText(message);

                for (int i = msg.size() - 1; i >= 0; i--) {
                    inboxStyle.addLine(msg.get(i));
                }
            } else {
                msg.add(message);
                builder.setContentText(message);

                inboxStyle.addLine(message);
                MessageCache.pendingByUser.put(tagIdentity, msg);
            }

            builder.setStyle(inboxStyle);

            int size = msg.size();

            if (size > 1) {
                builder.setNumber(size);
            }

            builder.setContentTitle(title);

            inboxStyle.setBigContentTitle(activityContext.getResources().getString(R.string.app_name));

            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            builder.setPriority(2);
            NotificationManager mNotificationManager = (NotificationManager) activityContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // With prefMoodInt equal to 2 (default 1) nothing is posted. The new line was already
            // added to the cached list above, so it still shows in the next notification posted
            // for this group id.
            if (FeedPrefs.getInt("prefMoodInt", 1) != 2) {
                mNotificationManager.notify(notificationId, builder.build());
            }
        }
    }
}
