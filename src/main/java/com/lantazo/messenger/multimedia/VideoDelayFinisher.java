/*
 * Delayed runnable that closes the ImageViewFragment once a timed video's display seconds have
 * passed.
 */
package com.lantazo.messenger.multimedia;

class VideoDelayFinisher implements Runnable {
    final ImageViewFragment owner;
    VideoDelayFinisher(ImageViewFragment owner) { this.owner = owner; }
    public void run() {
        owner.dismissView();
    }
}
