/*
 * Queries the external image store in the background for one row per bucket, newest first, and
 * stores the result in the fragment's directories field. It then hands over to the UI thread
 * through DirectoryUpdateTask, which builds the album grid.
 */
package com.lantazo.messenger.multimedia;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lantazo.ringlite.App;
import com.lantazo.util.Logger;

class DirectoryLoaderThread extends Thread {
    final PhotoGalleryViewFragment fragment;

    DirectoryLoaderThread(PhotoGalleryViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        String[] projection = {"bucket_id", "bucket_display_name", "datetaken", "_data"};
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The selection wraps a GROUP BY so that one row is returned per bucket
        Cursor cursor = App.getAppContext().getContentResolver().query(images, projection, "1) GROUP BY 1,(2", null, "MAX(datetaken) DESC");
        fragment.directories = MediaUtils.loadImageBuckets(cursor);
        Logger.debug("PhotoGalleryViewFragment", "mDirectoryList:" + fragment.directories.size());
        // A detached fragment has no activity to post to, so the list stays stored but no grid is
        // built and loaded keeps its value.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new DirectoryUpdateTask(this));
        }
    }
}
