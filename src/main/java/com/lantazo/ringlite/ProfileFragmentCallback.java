/*
 * When a contact is picked from a feed item, shows a short profile of that item's owner in the
 * secondary container.
 */
package com.lantazo.ringlite;

import com.lantazo.contacts2.OnContactSelectedListener;
import com.lantazo.contacts2.ShortProfileDialog;
import com.lantazo.model.FeedItem;
import com.lantazo.util.Logger;

class ProfileFragmentCallback implements OnContactSelectedListener {

	final ProfileActivity activity;

	ProfileFragmentCallback(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onContactSelected(FeedItem feedItem) {
		Logger.debug("ProfileActivity", "okkk");
		// replace removes the fragment already in that container, so each pick swaps out the
		// previous short profile. The own-profile flag is passed on to the new one.
		activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.secondaryContainer, ShortProfileDialog.newInstance(activity, feedItem.getOwner(), activity.isOwnProfile), "ProfileActivity").commit();
	}
}
