/*
 * Hides the fragment's progress bar when posted to the UI thread, and does nothing if the bar is
 * null.
 */
package com.lantazo.messenger.multimedia.camera;

import android.view.View;

class ProgressHider implements Runnable {
    final CameraFragment cameraFragment;

    ProgressHider(CameraFragment camera) {
        this.cameraFragment = camera;
    }

    @Override
    public void run() {
        if (cameraFragment.progressBar != null)
            cameraFragment.progressBar.setVisibility(View.GONE);
    }

}
