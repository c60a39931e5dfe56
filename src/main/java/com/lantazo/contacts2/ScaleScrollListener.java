/*
 * Scales the pager's cards between 90% and 100% on every scroll, so a card whose left edge sits at
 * the side padding is full size and cards further from that slot shrink.
 */
package com.lantazo.contacts2;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ScaleScrollListener extends RecyclerView.OnScrollListener {

	final ShortProfileDialogFragment owner;

	ScaleScrollListener(ShortProfileDialogFragment fragment) {
		super();
		owner = fragment;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		// scaling for scroll
		int childCount = owner.pager.getChildCount();
		// Needs at least one child, because the card width is taken from the first child and
		// padding is half of the space the pager has beyond that width.
		int width = owner.pager.getChildAt(0).getWidth();
		int padding = (owner.pager.getWidth() - width) / 2;

		for (int j = 0; j < childCount; j++) {
			View v = recyclerView.getChildAt(j);
			// Example with pager width 1080 and card width 900, which gives padding 90: a card at
			// left -360 gets rate 0.5 and scale 0.95, a card at left 540 gets rate (990-540)/900 =
			// 0.5 and also scale 0.95.
			if (v.getLeft() <= padding) {
				float rate = 0;
				if (v.getLeft() >= padding - v.getWidth()) {
					rate = (padding - v.getLeft()) * 1f / v.getWidth();
				} else {
					rate = 1;
				}
				v.setScaleY(1 - rate * 0.1f);
				v.setScaleX(1 - rate * 0.1f);
			} else {
				float rate = 0;
				if (v.getLeft() <= recyclerView.getWidth() - padding) {
					rate = (recyclerView.getWidth() - padding - v.getLeft())
							* 1f / v.getWidth();
				}
				v.setScaleY(0.9f + rate * 0.1f);
				v.setScaleX(0.9f + rate * 0.1f);
			}
		}
	}
}
