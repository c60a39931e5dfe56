/*
 * Glide listener that reports a location bubble's map image as shown. For a message with a
 * positive duration, the first successful load stamps the server-synced time, persists the message
 * and passes the duration in milliseconds to onMessageUpdated. Any other message is only reported
 * through onMessageDisplayed.
 */
package com.lantazo.messenger.common.bubble;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lantazo.messenger.chat2.ChatManager;

class LocationLoadListener implements RequestListener<String, GlideDrawable> {
    final LocationMessageItem owner;

    LocationLoadListener(LocationMessageItem owner) {
        this.owner = owner;
    }

    @Override
    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean isFirstResource) {
        // A failed map load triggers no callback, so the message is neither stamped nor reported
        // as displayed.
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        // The duration is in seconds and is converted for onMessageUpdated, e.g. a duration of 5
        // becomes 5000.
        if (owner.getMessage().getDuration() > 0) {
            // A last sync time of 0 means the message has not been stamped yet. Once set,
            // reloading the image neither persists the message again nor calls onMessageUpdated
            // again.
            if (owner.getMessage().getLastSyncTime() == 0) {
                owner.getMessage().setLastSyncTime(ChatManager.getInstance().getServerSyncedTime());
                owner.getViewHolder().persistMessage(owner.getMessage());
                owner.getViewHolder().onMessageUpdated(owner.getMessage().getDuration() * 1000, owner.getMessage());
            }
        } else {
            owner.getViewHolder().onMessageDisplayed(owner.getMessage());
        }
        return false;
    }
}
