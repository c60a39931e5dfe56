/*
 * Glide target that fills an avatar image view for one profile and keeps the owning fragment's
 * avatar caches current. While loading, or after a failure, it draws a text avatar from the
 * profile's initials. The own avatar goes into the fragment's coverBitmap. Other members go into
 * profileBitmaps keyed by user table id, with a colour fixed per user in memberIndexMap. When the
 * image arrives it replaces the text avatar, and for other members its bitmap can also replace the
 * cached one.
 */
package com.lantazo.messenger.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.lantazo.messenger.chat2.ChatUtils;
import com.lantazo.model.Profile;
import com.lantazo.util.ImageLoader;

class BitmapCacheTarget extends ViewTarget<ImageView, GlideDrawable> {
    private final GroupChatFragment owner;

    /**
     * True for the own avatar, which is kept in coverBitmap and never put into profileBitmaps.
     */
    private final boolean selfAvatar;
    private final Profile item;
    private final ImageView imageView;

    /**
     * The view handed to Glide as the target is coverPhoto, while every callback draws into
     * imageView.
     */
    BitmapCacheTarget(GroupChatFragment owner, ImageView coverPhoto, boolean selfAvatar, Profile item, ImageView imageView) {
        super(coverPhoto);
        this.owner = owner;
        this.selfAvatar = selfAvatar;
        this.item = item;
        this.imageView = imageView;
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
        if (selfAvatar) {
            owner.coverBitmap = ChatUtils.createAvatarBitmap(item.getProfileColor(), ImageLoader.getInitials(item.getTrimmedFirstName()));
            imageView.setImageBitmap(owner.coverBitmap);
        } else {
            // The first colour seen for a user is remembered in memberIndexMap, so later avatars
            // for that id reuse it even if the profile's colour differs: id 7 first drawn with
            // colour A stays A.
            int avatarColor;
            if (owner.memberIndexMap.containsKey(item.getUserTableId()))
                avatarColor = owner.memberIndexMap.get(item.getUserTableId());
            else {
                avatarColor = item.getProfileColor();
                owner.memberIndexMap.put(item.getUserTableId(), avatarColor);
            }
            Bitmap bitmap = ChatUtils.createAvatarBitmap(avatarColor, ImageLoader.getInitials(item.getTrimmedFirstName()));
            // Replaces any bitmap cached earlier for this id with the text avatar until a loaded
            // image takes its place.
            owner.profileBitmaps.put(item.getUserTableId(), bitmap);
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Same fallback as onLoadStarted(Drawable); keep the two callbacks in step.
     */
    @Override
    public void onLoadFailed(Exception exception, Drawable drawable) {
        if (selfAvatar) {
            owner.coverBitmap = ChatUtils.createAvatarBitmap(item.getProfileColor(), ImageLoader.getInitials(item.getTrimmedFirstName()));
            imageView.setImageBitmap(owner.coverBitmap);
        } else {
            int avatarColor;
            if (owner.memberIndexMap.containsKey(item.getUserTableId()))
                avatarColor = owner.memberIndexMap.get(item.getUserTableId());
            else {
                avatarColor = item.getProfileColor();
                owner.memberIndexMap.put(item.getUserTableId(), avatarColor);
            }

            Bitmap bitmap = ChatUtils.createAvatarBitmap(avatarColor, ImageLoader.getInitials(item.getTrimmedFirstName()));
            owner.profileBitmaps.put(item.getUserTableId(), bitmap);
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
        imageView.setImageDrawable(resource.getCurrent());
        if (!selfAvatar) {
            // Reads the bitmap back from the drawable just set, when it is a GlideBitmapDrawable; other
            // drawables keep the text avatar in the cache. The own avatar is never cached here.
            Drawable current = imageView.getDrawable();
            if (current instanceof GlideBitmapDrawable) {
                Bitmap generalBitmap = ((GlideBitmapDrawable) current).getBitmap();
                owner.profileBitmaps.put(item.getUserTableId(), generalBitmap);
            }
        }
    }
}
