/*
 * Gives the video-call button press feedback: it drops to 60% opacity while a finger is down or
 * moving, and returns to full opacity on release or cancel.
 */
package com.lantazo.contacts2;

import android.view.MotionEvent;
import android.view.View;

class FriendVideoCallTouchListener implements View.OnTouchListener {

	final ShortProfileDialog owner;
	final ProfileViewHolder holder;

	FriendVideoCallTouchListener(ShortProfileDialog dialog, ProfileViewHolder viewHolder) {
		super();
		owner = dialog;
		holder = viewHolder;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			owner.setViewAlpha(holder.videoCallButton, 0.6F);
			break;
		case MotionEvent.ACTION_UP:
			owner.setViewAlpha(holder.videoCallButton, 1.0F);
			break;
		case MotionEvent.ACTION_MOVE:
			owner.setViewAlpha(holder.videoCallButton, 0.6F);
			break;
		case MotionEvent.ACTION_CANCEL:
			owner.setViewAlpha(holder.videoCallButton, 1.0F);
			break;
		}
		// Returning false leaves the touch unconsumed, so the button's click listener still
		// receives the tap and starts the call.
		return false;
	}
}
