package com.lantazo.messenger.common.bubble;

/**
 * Thumbnail load callback. A failure does nothing; a success reports the message ready through
 * onMediaReady.
 */
class VideoThumbLoadListener implements com.a.a.h.h<String, com.a.a.d.d.b.b> {
   final VideoMessageViewCreator owner;

   VideoThumbLoadListener(VideoMessageViewCreator owner) {
      this.owner = owner;
   }

   @Override
   public boolean a(Exception exception, String model, com.a.a.h.b.k<com.a.a.d.d.b.b> target, boolean isFirstResource) {
      return false;
   }

   @Override
   public boolean a(com.a.a.d.d.b.b resource, String model, com.a.a.h.b.k<com.a.a.d.d.b.b> target, boolean isFromMemoryCache, boolean isFirstResource) {
      this.owner.getViewHolder().onMediaReady(this.owner.getMessage());
      return false;
   }
}
