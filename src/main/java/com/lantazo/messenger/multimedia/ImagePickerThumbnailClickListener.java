/*
 * Selects an image in the picker when its thumbnail is tapped, moving the orange highlight and the
 * pager to it.
 */
package com.lantazo.messenger.multimedia;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;

import com.lantazo.ringlite.R;

class ImagePickerThumbnailClickListener implements OnClickListener {
    final ChatImagePickerActivity activity;
    final ThumbnailHolder holder;

    ImagePickerThumbnailClickListener(ChatImagePickerActivity activity, ThumbnailHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        int temp = this.activity.currentIndex;
        // The tapped holder's index becomes currentIndex. The previous index is kept so its
        // highlight can be cleared, and tapping the same thumbnail again recolours nothing.
        this.activity.currentIndex = this.holder.getIndex();

        if (temp != this.activity.currentIndex) {
            this.activity.imageViews.get(temp).container.setBackgroundColor(Color.TRANSPARENT);
            this.activity.imageViews.get(this.activity.currentIndex).container.setBackgroundColor(this.activity.getResources().getColor(R.color.rng_orange));
        }

        this.activity.viewPager.setCurrentItem(this.activity.currentIndex);
        this.activity.imageViews.get(this.activity.currentIndex).thumbnail.setSelected(true);
    }
}
