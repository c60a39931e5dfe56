/*
 * Holds the views of one category tab in the sticker panel (container, icon and indicator) along
 * with the tab's position index and the owning panel.
 */
package com.lantazo.messenger.customview;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class CategoryTabHolder {
    final StickerEmoticonPanel owner;
    RelativeLayout container;
    ImageView icon;
    View indicator;
    int index;

    public CategoryTabHolder(StickerEmoticonPanel owner) {
        this.owner = owner;
    }

    public void setIndex(int i) {
        this.index = i;
    }

    public int getIndex() {
        return this.index;
    }
}
