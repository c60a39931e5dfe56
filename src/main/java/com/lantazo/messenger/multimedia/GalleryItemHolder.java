/*
 * Holds the views of one thumbnail in the gallery's selection bar, along with its index in that
 * bar and the owning activity; click listeners read the index through getPosition.
 */
package com.lantazo.messenger.multimedia;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class GalleryItemHolder {
    RelativeLayout container;
    ImageView thumbnail;
    ImageView playIcon;
    int position;
    View itemView;
    final MultiGalleryViewActivity owner;

    public GalleryItemHolder(MultiGalleryViewActivity owner) {
        this.owner = owner;
    }

    public void setPosition(int position) {
        this.position = position;
    }
    public int getPosition(){
        return position;
    }
}
