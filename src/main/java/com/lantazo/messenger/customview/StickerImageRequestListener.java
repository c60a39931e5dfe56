/*
 * Glide request listener that only logs sticker image load results under STICKER_CATEGORY,
 * including the exception for failures.
 */
package com.lantazo.messenger.customview;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lantazo.util.Logger;

class StickerImageRequestListener implements RequestListener<String, GlideDrawable> {
	final StickerEmoticonPanel owner;

	StickerImageRequestListener(StickerEmoticonPanel owner) {
		this.owner = owner;
	}

	@Override
	public boolean onException(Exception e, String model,
			Target<GlideDrawable> target, boolean isFirstResource) {
		Logger.debug("STICKER_CATEGORY", "onException>>>" + model);
		Logger.error("STICKER_CATEGORY", e);
		// Returning false leaves Glide's default handling in place, so the error drawable is still
		// applied to the target.
		return false;
	}

	@Override
	public boolean onResourceReady(GlideDrawable resource, String model,
			Target<GlideDrawable> target, boolean isFromMemoryCache,
			boolean isFirstResource) {
		Logger.debug("STICKER_CATEGORY", "onResourceReady>>>" + model);
		// Returning false lets Glide set the loaded drawable on the target as usual.
		return false;
	}

}
