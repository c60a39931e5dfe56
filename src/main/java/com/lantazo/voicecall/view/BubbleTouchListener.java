/*
 * Lets the finger drag the floating call bubble and marks short presses as taps. ACTION_DOWN
 * records the window position and the raw touch point. ACTION_MOVE shifts the window by the
 * distance the finger has travelled since then. ACTION_UP sets the bubble's shared singleTap flag
 * when the press lasted under 150 ms, and BubbleClickListener reads that flag.
 */
package com.lantazo.voicecall.view;

import android.view.MotionEvent;
import android.view.View;

import com.lantazo.util.Logger;

class BubbleTouchListener implements View.OnTouchListener
{

	private int startX, startY;
	private float touchX;
	private float touchY;
	final CallBubble bubble;
	private long downTime;
	private long duration;

	BubbleTouchListener(CallBubble bubble)
	{
		this.bubble = bubble;
		downTime = 0;
		duration = 0;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{

		case MotionEvent.ACTION_DOWN:

			downTime = System.currentTimeMillis();
			// Cleared on every press, so a tap flag left over from an earlier gesture cannot
			// trigger the click listener.
			bubble.singleTap = false;

			startX = bubble.layoutParams.x;
			startY = bubble.layoutParams.y;
			touchX = event.getRawX();
			touchY = event.getRawY();

			break;

		case MotionEvent.ACTION_UP:

			duration = System.currentTimeMillis() - downTime;

			Logger.debug(CallBubble.TAG, "time " + duration);

			// a short press counts as a tap
			if (duration < 150)
			{
				// Only the duration is checked, so a quick drag also counts as a tap.
				bubble.singleTap = true;

			}
			Logger.debug(CallBubble.TAG, "singleTap==============" + bubble.singleTap);

			break;

		case MotionEvent.ACTION_MOVE:

			// x is subtracted because the bubble is anchored to the right edge
			bubble.layoutParams.x = startX - (int) (event.getRawX() - touchX);
			bubble.layoutParams.y = startY + (int) (event.getRawY() - touchY);
			bubble.windowManager.updateViewLayout(bubble.bubbleView, bubble.layoutParams);
			break;
		}

		// Returning false leaves the event unconsumed, so the view's own click handling still runs
		// after ACTION_UP and reaches BubbleClickListener.
		return false;
	}

}
