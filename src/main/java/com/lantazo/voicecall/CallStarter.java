/*
 * Starts outgoing calls after a fixed chain of checks and manages one static wake lock. The
 * startCall and startVideoCall overloads hand off to a checker that stops at the first of these:
 * no network, the user's own id, a call already in progress, or a friend blocked in
 * ChatSmsDatabase, who gets an unblock dialog instead of a call. Only past all of these is
 * OutgoingRingCallScreen launched, with calling mode 1 from startCall and 2 from startVideoCall.
 * The three wake-lock methods share the wakeLock field, and VoiceCallEventHandler takes the full
 * lock through acquireWakeLock when it opens the incoming screen.
 */
package com.lantazo.voicecall;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.PowerManager;
import android.widget.Toast;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.messenger.storage.NonProfileFriendDao;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.AppUtils;
import com.lantazo.util.NetworkUtils;
import com.lantazo.voicecall.session.CallUtils;
import com.lantazo.voicecall.session.DialogProvider;

public class CallStarter {
    /**
     * Shared by all three wake-lock methods; only releaseWakeLock sets it back to null.
     */
    static PowerManager.WakeLock wakeLock;
    /**
     * Also used as the log tag of the batch request sent by UnblockChatOnCallStart and
     * UnblockChatOnVideoCall.
     */
    public static String logTag = "StartCallActivity";

    // Briefly acquires and releases a partial wake lock
    public static void pulseWakeLock() {
        try {
            // A partial lock is created only when the field is empty, so a full lock left by
            // acquireWakeLock is the one pulsed instead.
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) App.getAppContext().getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK,
                        "AuthRegisterService.onReceivedMessage");
            }
            // Wake locks count acquisitions by default, so this acquire and release pair leaves an
            // earlier acquireWakeLock hold still held; any exception is swallowed.
            wakeLock.acquire();
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Builds a new lock on every call, one that wakes the screen when acquired and keeps it on
     * briefly after release, and stores it in the field, replacing any earlier reference.
     * Exceptions are ignored, so callers cannot tell whether the lock is held.
     */
    public static void acquireWakeLock() {
        try {
            PowerManager pm = (PowerManager) App.getAppContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP|
                    PowerManager.ON_AFTER_RELEASE, "ringIDWakeLock");
            wakeLock.acquire();
        } catch (Exception ex) {
        }
    }


    public static void releaseWakeLock() {
        // A lock that is not held is left in the field, and pulseWakeLock will reuse it.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    private static void launchCallScreen(long friendId, String friendName) {
        // Each launch gets a freshly generated call id; the name extra is omitted when the name is
        // null.
        String generatedCallId = AppUtils.generateMessageId();
        Intent intent = new Intent(App.getAppContext(), OutgoingRingCallScreen.class);
        intent.putExtra(CallUtils.friendUtIdKey, friendId);
        if (friendName != null) {
            intent.putExtra(CallUtils.fullNameKey, friendName);
        }
        intent.putExtra(CallUtils.newActivitySessionKey, true);
        intent.putExtra(CallUtils.generatedCallIdKey, generatedCallId);
        intent.putExtra(CallUtils.callingModeKey, 1);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getAppContext().startActivity(intent);
    }

    /**
     * Builds the same intent as launchCallScreen except that calling mode is 2.
     */
    private static void launchVideoCallScreen(long friendId, String friendName) {
        String generatedCallId = AppUtils.generateMessageId();
        Intent intent = new Intent(App.getAppContext(), OutgoingRingCallScreen.class);
        intent.putExtra(CallUtils.friendUtIdKey, friendId);
        if (friendName != null) {
            intent.putExtra(CallUtils.fullNameKey, friendName);
        }
        intent.putExtra(CallUtils.generatedCallIdKey, generatedCallId);
        intent.putExtra(CallUtils.callingModeKey, 2);
        intent.putExtra(CallUtils.newActivitySessionKey, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getAppContext().startActivity(intent);
    }

    /**
     * Passes a null name, so the launched screen gets no name extra.
     */
    public static void startCall(long friendUtId, Context context) {
        checkAndStartCall(friendUtId, null, context);
    }

    public static void startCall(long friendUtId, String friendName, Context context) {
        checkAndStartCall(friendUtId, friendName, context);
    }

    /**
     * The branches run in order and stop at the first that applies, so a missing network is
     * reported even when calling oneself, and the block check runs only when no call is in
     * progress.
     */
    private static void checkAndStartCall(long friendUtId, String friendName, Context context) {
        if (!NetworkUtils.isNetworkAvailable(App.getAppContext())) {
            AppUtils.showNetworkErrorToast(App.getAppContext());
        } else if (UserSession.getInstance(App.getAppContext()).getMyUtId().equals(friendUtId)) {
            Toast.makeText(App.getAppContext(), App.getAppContext().getResources().getString(R.string.cant_call_yourself), Toast.LENGTH_SHORT).show();
        } else if (!CallUtils.isInCall()) {
            // A blocked friend is never called from here: confirming the dialog only unblocks and
            // sends a request, so the user has to start the call again.
            if (ChatSmsDatabase.getInstance().isBlockedByUser(friendUtId)) {
                // The dialog name comes from the session profile, else from the stored non-profile
                // friend, else from the id itself, e.g. 12345 becomes "12345".
                String userName;
                if (UserSession.getInstance(App.getAppContext()).containsProfile(friendUtId)) {
                    Profile profile = UserSession.getInstance(App.getAppContext()).getProfile(friendUtId);
                    userName = profile.getTrimmedFirstName();
                } else {
                    NonProfileFriendDao nonProfileFriendDao = new NonProfileFriendDao();
                    if (nonProfileFriendDao.isNonProfileFriend(friendUtId)) {
                        userName = nonProfileFriendDao.loadFriend(friendUtId).getTrimmedFirstName();
                    } else {
                        userName = "" + friendUtId;
                    }
                }
                Resources res = App.getAppContext().getResources();
                // Title and body are both formatted with the resolved name.
                String title = String.format(App.getAppContext().getResources().getString(R.string.unblock_chat_dialog_title), userName);
                String msg = String.format(res.getString(R.string.unblock_chat_dialog_body), userName);
                DialogProvider.showConfirmDialog(context, res.getString(R.string.cancel), res.getString(R.string.unblock_text), title, msg, new UnblockChatOnCallStart(friendUtId));
            } else {
                launchCallScreen(friendUtId, friendName);
            }

        } else {
            Toast.makeText(App.getAppContext(), App.getAppContext().getResources().getString(R.string.call_engage_notice), Toast.LENGTH_SHORT).show();
        }
    }

    public static void startVideoCall(long friendUtId, Context context) {
        checkAndStartVideoCall(friendUtId, null, context);
    }

    public static void startVideoCall(long friendUtId, String friendName, Context context) {
        checkAndStartVideoCall(friendUtId, friendName, context);
    }

    /**
     * Mirrors checkAndStartCall, except that the self check compares getUserId with ==, a
     * confirmed unblock goes to UnblockChatOnVideoCall, and a clear path launches the video
     * screen.
     */
    private static void checkAndStartVideoCall(long friendUtId, String friendName, Context context) {
        if (!NetworkUtils.isNetworkAvailable(App.getAppContext())) {
            AppUtils.showNetworkErrorToast(App.getAppContext());
        } else if (UserSession.getInstance(App.getAppContext()).getUserId() ==(friendUtId)) {
            Toast.makeText(App.getAppContext(), App.getAppContext().getResources().getString(R.string.cant_call_yourself), Toast.LENGTH_SHORT).show();
        } else if (!CallUtils.isInCall()) {
            if (ChatSmsDatabase.getInstance().isBlockedByUser(friendUtId)) {
                String userName;
                if (UserSession.getInstance(App.getAppContext()).containsProfile(friendUtId)) {
                    Profile profile = UserSession.getInstance(App.getAppContext()).getProfile(friendUtId);
                    userName = profile.getTrimmedFirstName();
                } else {
                    NonProfileFriendDao nonProfileFriendDao = new NonProfileFriendDao();
                    if (nonProfileFriendDao.isNonProfileFriend(friendUtId)) {
                        userName = nonProfileFriendDao.loadFriend(friendUtId).getTrimmedFirstName();
                    } else {
                        userName = "" + friendUtId;
                    }
                }
                Resources res = App.getAppContext().getResources();
                String title = String.format(res.getString(R.string.unblock_chat_dialog_title), userName);
                String msg = String.format(res.getString(R.string.unblock_chat_dialog_body), userName);
                DialogProvider.showConfirmDialog(context, res.getString(R.string.cancel), res.getString(R.string.unblock_text), title, msg, new UnblockChatOnVideoCall(friendUtId));
            } else {
                launchVideoCallScreen(friendUtId, friendName);
            }
        } else {
            Toast.makeText(App.getAppContext(), App.getAppContext().getResources().getString(R.string.call_engage_notice), Toast.LENGTH_SHORT).show();
        }
    }

}
