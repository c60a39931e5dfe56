/*
 * Plain holder grouping a zoom scale, focus point and ScaleType for a TouchImageView; the
 * constructor assigns its five arguments to fields without any checks.
 */
package com.lantazo.messenger.customview;

import android.widget.ImageView;

class ZoomVariables
{
	public float focusX;
	public float focusY;
	final TouchImageView view;
	public float scale;
	public ImageView.ScaleType scaleType;

	public ZoomVariables(TouchImageView imageView, float scale, float focusX, float focusY, ImageView.ScaleType scaleType)
	{
		view = imageView;
		this.scale = scale;
		this.focusX = focusX;
		this.focusY = focusY;
		this.scaleType = scaleType;
	}
}
