/*
 * Holds one picker thumbnail's views and its position. The click listeners use that position to
 * index the picker's parallel lists and to recolour container and select thumbnail.
 */
package com.lantazo.messenger.multimedia;

import android.view.View;
import android.widget.ImageView;

public class ThumbnailHolder {
    View container;
    int index;
    ImageView thumbnail;
    ImageView selectedIcon;
    ImageView thumbnailSecondary;
    final ChatImagePickerActivity activity;

    public ThumbnailHolder(ChatImagePickerActivity activity) {
        this.activity = activity;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }
}
