/*
 * Queries the device's external video store on a worker thread for one row per bucket, newest
 * bucket first, and stores the parsed list in the fragment's folders field. It then posts
 * DirectoryLoadedRunnable to build the album grid on the UI thread. If the fragment has no
 * activity at either check, the thread returns early or skips the post.
 */
package com.lantazo.messenger.multimedia;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lantazo.util.Logger;

class DirectoryLoadThread extends Thread {
    final PhotoGalleryFragment fragment;

    DirectoryLoadThread(PhotoGalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {

        final String[] projection = {MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATA};
        final Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        // Closes the WHERE clause early so the query groups rows by bucket
        String bucketSelection = "1) GROUP BY 1,(2";
        // Orders buckets by their latest date taken, so the folder holding the newest video comes
        // first.
        String bucketOrder = "MAX(datetaken) DESC";

        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        Cursor c = activity.getContentResolver().query(uri, projection, bucketSelection, null, bucketOrder);
        fragment.folders = MediaUtils.loadVideoBuckets(c);
        // Reads the size straight from the list MediaUtils returned.
        Logger.debug("PhotoGalleryViewFragment", "mDirectoryList:" + fragment.folders.size());
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new DirectoryLoadedRunnable(this));
        }

    }
}
