/*
 * Runs on the UI thread after ImageLoaderThread. The first run creates an ImageAdapter over
 * imagePaths and attaches it to the grid; later runs only notify it. Every run then dismisses the
 * progress.
 */
package com.lantazo.messenger.multimedia;

class UiUpdateRunnable implements Runnable {
    final ImageLoaderThread thread;

    UiUpdateRunnable(ImageLoaderThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        if (this.thread.activity.gridAdapter != null) {
            this.thread.activity.gridAdapter.notifyDataSetChanged();
        } else {
            this.thread.activity.gridAdapter = new ImageAdapter(this.thread.activity, this.thread.activity.context, this.thread.activity.imagePaths);
            this.thread.activity.gridView.setAdapter(this.thread.activity.gridAdapter);
        }
        this.thread.activity.dismissProgress();
    }
}
