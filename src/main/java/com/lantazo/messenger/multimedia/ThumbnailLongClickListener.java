/*
 * Long-press handler on a selection-bar thumbnail that asks the gallery to confirm removal of its
 * path; returning false leaves the event unconsumed, so the view's click handling still runs.
 */
package com.lantazo.messenger.multimedia;

import android.view.View;

class ThumbnailLongClickListener implements View.OnLongClickListener {
    final MultiGalleryViewActivity galleryActivity;
    final String path;

    ThumbnailLongClickListener(MultiGalleryViewActivity galleryActivity, String path) {
        this.galleryActivity = galleryActivity;
        this.path = path;
    }
    
	@Override
	public boolean onLongClick(View v) {
        galleryActivity.confirmDelete(path);
		return false;
	}
}
