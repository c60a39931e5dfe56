/*
 * Forwards every progress change on the zoom bar to the camera preview's setZoom, whether the user
 * or code made the change; the start and stop tracking events are ignored.
 */
package com.lantazo.messenger.multimedia.camera;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final CameraFragment cameraFragment;

    SeekBarListener(CameraFragment camera) {
        this.cameraFragment = camera;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        cameraFragment.cameraController.setZoom(progress, cameraFragment.zoomSeekBar);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
