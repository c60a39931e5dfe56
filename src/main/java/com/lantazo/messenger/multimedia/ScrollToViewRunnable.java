/*
 * Smoothly scrolls a horizontal bar so that a given item view sits in the bar's center.
 */
package com.lantazo.messenger.multimedia;

import android.view.View;
import android.widget.HorizontalScrollView;

class ScrollToViewRunnable implements Runnable {
    final MultiGalleryViewActivity galleryActivity;
    final View itemView;
    final HorizontalScrollView scrollView;

    ScrollToViewRunnable(MultiGalleryViewActivity galleryActivity, View itemView, HorizontalScrollView scrollView) {
        this.galleryActivity = galleryActivity;
        this.itemView = itemView;
        this.scrollView = scrollView;
    }
    
	@Override
	public void run() {
		int vLeft = itemView.getLeft();
        int vRight = itemView.getRight();
        int sWidth = scrollView.getWidth();
        // The target x puts the item's middle at the bar's middle: left 300, right 400 and width
        // 200 give (300+400-200)/2 = 250.
        scrollView.smoothScrollTo(((vLeft + vRight - sWidth) / 2), 0);
	}


}
