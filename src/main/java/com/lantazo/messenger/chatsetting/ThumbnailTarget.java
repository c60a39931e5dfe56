/*
 * Glide target that puts a loaded background thumbnail into a grid cell's image view. It writes
 * through holder.thumbImage, which ChatBackgroundAdapter also passes as the target's view, so both
 * refer to one view. As a ViewTarget it ties the request to that view, which lets Glide clear the
 * old load when a recycled cell is bound again.
 */
package com.lantazo.messenger.chatsetting;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.lantazo.messenger.customview.SquareImageView;

class ThumbnailTarget extends ViewTarget<SquareImageView, GlideDrawable> {

  final ChatBackgroundAdapter adapter;
  final BackgroundViewHolder  holder;

  ThumbnailTarget(ChatBackgroundAdapter adapter, SquareImageView view, BackgroundViewHolder holder) {
    super(view);
    this.adapter = adapter;
    this.holder = holder;
  }

  /**
   * Clearing the load shows the placeholder; a failed load leaves the view's current drawable in place.
   */
  @Override
  public void onLoadCleared(Drawable placeholder) {
    holder.thumbImage.setImageDrawable(placeholder);
  }

  @Override
  public void onLoadFailed(Exception e, Drawable errorDrawable) {
  }

  @Override
  public void onResourceReady(GlideDrawable resource,
                              GlideAnimation<? super GlideDrawable> glideAnimation) {
    // getCurrent() gives the drawable currently in effect, which replaces the placeholder on the
    // view.
    holder.thumbImage.setImageDrawable(resource.getCurrent());
  }
}
