/*
 * Click handler for a thumbnail in the gallery's selection bar. It moves the highlight to the
 * clicked item, scrolls that item to the center and opens an ImageViewFragment preview of its
 * path.
 */
package com.lantazo.messenger.multimedia;

import android.graphics.Color;
import android.view.View;

import com.lantazo.ringlite.R;

class ThumbnailClickListener implements View.OnClickListener {
    final MultiGalleryViewActivity galleryActivity;
    final GalleryItemHolder holder;
    final String path;

    ThumbnailClickListener(MultiGalleryViewActivity galleryActivity, GalleryItemHolder holder, String path) {
        this.galleryActivity = galleryActivity;
        this.holder = holder;
        this.path = path;
    }
    
	@Override
	public void onClick(View v) {
		// thumbBarCount holds the index of the highlighted thumbnail; the old index is kept so its
		// background can be cleared.
		int oldPosition = galleryActivity.thumbBarCount;
		galleryActivity.thumbBarCount = holder.getPosition();
		
		// Colors change only when the index changes, so clicking the highlighted item again just
		// reopens the preview.
		if (oldPosition != galleryActivity.thumbBarCount) {
			holder.container.setBackgroundColor(galleryActivity.getResources().getColor(R.color.rng_orange));
			galleryActivity.thumbViews.get(oldPosition).container.setBackgroundColor(Color.TRANSPARENT);
		}

		galleryActivity.thumbViews.get(galleryActivity.thumbBarCount).thumbnail.setSelected(true);			
		galleryActivity.scrollToView(galleryActivity.horizontalBar, galleryActivity.thumbViews.get(galleryActivity.thumbBarCount).itemView);

        // A new fragment is made on each click and stored in galleryCallback.
        galleryActivity.galleryCallback = new ImageViewFragment();
        // 9 plays the file as a video, -1 shows it as a plain image
        if (MediaUtils.isVideoFile(path)) {
            galleryActivity.galleryCallback.setMedia(path, 9);
            galleryActivity.galleryCallback.show(galleryActivity.getSupportFragmentManager(), null);
        } else  {
            galleryActivity.galleryCallback.setMedia(path, -1);
            galleryActivity.galleryCallback.show(galleryActivity.getSupportFragmentManager(), null);
        }
	}


}
