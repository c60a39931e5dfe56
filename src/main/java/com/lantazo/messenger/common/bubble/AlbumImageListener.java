/*
 * Glide request listener for an album bubble's thumbnail. It hides the owning AlbumMessage's link
 * image when loading fails and shows it once a drawable arrives. It reaches the view through
 * owner.holder, so the owner must already be bound.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;

class AlbumImageListener implements com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable> {

	final AlbumMessage owner;


	AlbumImageListener(AlbumMessage owner) {
		this.owner = owner;
	}

	@Override
	public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> k, boolean isFirstResource) {
		owner.holder.linkImage
				.setVisibility(View.GONE);

		// Returning false lets Glide go on with its usual failure handling for the target.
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
