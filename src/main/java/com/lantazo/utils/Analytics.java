package com.lantazo.utils;

import com.lantazo.util.Logger;

/**
 * Screen views of the app. No analytics service is part of the app, so each view is counted per
 * screen name in this process and written to the log.
 */
public class Analytics {
    private static final java.util.Map<String, Integer> screenViews = new java.util.HashMap<String, Integer>();

    public static synchronized void sendAnalyticsInfo(String screenName) {
        Integer count = screenViews.get(screenName);
        screenViews.put(screenName, count == null ? 1 : count + 1);
        Logger.debug("Analytics", "screen " + screenName + " views " + screenViews.get(screenName));
    }
}
