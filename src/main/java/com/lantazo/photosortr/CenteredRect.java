package com.lantazo.photosortr;

import android.graphics.Rect;

/**
 * The crop zone, centred in a view of the given size. Type 1 (a profile picture, drawn as a
 * circle) is a square of 80% of the shorter side; any other type (a cover picture) is 90% of the
 * width and half as high.
 */
public class CenteredRect {
	private final Rect rect;

	public CenteredRect(int viewWidth, int viewHeight, int type) {
		int width;
		int height;
		if (type == 1) {
			width = height = Math.min(viewWidth, viewHeight) * 8 / 10;
		} else {
			width = viewWidth * 9 / 10;
			height = Math.min(width / 2, viewHeight);
		}
		int left = (viewWidth - width) / 2;
		int top = (viewHeight - height) / 2;
		rect = new Rect(left, top, left + width, top + height);
	}

	public Rect getRect() {
		return rect;
	}

	public int getLeft() {
		return rect.left;
	}

	public int getTop() {
		return rect.top;
	}

	public int getRight() {
		return rect.right;
	}

	public int getBottom() {
		return rect.bottom;
	}
}
