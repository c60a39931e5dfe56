/*
 * Glide view target that fills the chat fragment's backgroundImage: a white background color while
 * the image loads or after a failed load, and the loaded drawable once it arrives.
 */
package com.lantazo.messenger.fragment;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;

class ChatBackgroundTarget extends ViewTarget<ImageView, GlideDrawable> {

    final SingleFriendChatFragment chat;

    ChatBackgroundTarget(SingleFriendChatFragment chp, ImageView imageView) {
        super(imageView);
        chat = chp;
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
        // This and onLoadFailed set the same white color, so a failed load looks the same as one
        // still in progress.
        chat.backgroundImage.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.white));
    }

    @Override
    public void onLoadFailed(Exception exception, Drawable drawable) {
        chat.backgroundImage.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.white));
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
        // Only the resource's getCurrent() drawable is shown; the animation argument is not
        // applied.
        chat.backgroundImage.setImageDrawable(resource.getCurrent());
    }
}
