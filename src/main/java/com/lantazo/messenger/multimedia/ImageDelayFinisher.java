/*
 * Delayed runnable that closes an ImageViewFragment once the display time of a captioned image
 * ends.
 */
package com.lantazo.messenger.multimedia;

class ImageDelayFinisher implements Runnable {
    final ImageViewFragment owner;
    ImageDelayFinisher(ImageViewFragment owner) { this.owner = owner; }
    public void run() {
        owner.dismissView();
    }
}
