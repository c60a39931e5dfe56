package com.lantazo.messenger.multimedia;

import android.support.v4.view.dg;

class GalleryPageChangeListener implements dg {
    final MultiGalleryViewActivity galleryActivity;
    GalleryPageChangeListener(MultiGalleryViewActivity galleryActivity) { this.galleryActivity = galleryActivity; }

    @Override
	public void a(int arg0) {
        
	
	}
	@Override
	public void a(int position, float arg1, int arg2) {
        
	
	}
	@Override
	public void b(int position) {
		// Only pages 0 and 1 update selectedTab; any other position keeps the previous tab.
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
