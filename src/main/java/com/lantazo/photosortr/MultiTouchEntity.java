package com.lantazo.photosortr;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Something drawn on the PhotoSortrView that touches move, scale and rotate. The position is its
 * centre in view pixels, the angle is in radians, and the min/max values are the bounds it covers
 * on screen.
 */
public abstract class MultiTouchEntity {
	protected int width;
	protected int height;
	protected float centerX;
	protected float centerY;
	protected float scaleX = 1;
	protected float scaleY = 1;
	protected float angle;
	protected float minX;
	protected float maxX;
	protected float minY;
	protected float maxY;

	public abstract void draw(Canvas canvas);

	/**
	 * Loads again what the entity draws, if it was released.
	 */
	public abstract void redraw();

	/**
	 * Centres the entity in the view, unrotated, scaled so that it just covers the zone.
	 */
	public void layout(Context context, int viewWidth, int viewHeight, CenteredRect zone) {
		if (width <= 0 || height <= 0) {
			return;
		}
		float scale = Math.max((zone.getRight() - zone.getLeft()) / (float) width, (zone.getBottom() - zone.getTop()) / (float) height);
		centerX = viewWidth / 2f;
		centerY = viewHeight / 2f;
		scaleX = scale;
		scaleY = scale;
		angle = 0;
		updateBounds();
	}

	/**
	 * Takes the position, and the scale and angle where the state allows them to change.
	 */
	public boolean applyState(EntityState state) {
		float newScaleX = scaleX;
		float newScaleY = scaleY;
		if (state.isScaleXYEnabled()) {
			newScaleX = state.getScaleX();
			newScaleY = state.getScaleY();
		} else if (state.isScaleEnabled()) {
			newScaleX = state.getScale();
			newScaleY = state.getScale();
		}
		if (newScaleX <= 0 || newScaleY <= 0) {
			return false;
		}
		centerX = state.getX();
		centerY = state.getY();
		scaleX = newScaleX;
		scaleY = newScaleY;
		if (state.isRotateEnabled()) {
			angle = state.getAngle();
		}
		updateBounds();
		return true;
	}

	private void updateBounds() {
		double cos = Math.abs(Math.cos(angle));
		double sin = Math.abs(Math.sin(angle));
		float halfWidth = (float) (cos * width * scaleX + sin * height * scaleY) / 2;
		float halfHeight = (float) (sin * width * scaleX + cos * height * scaleY) / 2;
		minX = centerX - halfWidth;
		maxX = centerX + halfWidth;
		minY = centerY - halfHeight;
		maxY = centerY + halfHeight;
	}

	public float getX() {
		return centerX;
	}

	public float getY() {
		return centerY;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public float getAngle() {
		return angle;
	}

	public float getMinX() {
		return minX;
	}

	public float getMaxX() {
		return maxX;
	}

	public float getMinY() {
		return minY;
	}

	public float getMaxY() {
		return maxY;
	}
}
