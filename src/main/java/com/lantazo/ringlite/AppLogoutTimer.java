/*
 * Countdown that counts idle ticks on the App, takes a wake lock through KeepAliveManager on the
 * fifth tick and releases it when the countdown ends. If it finishes with no call connected and
 * the app not flagged as in the background, it records that processes were stopped, stops them and
 * clears the app's inactivityTimer.
 */
package com.lantazo.ringlite;

import android.os.CountDownTimer;
import android.preference.PreferenceManager;

import com.lantazo.messenger.prefs.AppPreferences;
import com.lantazo.voicesdk.CallProperty;

class AppLogoutTimer extends CountDownTimer {

    final App app;


    AppLogoutTimer(App app, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.app = app;
    }


    @Override
    public void onTick(long millisUntilFinished) {
        this.app.idleTicks++;

        // Equality, not >=, so the lock is taken only on the one tick where the count reaches 5.
        if (this.app.idleTicks == 5) {
            com.lantazo.authserver.KeepAliveManager.getInstance().acquireWakeLock();
        }
    }


    @Override
    public void onFinish() {
        com.lantazo.authserver.KeepAliveManager.getInstance().releaseWakeLock();

        if (!CallProperty.getInstance().isConnected()) {
            PreferenceManager.getDefaultSharedPreferences(App.getAppContext());

            if (!AppPreferences.getBoolean(com.lantazo.util.Logger.appInBackgroundKey, false)) {
                com.lantazo.util.Logger.debug("AppLogPrint", "Stopped Process from Onfinsh Timer");
                AppPreferences.putBoolean(com.lantazo.util.Logger.processStoppedKey, true);
                App.stopRequiredProcesses();
                this.app.inactivityTimer = null;
            }
            else {
                com.lantazo.util.Logger.debug("AppLogPrint", "onFinish App is BackGround");
            }
        }
    }
}
