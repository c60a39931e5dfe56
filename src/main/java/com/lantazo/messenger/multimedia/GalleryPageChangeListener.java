/*
 * Records which of the gallery's two pages is showing by copying the selected pager index into the
 * activity's selectedTab; scroll callbacks are ignored.
 */
package com.lantazo.messenger.multimedia;

import android.support.v4.view.ViewPager;

class GalleryPageChangeListener implements ViewPager.OnPageChangeListener {
    final MultiGalleryViewActivity galleryActivity;
    GalleryPageChangeListener(MultiGalleryViewActivity galleryActivity) { this.galleryActivity = galleryActivity; }

    @Override
	public void onPageScrollStateChanged(int arg0) {
        
	
	}
	@Override
	public void onPageScrolled(int position, float arg1, int arg2) {
        
	
	}
	@Override
	public void onPageSelected(int position) {
		// Only indices 0 and 1 are stored; any other index leaves selectedTab unchanged.
		switch (position) {
		case 0:
			galleryActivity.selectedTab = 0;
			break;
		case 1:
			galleryActivity.selectedTab = 1;
			break;
		}
	
	}
}
