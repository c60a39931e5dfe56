/*
 * Loads the gallery image list off the UI thread, then posts UiUpdateRunnable to the UI thread.
 */
package com.lantazo.messenger.multimedia;

import java.util.ArrayList;

class ImageLoaderThread extends Thread {
    final CustomImageGalleryActivity activity;

    ImageLoaderThread(CustomImageGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        this.activity.imagePaths = new ArrayList<String>();
        // The count from loadGalleryImages is stored in both loadedCount and selectedCount.
        this.activity.selectedCount = (this.activity.loadedCount = this.activity.loadGalleryImages());
        this.activity.runOnUiThread(new UiUpdateRunnable(this));
    }
}
