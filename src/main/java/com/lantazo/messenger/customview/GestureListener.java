/*
 * Turns gestures detected on a TouchImageView into view actions. Single taps and double-tap events
 * go to the view's doubleTapListener when one is set, and a single tap otherwise falls back to
 * performClick. Long presses become performLongClick, flings start a FlingAnimation, and double
 * taps start a ZoomAnimation.
 */
package com.lantazo.messenger.customview;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureListener extends GestureDetector.SimpleOnGestureListener
{
	final TouchImageView view;

	GestureListener(TouchImageView imageView)
	{
		view = imageView;
	}

	public boolean onSingleTapConfirmed(MotionEvent event){
		if (view.doubleTapListener != null)
			return view.doubleTapListener.onSingleTapConfirmed(event);
		else
			return view.performClick();
	}

	public void onLongPress(MotionEvent event)
	{
		view.performLongClick();
	}

	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY)
	{
		// Only one fling runs at a time: the previous one is stopped before view.fling is replaced
		// and posted.
		if (view.fling != null)
			view.fling.cancelFling();
		view.fling = new FlingAnimation(view, (int)velocityX, (int)velocityY);
		view.postOnAnimationCompat(view.fling);
		return super.onFling(event1, event2, velocityX, velocityY);
	}

	public boolean onDoubleTap(MotionEvent event){
		boolean consumed = false;
		if (view.doubleTapListener != null)
			consumed = view.doubleTapListener.onDoubleTap(event);
		// The zoom runs only when no drag, pinch, fling or animation is active, and the outside
		// listener has already been called either way.
		if (view.state == ImageState.NONE){
			float targetZoom;
			// Toggles between the bounds: at exactly minScale it zooms to maxScale, and at any
			// other zoom it returns to minScale.
			if (view.currentZoom == view.minScale)
				targetZoom = view.maxScale;
			else
				targetZoom = view.minScale;
			ZoomAnimation animation = new ZoomAnimation(view, targetZoom, event.getX(), event.getY(), false);
			view.postOnAnimationCompat(animation);
			consumed = true;
		}
		return consumed;
	}

	public boolean onDoubleTapEvent(MotionEvent event)
	{
		if (view.doubleTapListener != null)
			return view.doubleTapListener.onDoubleTapEvent(event);
		else
			return false;
	}
}
