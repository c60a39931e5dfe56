/*
 * Dims the video call button to 60% opacity while it is touched or moved and restores full opacity
 * on release or cancel.
 */
package com.lantazo.contacts2;

import android.view.MotionEvent;
import android.view.View;

class VideoAvatarTouchListener implements View.OnTouchListener {

	final ShortProfileAdapter adapter;
	final FriendRequestViewHolder holder;

	VideoAvatarTouchListener(ShortProfileAdapter adapter, FriendRequestViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			adapter.setViewAlpha(holder.videoCallButton, .6f);
			break;
		case MotionEvent.ACTION_MOVE:
			adapter.setViewAlpha(holder.videoCallButton, .6f);
			break;
		case MotionEvent.ACTION_CANCEL:
			adapter.setViewAlpha(holder.videoCallButton, 1f);
			break;
		case MotionEvent.ACTION_UP:
			adapter.setViewAlpha(holder.videoCallButton, 1f);
			break;
		}
		// Returning false keeps the touch unconsumed, so the view's click listener still fires
		// after the alpha change.
		return false;
	}
}
