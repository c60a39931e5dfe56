package com.lantazo.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.lantazo.ringlite.App;

import java.util.List;

/**
 * Knows which of the app's activities is in front: it follows the activity lifecycle once the
 * class is loaded, and before any activity was resumed it asks the activity manager.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static ActivityTracker instance;
    private String currentActivityName = "";

    static {
        if (App.getInstance() != null) {
            getInstance(App.getInstance());
        }
    }

    private static synchronized ActivityTracker getInstance(Application application) {
        if (instance == null) {
            instance = new ActivityTracker();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /**
     * Starts following the lifecycle if it was not yet, with this activity as the current one.
     */
    public static void register(Activity activity) {
        getInstance(activity.getApplication()).currentActivityName = activity.getClass().getName();
    }

    /**
     * Class name of the activity in front, "" when none is known.
     */
    @SuppressWarnings("deprecation")
    public static String getTopActivityName(Context context) {
        if (instance != null && instance.currentActivityName.length() > 0) {
            return instance.currentActivityName;
        }
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
                return tasks.get(0).topActivity.getClassName();
            }
        } catch (Exception e) {
            Logger.logException("ActivityTracker", e);
        }
        return "";
    }

    public static Point getScreenSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivityName = activity.getClass().getName();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity.getClass().getName().equals(currentActivityName)) {
            currentActivityName = "";
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
