package com.lantazo.messenger.common.bubble;

import android.view.View;

/**
 * Load listener for the album thumbnail. It hides the image on failure and shows it on success,
 * returning false so the result is not marked as handled.
 */
class AlbumImageListener implements com.a.a.h.h<String, com.a.a.d.d.b.b> {

	final AlbumMessage owner;


	AlbumImageListener(AlbumMessage owner) {
		this.owner = owner;
	}

	@Override
	public boolean a(Exception e, String model, com.a.a.h.b.k<com.a.a.d.d.b.b> k, boolean isFirstResource) {
		owner.holder.linkImage
				.setVisibility(View.GONE);

		return false;
	}

	@Override
	public boolean a(com.a.a.d.d.b.b resource, String model, com.a.a.h.b.k<com.a.a.d.d.b.b> target,
                     boolean isFromMemoryCache, boolean isFirstResource) {

		owner.holder.linkImage
				.setVisibility(View.VISIBLE);
		return false;

	}

}
