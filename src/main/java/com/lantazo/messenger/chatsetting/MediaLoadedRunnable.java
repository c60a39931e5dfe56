/*
 * Runs on the UI thread with the list built by MediaLoadThread. When media exist it installs a
 * 3-column grid and a new adapter on the activity; when the list is empty it shows a toast and
 * finishes the activity.
 */
package com.lantazo.messenger.chatsetting;

import android.support.v7.widget.GridLayoutManager;
import android.widget.Toast;

import com.lantazo.ringlite.R;

import java.util.Vector;

class MediaLoadedRunnable  implements Runnable {

    final MediaLoadThread loader;
    final Vector imageFiles;

    MediaLoadedRunnable(MediaLoadThread loader, Vector imageFiles) {
        this.loader = loader;
        this.imageFiles = imageFiles;
    }

    @Override
    public void run() {
        // The layout manager is created here, together with the adapter, because it is also handed
        // to the adapter.
        if (imageFiles.size() > 0) {
            loader.activity.layoutManager = new GridLayoutManager(loader.activity,3);
            loader.activity.mediaRecycler.setLayoutManager(loader.activity.layoutManager);
            loader.activity.adapter = new MediaHistoryAdapter(loader.activity, loader.activity, imageFiles, loader.activity.mediaList,loader.activity.layoutManager);
            loader.activity.mediaRecycler.setAdapter(loader.activity.adapter);
            // dismissLoading runs only when the loader was started with refreshAfterLoad, in both
            // branches.
            if (loader.refreshAfterLoad) {
                loader.activity.dismissLoading();
            }
        } else {
            Toast.makeText(loader.activity, loader.activity.getString(R.string.no_downloaded_media), Toast.LENGTH_SHORT).show();
            if (loader.refreshAfterLoad) {
                loader.activity.dismissLoading();
            }
            // An empty list closes the screen, so nothing below the toast ever sees an
            // adapter-less grid.
            loader.activity.finish();
        }
    }
}
