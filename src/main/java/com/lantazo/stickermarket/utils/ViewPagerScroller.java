/*
 * Scroller with a decelerating curve that ignores the requested duration and runs every
 * startScroll over a fixed 350 milliseconds.
 */
package com.lantazo.stickermarket.utils;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

public class ViewPagerScroller extends Scroller{

	final CustomViewPager pager;
	
	public ViewPagerScroller(CustomViewPager pager, Context context) {
		super(context, new DecelerateInterpolator());
		this.pager = pager;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, 350);
	}

}
