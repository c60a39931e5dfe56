package com.lantazo.messenger.groupchat.activity;

import android.view.View;

import com.a.a.d.d.b.b;
import com.a.a.h.b.k;

/**
 * Both callbacks run the same cleanup and let the default handling continue.
 */
class GroupChatSettingsImageLoadListener implements com.a.a.h.h<String, b> {
    final GroupChatSettingsActivity activity;

    GroupChatSettingsImageLoadListener(GroupChatSettingsActivity activity) {
        this.activity = activity;
    }

    public boolean a(Exception e, String model, k<b> target, boolean isFirstResource) {
        // The uploading overlay is hidden whether or not it was shown.
        if (activity.uploadingImageView != null) {
            activity.uploadingImageView.setVisibility(View.GONE);
        }
        // Only a running animation is stopped. The reference is cleared so a later load starts a
        // fresh one.
        if (activity.loadingAnimation != null && activity.loadingAnimation.isRunning()) {
            activity.loadingAnimation.stop();
            activity.loadingAnimation = null;
        }
        // false leaves further handling to the caller.
        return false;
    }

    public boolean a(b resource, String model, k<b> target, boolean isFromMemoryCache, boolean isFirstResource) {
        if (activity.uploadingImageView != null) {
            activity.uploadingImageView.setVisibility(View.GONE);
        }
        if (activity.loadingAnimation != null && activity.loadingAnimation.isRunning()) {
            activity.loadingAnimation.stop();
            activity.loadingAnimation = null;
        }
        return false;
    }
}
