/*
 * Glide request listener for a video thumbnail that tells the owner's view holder the message was
 * displayed once the image is ready. Both callbacks return false, so Glide still sets the resource
 * on the target or handles the error in its default way.
 */
package com.lantazo.messenger.common.bubble;

class VideoThumbLoadListener implements com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable> {
   final VideoMessageViewCreator owner;

   VideoThumbLoadListener(VideoMessageViewCreator owner) {
      this.owner = owner;
   }

   @Override
   public boolean onException(Exception exception, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
      // Load failures are not handled here, and the message is not marked as displayed.
      return false;
   }

   @Override
   public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
      this.owner.getViewHolder().onMessageDisplayed(this.owner.getMessage());
      return false;
   }
}
