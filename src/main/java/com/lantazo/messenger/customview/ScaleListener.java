/*
 * Handles pinch gestures for a TouchImageView. It marks the view ZOOM during the pinch and scales
 * the image around the focus point on each step. On release it returns the view to NONE, animating
 * back into minScale..maxScale if the pinch went past either bound.
 */
package com.lantazo.messenger.customview;

import android.view.ScaleGestureDetector;

class ScaleListener extends android.view.ScaleGestureDetector.SimpleOnScaleGestureListener {
	final TouchImageView view;

	ScaleListener(TouchImageView imageView)
	{
		view = imageView;
	}

	public boolean onScaleBegin(ScaleGestureDetector detector)
	{
		view.setState(ImageState.ZOOM);
		return true;
	}

	public boolean onScale(ScaleGestureDetector detector){
		view.scaleImage(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), true);
		if (view.transformListener != null)
			view.transformListener.onTransformChanged();
		return true;
	}

	public void onScaleEnd(ScaleGestureDetector detector)
	{
		super.onScaleEnd(detector);
		view.setState(ImageState.NONE);
		float targetZoom;
		boolean animateToZoomBoundary;
		// E.g. with maxScale 3 and a pinch ending at 3.4, a ZoomAnimation to 3 is posted; a zoom
		// already inside the bounds gets no animation.
		if (view.currentZoom > view.maxScale){
			targetZoom = view.maxScale;
			animateToZoomBoundary = true;
		}else
		if (view.currentZoom < view.minScale){
			targetZoom = view.minScale;
			animateToZoomBoundary = true;
		}else{
			targetZoom = view.currentZoom;
			animateToZoomBoundary = false;
		}
		if (animateToZoomBoundary){
			// The corrective animation centres on the middle of the view, not on the pinch focus.
			ZoomAnimation animation = new ZoomAnimation(view, targetZoom, view.viewWidth / 2, view.viewHeight / 2, true);
			view.postOnAnimationCompat(animation);
		}
	}

	
}
