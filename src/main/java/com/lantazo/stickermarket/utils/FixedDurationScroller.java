package com.lantazo.stickermarket.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * FixedDurationScroller extends {@link android.widget.Scroller}
 */
@TargetApi(11)
public class FixedDurationScroller extends Scroller {
	/**
	 * Every scroll lasts this many milliseconds, 2000, whatever duration the caller passes.
	 */
	private int duration = 2000;

	/**
	 * The interpolator is passed through unchanged; only the duration is fixed.
	 */
	public FixedDurationScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// Ignore received duration, use fixed one instead
		super.startScroll(startX, startY, dx, dy, this.duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		// Ignore received duration, use fixed one instead
		super.startScroll(startX, startY, dx, dy, duration);
	}
}
