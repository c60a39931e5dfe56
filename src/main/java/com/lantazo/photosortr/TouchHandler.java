package com.lantazo.photosortr;

import android.view.MotionEvent;

/**
 * Turns touch events into moves, scales and rotations of the entity under the finger. One finger
 * drags; two fingers also scale (by their distance, or per axis by their spread) and rotate (by
 * the angle between them), as far as the state the controller reports allows.
 */
public class TouchHandler<T> {
	/**
	 * Below this spread in pixels, a per-axis scale is not changed, to avoid jumps.
	 */
	private static final float MIN_SPAN = 30;

	private final MultiTouchController<T> controller;
	private final PointInfo current = new PointInfo();
	private final EntityState startState = new EntityState();
	private final EntityState newState = new EntityState();
	private T selected;
	private int startPoints;
	private float startX;
	private float startY;
	private float startSpan;
	private float startSpanX;
	private float startSpanY;
	private float startAngle;

	public TouchHandler(MultiTouchController<T> controller) {
		this.controller = controller;
	}

	public boolean handle(MotionEvent event) {
		current.set(event);
		if (!current.isDown()) {
			selected = null;
			startPoints = 0;
			controller.moveEntity(null, current);
			return true;
		}
		if (selected == null || current.getNumTouchPoints() != startPoints) {
			// A new gesture, or a finger added or lifted: the gesture starts again from the
			// entity's current state.
			if (selected == null) {
				selected = controller.hitTest(current);
			}
			if (selected != null) {
				controller.reportEntityState(selected, startState);
				startPoints = current.getNumTouchPoints();
				startX = current.getX();
				startY = current.getY();
				startSpanX = spanX();
				startSpanY = spanY();
				startSpan = (float) Math.hypot(startSpanX, startSpanY);
				startAngle = angle();
			}
			controller.moveEntity(selected, current);
			return true;
		}
		float scale = startState.getScale();
		float scaleX = startState.getScaleX();
		float scaleY = startState.getScaleY();
		float angle = startState.getAngle();
		if (startPoints == 2) {
			float spanX = spanX();
			float spanY = spanY();
			if (startSpan >= MIN_SPAN) {
				scale = startState.getScale() * (float) Math.hypot(spanX, spanY) / startSpan;
			}
			if (startSpanX >= MIN_SPAN) {
				scaleX = startState.getScaleX() * spanX / startSpanX;
			}
			if (startSpanY >= MIN_SPAN) {
				scaleY = startState.getScaleY() * spanY / startSpanY;
			}
			angle = startState.getAngle() + angle() - startAngle;
		}
		newState.update(startState.getX() + current.getX() - startX, startState.getY() + current.getY() - startY,
				startState.isScaleEnabled(), scale, startState.isScaleXYEnabled(), scaleX, scaleY,
				startState.isRotateEnabled(), angle);
		controller.dispatchEvent(selected, newState, current);
		return true;
	}

	private float spanX() {
		return current.getNumTouchPoints() < 2 ? 0 : Math.abs(current.getXs()[1] - current.getXs()[0]);
	}

	private float spanY() {
		return current.getNumTouchPoints() < 2 ? 0 : Math.abs(current.getYs()[1] - current.getYs()[0]);
	}

	/**
	 * Angle of the line between the two fingers, in radians.
	 */
	private float angle() {
		return current.getNumTouchPoints() < 2 ? 0
				: (float) Math.atan2(current.getYs()[1] - current.getYs()[0], current.getXs()[1] - current.getXs()[0]);
	}
}
