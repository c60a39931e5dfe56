/*
 * Handles taps on a profile card's friendship and block buttons by comparing the tapped view's id
 * with each button in the holder. A friendship button sends its request through
 * AuthServerRequests, and the block button hands the work to the dialog's handleBlockAction. Each
 * friendship button detaches its own listener before sending, so a second tap sends nothing until
 * the card is bound again.
 */
package com.lantazo.contacts2;

import android.os.Handler;
import android.view.View;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.model.Profile;

class BlockClickListener implements View.OnClickListener {

	final ShortProfileDialog owner;
	final Profile profile;
	final ProfileViewHolder holder;

	BlockClickListener(ShortProfileDialog dialog, Profile profileItem, ProfileViewHolder viewHolder) {
		super();
		owner = dialog;
		profile = profileItem;
		holder = viewHolder;
	}

	@Override
	public void onClick(View v) {
		boolean flag;

		assert profile != null;
		if (v.getId() == holder.addFriendButton.getId()) {
			v.setOnClickListener(null);
			AuthServerRequests
					.confirmAddFriend("ShortProfileDialog..",
							profile.getUserIdentity(),
							profile.getUserTableId(), ShortProfileDialog.activity);
		}
		if (v.getId() == holder.removeFriendButton.getId()
				|| v.getId() == holder.cancelRequestButton.getId()
				|| v.getId() == holder.rejectButton.getId()) {
			v.setOnClickListener(null);
			AuthServerRequests
					.sendFriendRemoveRequest("ShortProfileDialog..",
							profile.getUserIdentity(),
							profile.getUserTableId());
		}
		if (v.getId() == holder.acceptButton.getId()) {
			v.setOnClickListener(null);
			AuthServerRequests
					.confirmAcceptFriend("ShortProfileDialog..",
							profile.getUserTableId(), ShortProfileDialog.activity);
		}
		if (v.getId() == holder.blockButton.getId()) {
			// Flag is true only when friendship status is 1; for example, status 0 or 2 gives
			// false.
			flag = profile.getFriendShipStatus() != 1 ? false : true;
			owner.handleBlockAction(profile, holder,
					flag);
		}
		// Only a view that still reports pressed, and is not the block button, schedules
		// ChatBlockNotifyRunnable, which runs 1000 ms later on this thread's looper.
		if (v.isPressed() && v.getId() != holder.blockButton.getId()) {
			(new Handler())
					.postDelayed(new ChatBlockNotifyRunnable(this), 1000L);
		}
	}
}
