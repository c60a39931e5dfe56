/*
 * Glide request listener attached to a location bubble's map image that takes no action on failure
 * or success. Both callbacks return false, so Glide keeps its default behaviour and sets the
 * loaded image or failure drawable on the target as usual.
 */
package com.lantazo.messenger.common.bubble;

class LocationMapListener implements com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable> {

	final LocationMessage owner;


	LocationMapListener(LocationMessage owner) {
		this.owner = owner;
	}

	@Override
	public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> k, boolean isFirstResource) {

		return false;
	}

	@Override
	public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                     boolean isFromMemoryCache, boolean isFirstResource) {

		return false;

	}


}
