/*
 * Records one view holder with its start and end coordinates; the fields stay package-visible so
 * the animator can change them.
 */
package com.lantazo.messenger.chat2;

import android.support.v7.widget.RecyclerView.ViewHolder;

/**
 * One move animation of ChatItemAnimator.
 */
class MoveInfo {
	ViewHolder holder;
	int fromX;
	int fromY;
	int toX;
	int toY;

	MoveInfo(ViewHolder holder, int fromX, int fromY, int toX, int toY) {
		this.holder = holder;
		this.fromX = fromX;
		this.fromY = fromY;
		this.toX = toX;
		this.toY = toY;
	}
}
