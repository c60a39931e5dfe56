/*
 * Runs saveImage off the UI thread, using the fragment's outputFile at run time and the bytes
 * captured at construction.
 */
package com.lantazo.messenger.multimedia.camera;

class ImageSaver implements Runnable {
    final byte[] imageBytes;
    final CameraFragment cameraFragment;

    ImageSaver(CameraFragment camera, byte[] bytes) {
        this.cameraFragment = camera;
        this.imageBytes = bytes;
    }

    @Override
    public void run() {
        cameraFragment.saveImage(cameraFragment.outputFile, imageBytes);
    }

}
