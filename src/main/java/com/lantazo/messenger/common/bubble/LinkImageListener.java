package com.lantazo.messenger.common.bubble;

import android.view.View;

/**
 * Load listener for the link preview image. Both callbacks return false, so the result is not
 * marked as handled here.
 */
class LinkImageListener implements com.a.a.h.h<String, com.a.a.d.d.b.b> {

	final LinkMessage owner;


	LinkImageListener(LinkMessage owner) {
		this.owner = owner;
	}

	@Override
	public boolean a(Exception e, String model, com.a.a.h.b.k<com.a.a.d.d.b.b> k, boolean isFirstResource) {
		// On failure the image view is hidden, leaving only the text rows.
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
