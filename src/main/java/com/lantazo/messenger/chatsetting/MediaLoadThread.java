/*
 * Builds the friend's media list off the UI thread, then posts it to MediaLoadedRunnable on the UI
 * thread; refreshAfterLoad is passed through so the runnable knows whether to dismiss a loading
 * indicator.
 */
package com.lantazo.messenger.chatsetting;

import java.util.Vector;

class MediaLoadThread extends Thread {

    final MediaHistoryActivity activity;
    final boolean refreshAfterLoad;

    MediaLoadThread(MediaHistoryActivity activity, boolean refreshAfterLoad) {
        this.activity = activity;
        this.refreshAfterLoad = refreshAfterLoad;
    }

    @Override
    public void run() {
        Vector imageFiles = activity.buildMediaList(activity.friendId);
        activity.runOnUiThread(new MediaLoadedRunnable(this, imageFiles));
    }
}
