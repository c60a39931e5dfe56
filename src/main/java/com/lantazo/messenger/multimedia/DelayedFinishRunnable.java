/*
 * Closes the given ImageViewActivity when run; playVideo posts it to fire once the timeout has
 * passed.
 */
package com.lantazo.messenger.multimedia;

class DelayedFinishRunnable implements Runnable {
    final ImageViewActivity activity;
    DelayedFinishRunnable(ImageViewActivity activity){
        this.activity=activity;
    }
    @Override
    public void run() {
        activity.finish();
    }
}
