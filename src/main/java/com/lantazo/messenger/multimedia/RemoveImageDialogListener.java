/*
 * Handles the confirm dialog for removing one path from the gallery selection; only the positive
 * button acts. It removes the path, lowers the video or image counter by one, then refreshes the
 * counts, the thumbnail bar and the list on the current tab.
 */
package com.lantazo.messenger.multimedia;

import android.content.DialogInterface;

import com.lantazo.util.Logger;

class RemoveImageDialogListener implements DialogInterface.OnClickListener {
    final MultiGalleryViewActivity galleryActivity;
    final String path;

    RemoveImageDialogListener(MultiGalleryViewActivity galleryActivity, String path) {
        this.galleryActivity = galleryActivity;
        this.path = path;
    }

    
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Logger.debug(MultiGalleryViewActivity.TAG, "showRemoveSelectedImageDialog>>>>>>path"+path);
		if(which==DialogInterface.BUTTON_POSITIVE){
			galleryActivity.selection.getPaths().remove(path);

			if (MediaUtils.isVideoFile(path)) {
				// Videos lower the pageCount counter; every other path lowers page.
				galleryActivity.selection.setPageCount((galleryActivity.selection.getPageCount()-1));
			} else {
				galleryActivity.selection.setPage((galleryActivity.selection.getPage()-1));
			}
			galleryActivity.updateCounts();
			galleryActivity.rebuildThumbBar();
			if(galleryActivity.selectedTab==0)
				galleryActivity.photoFragment.refreshImages();
			else
				galleryActivity.videoFragment.refreshAdapter();
		}
	}
}
