package com.lantazo.messenger.common.bubble;

/**
 * Listener for the static map load. Both callbacks only return false, so the load is neither
 * changed nor marked as handled.
 */
class LocationMapListener implements com.a.a.h.h<String, com.a.a.d.d.b.b> {

	final LocationMessage owner;


	LocationMapListener(LocationMessage owner) {
		this.owner = owner;
	}

	@Override
	public boolean a(Exception e, String model, com.a.a.h.b.k<com.a.a.d.d.b.b> k, boolean isFirstResource) {

		return false;
	}

	@Override
	public boolean a(com.a.a.d.d.b.b resource, String model, com.a.a.h.b.k<com.a.a.d.d.b.b> target,
                     boolean isFromMemoryCache, boolean isFirstResource) {

		return false;

	}


}
