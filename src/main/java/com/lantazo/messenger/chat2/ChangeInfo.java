package com.lantazo.messenger.chat2;

import android.support.v7.widget.RecyclerView.ViewHolder;

/**
 * One change animation of ChatItemAnimator: the holder leaving, the one coming in (either may be
 * cleared once its part ends) and where the item moves.
 */
class ChangeInfo {
	ViewHolder oldHolder;
	ViewHolder newHolder;
	int fromX;
	int fromY;
	int toX;
	int toY;

	ChangeInfo(ViewHolder oldHolder, ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
		this.oldHolder = oldHolder;
		this.newHolder = newHolder;
		this.fromX = fromX;
		this.fromY = fromY;
		this.toX = toX;
		this.toY = toY;
	}
}
