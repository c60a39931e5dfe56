/*
 * Glide request listener for a link preview image. It hides the owning LinkMessage's image on
 * failure and shows it when a drawable is ready. It reads owner.holder, so the owner must be bound
 * before the request completes.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;

class LinkImageListener implements com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable> {

	final LinkMessage owner;


	LinkImageListener(LinkMessage owner) {
		this.owner = owner;
	}

	@Override
	public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> k, boolean isFirstResource) {
		owner.holder.linkImage
				.setVisibility(View.GONE);

		// Returning false leaves Glide's usual failure handling in place.
		return false;
	}

	@Override
	public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                     boolean isFromMemoryCache, boolean isFirstResource) {

		owner.holder.linkImage
				.setVisibility(View.VISIBLE);
		return false;

	}


}
