package com.lantazo.emoticon;

import android.graphics.drawable.Drawable;

import com.a.a.d.d.b.b;
import com.a.a.h.a.d;
import com.a.a.h.b.l;
import com.lantazo.messenger.customview.StickerSquareImageView;

/**
 * Target for a locally stored emoticon. Success and failure both set the holder's image view, and
 * the override that takes a placeholder does nothing.
 */
class StickerImageTarget extends l<StickerSquareImageView, b>
{

    final EmoticonAdapter adapter;
    final EmoticonViewHolder holder;

    StickerImageTarget(EmoticonAdapter adapter, StickerSquareImageView imageView, EmoticonViewHolder holder)
    {
        super(imageView);
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void b(Drawable placeholder)
    {

    }

    @Override
    public void a(Exception e, Drawable errorDrawable)
    {
        holder.imageView.setImageDrawable(errorDrawable);
    }

    @Override
    public void a(b resource, d<? super b> glideAnimation)
    {
        holder.imageView.setImageDrawable(resource.getCurrent());
    }
}
