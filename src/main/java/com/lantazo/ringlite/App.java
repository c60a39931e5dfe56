package com.lantazo.ringlite;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.lantazo.voicecall.receiver.GcmPortReceiver;

/**
 * The application. It hands out the application context, tracks which activities are started and
 * resumed, and runs the idle timer (AppLogoutTimer) while the app is in the background: when the
 * last activity stops, the timer starts; when an activity starts again, it is cancelled.
 */
public class App extends Application implements Application.ActivityLifecycleCallbacks {

    private static App instance;
    /** Total run of the idle timer; also the read timeout of file downloads. */
    private static final int TIMEOUT_MILLIS = 60000;
    /** Tick of the idle timer; also the connect timeout of file downloads. */
    private static final int TIMER_INTERVAL_MILLIS = 10000;

    private int startedActivities;
    private int resumedActivities;
    int idleTicks;
    AppLogoutTimer inactivityTimer;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return instance;
    }

    public static App getInstance() {
        return instance;
    }

    public static int getTimeoutMillis() {
        return TIMEOUT_MILLIS;
    }

    public static int getTimerIntervalMillis() {
        return TIMER_INTERVAL_MILLIS;
    }

    /** True while one of the app's activities is visible (started). */
    public static boolean isForeground() {
        return instance != null && instance.startedActivities > 0;
    }

    /** True while one of the app's activities is in front of the user (resumed). */
    public static boolean hasActiveActivity() {
        return instance != null && instance.resumedActivities > 0;
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Stops the auth service, keep-alive and queues, as the port receiver does when it stops them. */
    public static void stopRequiredProcesses() {
        GcmPortReceiver.stopProcess(getAppContext());
    }

    private void cancelInactivityTimer() {
        if (inactivityTimer != null) {
            inactivityTimer.cancel();
            inactivityTimer = null;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0) {
            cancelInactivityTimer();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivities++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumedActivities--;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedActivities == 0) {
            cancelInactivityTimer();
            idleTicks = 0;
            inactivityTimer = new AppLogoutTimer(this, TIMEOUT_MILLIS, TIMER_INTERVAL_MILLIS);
            inactivityTimer.start();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
