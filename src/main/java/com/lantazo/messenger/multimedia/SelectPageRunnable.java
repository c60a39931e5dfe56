/*
 * Runnable that moves the gallery's ViewPager to the page stored in selectedTab.
 */
package com.lantazo.messenger.multimedia;

class SelectPageRunnable implements Runnable {
    final MultiGalleryViewActivity galleryActivity;
    SelectPageRunnable(MultiGalleryViewActivity galleryActivity) { this.galleryActivity = galleryActivity; }
    public void run() {
        galleryActivity.viewPager.setCurrentItem(galleryActivity.selectedTab);
    }
}
