/*
 * Glide target that puts a loaded emoticon drawable into a grid cell's StickerSquareImageView and
 * shows the error drawable when loading fails.
 */
package com.lantazo.emoticon;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.lantazo.messenger.customview.StickerSquareImageView;

class StickerImageTarget extends ViewTarget<StickerSquareImageView, GlideDrawable>
{

    final EmoticonAdapter adapter;
    final EmoticonViewHolder holder;

    StickerImageTarget(EmoticonAdapter adapter, StickerSquareImageView imageView, EmoticonViewHolder holder)
    {
        super(imageView);
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * Does nothing, so no placeholder is set when a load begins and the view keeps its current
     * image meanwhile.
     */
    @Override
    public void onLoadStarted(Drawable placeholder)
    {

    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable)
    {
        holder.imageView.setImageDrawable(errorDrawable);
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation)
    {
        // The holder's view is the same view passed to the super constructor, so Glide's sizing
        // and the image update apply to one view.
        holder.imageView.setImageDrawable(resource.getCurrent());
    }
}
