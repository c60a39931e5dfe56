/*
 * Builds the call notifications: one ongoing notification for a ringing or active call, and one
 * dismissable missed-call notification per caller. buildIncomingNotification creates the
 * RemoteViews, builder and manager held in fields. updateRingingNotification and
 * updateOngoingCallNotification then edit and re-post them, so it must run before either update.
 * The ongoing notification's id is callId + 174, stored in AppPreferences so
 * cancelCallNotification can find it later. Missed calls use 374 + caller id, with a per-id count
 * in the CallUtils cache map that is cleared when the notification is cancelled or swiped away
 * through NotificationDeleteReceiver.
 */
package com.lantazo.voicecall.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.messenger.activity.SingleFriendChatActivity;
import com.lantazo.messenger.prefs.AppPreferences;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.AppUtils;
import com.lantazo.util.Logger;
import com.lantazo.voicecall.IncomingRingCallScreen;
import com.lantazo.voicecall.OutgoingRingCallScreen;
import com.lantazo.voicecall.RingIncomingCallService;
import com.lantazo.voicecall.receiver.MissCallReciver;
import com.lantazo.voicecall.session.CallUtils;
import com.lantazo.voicesdk.CallProperty;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CallNotificationService {

    public static CallNotificationService instance = null;
    public static String callFromNotiServiceKey = "call_from_noti_service";
    public static String messageFromNotiServiceKey = "message_from_noti_service";
    public static boolean notificationActive = false;
    /**
     * Last missed-call id computed; nextMissedCallCount reads this static, so it must be assigned
     * first.
     */
    public static int notificationId = 0;
    /**
     * Values compared with the from argument of cancelMissedCallNotification; there, only
     * callStateIdle changes the behaviour.
     */
    public static int callStateEnded = 2;
    public static int callStateRinging = 1;
    public static int callStateIdle = 0;
    private String logTag = "NotificationService2";
    private NotificationManager notificationManager;
    private RemoteViews remoteViews;
    private NotificationCompat.Builder builder;
    /**
     * Fixed request code; with FLAG_CANCEL_CURRENT, each new call notification replaces the
     * previous content intent.
     */
    private int pendingRequestCode = 174174;
    private long callId;
    private int lastNotificationId = -1;
    /**
     * Extra key shared with NotificationDeleteReceiver to carry the swiped notification's id.
     */
    String notiDeleteExtra = "noti_del_without_cancel_id";

    /**
     * One receiver instance, registered for each missed-call notification; it unregisters itself
     * when a delete broadcast arrives.
     */
    private final BroadcastReceiver deleteReceiver = new NotificationDeleteReceiver(this);


    public static CallNotificationService getInstance() {
        if (instance == null)
            instance = new CallNotificationService();

        return instance;
    }

    /**
     * Stores the id as an int, so for callId 1000 the stored id is 1174; the cast keeps only the
     * low 32 bits of larger ids.
     */
    public void showCallNotification(long callId, String message, boolean isOutgoingCall) {

        this.callId = callId;
        AppPreferences.putInt(CallUtils.callNotifIdKey, (int) (callId + 174));
        buildIncomingNotification(callId, message, isOutgoingCall);

        Logger.debug(RingIncomingCallService.TAG, "Creating CALL_NOTIF_ID ==" + AppPreferences.getInt(CallUtils.callNotifIdKey, (int) (callId + 174)));
    }

    public void buildIncomingNotification(long callId, String message, boolean isOutgoingCall) {

        // Refreshes the manager field used by both update methods and cancelCallNotification.
        notificationManager = (NotificationManager) App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent;

        if (!isOutgoingCall)
            intent = new Intent(App.getAppContext(), IncomingRingCallScreen.class);
        else
            intent = new Intent(App.getAppContext(), OutgoingRingCallScreen.class);

        intent.putExtra(CallUtils.friendUtIdKey, callId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);


        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this request code, so the tap
        // target always carries the latest call id.
        PendingIntent pIntent = PendingIntent.getActivity(App.getAppContext(), pendingRequestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        remoteViews = new RemoteViews(App.getAppContext().getPackageName(), R.layout.custom_notification_small);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            remoteViews.setImageViewResource(R.id.icon, R.drawable.notification_icon_lolipop);
        else
            remoteViews.setImageViewResource(R.id.icon, R.drawable.notification_icon);


        long timestamp = System.currentTimeMillis();
        Date myDate = new Date(timestamp);
        // 12-hour clock with an AM/PM marker in the default locale; 14:05 shows as 02:05 PM.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        final String timeString = sdf.format(myDate);

        remoteViews.setTextViewText(R.id.notification_appear_time, timeString);

        builder = new NotificationCompat.Builder(App.getAppContext());
        // From Lollipop on, an alternate icon and a large icon are used. Both builds are ongoing
        // and not auto-cancelled, so the user cannot swipe them away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bitmap icon = BitmapFactory.decodeResource(App.getAppContext().getResources(), R.drawable.notification_icon_lolipop);
            builder.setSmallIcon(R.drawable.notification_icon_lolipop).setLargeIcon(icon).setAutoCancel(false).setOngoing(true).setContentIntent(pIntent).setContent(remoteViews);
        } else {
            builder.setSmallIcon(R.drawable.notification_icon).setAutoCancel(false).setOngoing(true).setContentIntent(pIntent).setContent(remoteViews);
        }

        // Posts the ringing form at once, showing message as the caller name.
        updateRingingNotification(App.getAppContext(), message, callId, "", isOutgoingCall);
    }

    /**
     * Edits the shared views in place and re-posts under the stored id, so
     * buildIncomingNotification must have run first.
     */
    public void updateOngoingCallNotification(Context context, long startTime, String callerName, long callId, String _endTime) {

        remoteViews.setViewVisibility(R.id.ringing_layout, View.GONE);
        remoteViews.setViewVisibility(R.id.ongoingcall_layout, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.noti_full_name, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.noti_last_brace, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.noti_start_brace, View.VISIBLE);

        // Event types 16 and 55 mean the call is on hold; 2 skips the in-progress update
        if (CallProperty.getInstance().getEventType() == 16 || CallProperty.getInstance().getEventType() == 55) {
            remoteViews.setViewVisibility(R.id.noti_chronometer, View.GONE);
            remoteViews.setViewVisibility(R.id.noti_last_brace, View.GONE);
            remoteViews.setViewVisibility(R.id.noti_start_brace, View.GONE);
            remoteViews.setViewVisibility(R.id.noti_chronometer, View.GONE);
            remoteViews.setTextViewText(R.id.noti_full_name, App.getAppContext().getString(R.string.callHold));
        } else if (CallProperty.getInstance().getEventType() != 2) {
            remoteViews.setViewVisibility(R.id.noti_last_brace, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.noti_start_brace, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.noti_upper_layout, View.VISIBLE);

            remoteViews.setViewVisibility(R.id.fullName, View.VISIBLE);
            remoteViews.setTextViewText(R.id.fullName, callerName);

            remoteViews.setViewVisibility(R.id.noti_transferring_info, View.GONE);
            remoteViews.setViewVisibility(R.id.noti_chronometer, View.VISIBLE);

            remoteViews.setTextViewText(R.id.noti_full_name, App.getAppContext().getString(R.string.txt_notification_call_in_progress));
            // The base is startTime ms before now, so the counter starts already showing startTime
            // of elapsed time; a startTime of 65000 shows 01:05 and counts up.
            remoteViews.setChronometer(R.id.noti_chronometer, SystemClock.elapsedRealtime() - startTime/*Calculating call's duration*/, "%s", true);
        }

        // Falls back to this method's callId + 174 when no id has been stored.
        notificationManager.notify(AppPreferences.getInt(CallUtils.callNotifIdKey, (int) (callId + 174)), builder.build());
    }

    /**
     * Switches the shared views to the ringing layout and re-posts under the same id, which
     * replaces the existing notification instead of adding one.
     */
    public void updateRingingNotification(Context context, String callerName, long callId, String statusText, boolean isOutgoingCall) {

        remoteViews.setViewVisibility(R.id.ringing_layout, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.ongoingcall_layout, View.GONE);
        remoteViews.setViewVisibility(R.id.notification_from_or_to, View.GONE);
        remoteViews.setTextViewText(R.id.fullName, callerName);

        if (isOutgoingCall)
            remoteViews.setTextViewText(R.id.status, App.getAppContext().getString(R.string.txt_outgoing_ring_call));
        else
            remoteViews.setTextViewText(R.id.status, App.getAppContext().getString(R.string.txt_incoming_ring_call));

        remoteViews.setTextColor(R.id.status, App.getAppContext().getResources().getColor(R.color.rng_gray));
        remoteViews.setTextColor(R.id.notification_from_or_to, App.getAppContext().getResources().getColor(R.color.rng_gray));

        notificationManager.notify(AppPreferences.getInt(CallUtils.callNotifIdKey, (int) (callId + 174)), builder.build());
    }

    /**
     * Each caller gets one id, 374 + callerUtId, so repeated missed calls from that caller update
     * a single notification whose text carries a count.
     */
    public void showMissedCallNotification(Context context, String userName, long callerUtId) {

        notificationId = (int) (374 + callerUtId);

        // Must follow the notificationId assignment, because the count is keyed on that static.
        int counter = nextMissedCallCount();

        Intent intent = new Intent(context, MissCallReciver.class);
        intent.putExtra("notificationId", notificationId);
        // All four PendingIntents use notificationId as their request code. They stay distinct
        // because their intents differ in target or action, and FLAG_CANCEL_CURRENT replaces older
        // ones for the same caller.
        PendingIntent missedCallPendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent msgIntent = new Intent(context, SingleFriendChatActivity.class);
        msgIntent.putExtra("friendId", callerUtId);
        msgIntent.putExtra("contactName", userName);
        msgIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        msgIntent.putExtra(messageFromNotiServiceKey, 2);
        msgIntent.putExtra("is_comesfrom_push", true);
        PendingIntent messagePendingIntent = PendingIntent.getActivity(context, notificationId, msgIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // A freshly generated id is handed to the call-back screen for the new call.
        String generatedCallIdStr = AppUtils.generateMessageId();

        Intent callIntent = new Intent(context, OutgoingRingCallScreen.class);
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        callIntent.putExtra("friendId", callerUtId);
        callIntent.putExtra(CallUtils.friendUtIdKey, callerUtId);
        callIntent.putExtra("notificationId", callerUtId);
        callIntent.putExtra(CallUtils.generatedCallIdKey, generatedCallIdStr);
        callIntent.putExtra("is_comesfrom_push", true);
        callIntent.putExtra(CallUtils.newActivitySessionKey, true);
        callIntent.putExtra(callFromNotiServiceKey, "2");

        PendingIntent callPendingIntent = PendingIntent.getActivity(context, notificationId, callIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent notificationDeleteIntent = new Intent("CALL_NOTIFICATION_DELETED");
        notificationDeleteIntent.putExtra(notiDeleteExtra, notificationId);
        // Swiping the notification away sends this broadcast. The receiver registered next drops
        // the caller's count and unregisters itself.
        PendingIntent mNotificationDeletePIntent = PendingIntent.getBroadcast(context, notificationId, notificationDeleteIntent, 0);
        context.registerReceiver(deleteReceiver, new IntentFilter("CALL_NOTIFICATION_DELETED"));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        String contentText = context.getString(R.string.noti_missed_call_text);
        String contentTitle = userName;
        // The first missed call shows the plain text, and later ones append the count: the second
        // shows (2).
        if (counter > 0) {
            contentText = contentText + "(" + counter + ")";
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_icon_lolipop);
            builder.setSmallIcon(R.drawable.notification_icon_lolipop).setLargeIcon(icon).setContentIntent(missedCallPendingIntent)
                    .addAction(0, context.getString(R.string.noti_message_button_text), messagePendingIntent)
                    .addAction(0, context.getString(R.string.noti_callback_button_text), callPendingIntent)
                    .setAutoCancel(true).setOngoing(false).setContentText(contentText).setContentTitle(contentTitle).setDeleteIntent(mNotificationDeletePIntent);
        } else {
            builder.setSmallIcon(R.drawable.notification_icon).setContentIntent(missedCallPendingIntent)
                    .addAction(0, context.getString(R.string.noti_message_button_text), messagePendingIntent)
                    .addAction(0, context.getString(R.string.noti_callback_button_text), callPendingIntent)
                    .setAutoCancel(true).setOngoing(false).setContentText(contentText).setContentTitle(contentTitle).setDeleteIntent(mNotificationDeletePIntent);
        }
        Notification n = builder.build();

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(notificationId, n);
    }

    public void stopCallNotification() {
        cancelCallNotification(App.getAppContext());
    }

    /**
     * Cancels the given notification and drops its count, so the next missed call starts again
     * from the plain text. Local event 5005 is dispatched only when from equals callStateIdle.
     */
    public void cancelMissedCallNotification(int notificationId, int from) {
        NotificationManager manager = (NotificationManager) App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);

        if (from == callStateIdle) {
            CommunicationProvider.getInstance().dispatchLocal(5005, null);
        }
        CallUtils.getCacheMap().remove(notificationId);
    }

    /**
     * Creates the manager if no call notification was built yet, then cancels the id stored in
     * preferences, falling back to the last callId + 174.
     */
    public void cancelCallNotification(Context context) {

        notificationActive = false;

        if (notificationManager == null) {
            notificationManager = (NotificationManager) App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Logger.debug(RingIncomingCallService.TAG, " Stoping CALL_NOTIF_ID ==" + AppPreferences.getInt(CallUtils.callNotifIdKey, (int) (callId + 174)));

        notificationManager.cancel(AppPreferences.getInt(CallUtils.callNotifIdKey, (int) (callId + 174)));
    }

    /**
     * Returns the count to display and stores the next one. The first call for an id stores 1 and
     * returns 0. The second reads 1, stores 2 and returns 2, and the third returns 3. The text
     * therefore shows no count, then (2), then (3).
     */
    private int nextMissedCallCount() {

        int counter = 0;
        if (CallUtils.getCacheMap().containsKey(notificationId)) {
            counter = CallUtils.getCacheMap().get(notificationId);
            counter += 1;
            CallUtils.getCacheMap().put(notificationId, counter);
            Logger.debug(logTag, "" + counter);
            return counter;
        } else {
            CallUtils.getCacheMap().put(notificationId, counter + 1);
            return counter;
        }
    }
}
