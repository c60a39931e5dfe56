/*
 * Caches the views of one grid cell so that a recycled cell, found through its tag, skips
 * findViewById; adapter points back to the owning ChatBackgroundAdapter.
 */
package com.lantazo.messenger.chatsetting;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lantazo.messenger.customview.SquareImageView;

class BackgroundViewHolder {

  SquareImageView  thumbImage;
  SquareImageView  backgroundImage;
  ImageView       selectIcon;
  RelativeLayout  multiSelectLayout;
  RelativeLayout  addMoreHolder;

  final ChatBackgroundAdapter adapter;

  BackgroundViewHolder(ChatBackgroundAdapter adapter) {
    this.adapter = adapter;
  }
}
