/*
 * Glide listener for a group image load that, on success or failure alike, hides the uploading
 * indicator and stops its loading animation.
 */
package com.lantazo.messenger.groupchat.activity;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import android.view.View;


class GroupChatSettingsImageLoadListener implements com.bumptech.glide.request.RequestListener<String, GlideDrawable> {
    final GroupChatSettingsActivity activity;

    GroupChatSettingsImageLoadListener(GroupChatSettingsActivity activity) {
        this.activity = activity;
    }

    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        if (activity.uploadingImageView != null) {
            activity.uploadingImageView.setVisibility(View.GONE);
        }
        if (activity.loadingAnimation != null && activity.loadingAnimation.isRunning()) {
            // The animation is stopped and its field cleared only while it is running; a stopped
            // animation stays referenced.
            activity.loadingAnimation.stop();
            activity.loadingAnimation = null;
        }
        // Returning false lets Glide go on with its default handling, such as setting an error
        // placeholder.
        return false;
    }

    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        if (activity.uploadingImageView != null) {
            activity.uploadingImageView.setVisibility(View.GONE);
        }
        if (activity.loadingAnimation != null && activity.loadingAnimation.isRunning()) {
            activity.loadingAnimation.stop();
            activity.loadingAnimation = null;
        }
        // Returning false here lets Glide put the loaded drawable into the target itself.
        return false;
    }
}
