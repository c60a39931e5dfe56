/*
 * Ends the user's session and then tells the user why, based on the integer "extLogoutReason"
 * extra. logoutUser always runs first. It turns off the stored "on" flag, tears down the chat and
 * friend-list singletons, blanks the session id, stops the auth service and cancels the push
 * alarm. Any exception it throws is logged, and the reason branch still runs. Reasons 2 and 4 also
 * clear the stored feed prefs and all notifications. The others show a dialog that only its
 * buttons can dismiss, with separate listener classes handling each choice. startWithReason is the
 * entry point that passes the reason.
 */
package com.lantazo.ringlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.lantazo.authserver.AuthRegisterService;
import com.lantazo.contacts.db.FriendListProcessor;
import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.util.FeedPrefs;
import com.lantazo.util.Logger;
import com.lantazo.voicecall.receiver.GcmPortReceiver;
import com.lantazo.voicecall.session.GcmAlarmScheduler;

public class LogoutActivity extends Activity {

    Dialog dialog;
    private int logoutReason = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logouttransparent);
        // A missing extra gives 0, which falls through to the session-expired dialog.
        logoutReason = getIntent().getIntExtra("extLogoutReason", 0);

        try {
            logoutUser();
        } catch (Exception e) {
            Logger.error("LogoutActivity", e);
        }

        // Reason 1: login failure. 2: clear data and finish with no dialog. 3: new-version prompt.
        // 4: clear data and report a changed account. Anything else: session expired.
        if (logoutReason == 1) {
            showMessageDialog("Login Failure!", "Please login again.....", true);
        } else if (logoutReason == 2) {
            clearSessionData();
            finishOnUiThread();
        } else if (logoutReason == 3) {
            // Stores zero under the check-time key before the prompt is built.
            FeedPrefs.putLong("prefDwnldMndtryChkTm", 0l);
            String message = FeedPrefs.getString("prefDwnldMndtryTxt", "");
            // A null or empty stored text falls back to the bundled downloadMandatoryText string.
            message = message == null || message.length() == 0 ? getResources().getString(R.string.downloadMandatoryText) : message;
            showNewVersionDialog(message);
        } else if (logoutReason == 4) {
            clearSessionData();
            showSessionChangedDialog();
        } else {
            showMessageDialog("Session Expired!", "Please login again.....", true);
        }

    }

    private void showNewVersionDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ringID new Version Available!");
        // setCancelable(false) means Back and outside taps do not close the dialog, so only
        // Download or Cancel dismisses it.
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Download",
                        new LogoutDownloadListener(this))
                .setNegativeButton("Cancel",
                        new LogoutCancelListener(this)).show();
    }

    private void showMessageDialog(String title, String message, boolean finishOnClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new LogoutConfirmListener(this, message, finishOnClick)).show();
    }

    private void showSessionChangedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ringID changed");
        builder.setMessage("Please login again")
                .setCancelable(false)
                .setPositiveButton("OK", new LogoutAgainListener(this)).show();
    }

    private void finishOnUiThread() {
        try {
            // Posts LogoutDialogRunnable to the main thread. Any exception from posting is
            // discarded.
            runOnUiThread(new LogoutDialogRunnable(this));
        } catch (Exception e) {
        }
    }


    private void clearSessionData() {
        try {

            // Clears the feed prefs, removes the two token keys by name, then cancels every
            // notification this app has posted. A failure is logged and the remaining steps are
            // skipped.
            FeedPrefs.clearAll();
            FeedPrefs.removeKey("sentTokenToServer");
            FeedPrefs.removeKey("sentTokenToServerforInvalidsession");
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancelAll();

        } catch (Exception ex) {
            Logger.error("LogoutActivity", ex);
        }
    }

    private void logoutUser() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putBoolean("on", false);
        // commit writes synchronously, so the flag is stored before the teardown below starts.
        editor.commit();

        Logger.debug("LogoutActivity", "CommunicationProvider.getCommunicationProvider()");
        try {
            ChatManager.getInstance().destroyObject();
            FriendListProcessor.getInstance().reset();
        } catch (Exception ex) {
            Logger.error("LogoutActivity", ex);
            // Even with this early return, the finally block runs, so the session id, login flag,
            // service and alarm are reset whether or not teardown succeeded.
            return;
        } finally {
            FeedPrefs.putString("sessionid", "");
            FeedPrefs.putBoolean("pref_is_loggedin", false);
            stopService(new Intent(this, AuthRegisterService.class));
            GcmAlarmScheduler.cancelGcmAlarm();
            GcmAlarmScheduler.handleGcmMessage("STOP == LogOut");
            Logger.debug(GcmPortReceiver.TAG, "GCMAlarmService stopped from LogOutActivity");
        }


    }

    public static void startWithReason(Activity activity, int reason){
        Intent i = new Intent(activity, LogoutActivity.class);
        // FLAG_ACTIVITY_NEW_TASK starts the logout screen in a new task rather than stacking it on
        // the caller.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("extLogoutReason", reason);
        activity.startActivity(i);

    }

}
