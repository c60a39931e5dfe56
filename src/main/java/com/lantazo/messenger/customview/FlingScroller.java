/*
 * Wraps the platform fling scroller behind one small API, so FlingAnimation can start, step, query
 * and stop a fling without checking the SDK level. The choice is made once in the constructor and
 * stored in useLegacyScroller. Each of its methods forwards to whichever scroller was created, and
 * the other field stays null.
 */
package com.lantazo.messenger.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;
import android.widget.Scroller;

// Uses Scroller before API 9 and OverScroller from API 9 on.
@TargetApi(9)
class FlingScroller
{
	final TouchImageView view;
	Scroller scroller;
	OverScroller overScroller;
	/**
	 * Set only in the constructor; every method branches on it, so only the scroller matching this
	 * flag may be dereferenced.
	 */
	boolean useLegacyScroller;

	public FlingScroller(TouchImageView imageView, Context context)
	{
		view = imageView;
		if (Build.VERSION.SDK_INT < 9)
		{
			useLegacyScroller = true;
			scroller = new Scroller(context);
		} else
		{
			useLegacyScroller = false;
			overScroller = new OverScroller(context);
		}
	}

	/**
	 * Both scrollers take start, velocity and min/max bounds in the same order, so the arguments
	 * pass straight through.
	 */
	public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY)
	{
		if (useLegacyScroller)
			scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
		else
			overScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
	}

	public void forceFinished(boolean finished)
	{
		if (useLegacyScroller)
			scroller.forceFinished(finished);
		else
			overScroller.forceFinished(finished);
	}

	public boolean isFinished()
	{
		if (useLegacyScroller)
			return scroller.isFinished();
		else
			return overScroller.isFinished();
	}

	/**
	 * Advances the fling to the current time and returns true while it is still moving; getCurrX
	 * and getCurrY report the position this call computed.
	 */
	public boolean computeScrollOffset()
	{
		boolean running;
		if (useLegacyScroller)
			running = scroller.computeScrollOffset();
		else
		{
			overScroller.computeScrollOffset();
			running = overScroller.computeScrollOffset();
		}
		return running;
	}

	public int getCurrX()
	{
		if (useLegacyScroller)
			return scroller.getCurrX();
		else
			return overScroller.getCurrX();
	}

	public int getCurrY()
	{
		if (useLegacyScroller)
			return scroller.getCurrY();
		else
			return overScroller.getCurrY();
	}
}
