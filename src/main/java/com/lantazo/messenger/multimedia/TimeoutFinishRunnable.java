package com.lantazo.messenger.multimedia;

/**
 * Posted for timed captioned images, on the receiving side only. It closes the viewer.
 */
class TimeoutFinishRunnable implements Runnable {
    final ImageViewActivity activity;
    TimeoutFinishRunnable(ImageViewActivity activity){
        this.activity=activity;
    }
    @Override
    public void run() {
        activity.finish();
    }
}
