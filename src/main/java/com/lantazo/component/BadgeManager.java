package com.lantazo.component;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lantazo.util.FeedPrefs;

/**
 * Keeps the unread count shown on the launcher icon: the count is stored and announced to the
 * launcher with the badge broadcast that launchers supporting icon badges listen for.
 */
public class BadgeManager {
    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";
    private static final String badgeCountKey = "badge_count";

    /**
     * Shows the stored count again, e.g. after the process was restarted.
     */
    public static void init(Context context) {
        setBadgeCount(context, FeedPrefs.getInt(badgeCountKey, 0));
    }

    public static void setBadgeCount(Context context, int count) {
        FeedPrefs.putInt(badgeCountKey, count);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launcher != null ? launcher.getComponent() : null;
        if (component == null) {
            return;
        }
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }
}
