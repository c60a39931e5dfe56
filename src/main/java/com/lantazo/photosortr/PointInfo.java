/*
 * Holds up to two pointers' positions and pressures from a MotionEvent so that TouchHandler can
 * compare them across events. One instance is refilled on each event. When one of two pointers
 * lifts, the remaining pointer is copied into both slots and the count drops to one, so the middle
 * equals that finger.
 */
package com.lantazo.photosortr;

import android.view.MotionEvent;

/**
 * The first two touch points of a motion event. getX and getY give their middle.
 */
public class PointInfo {
	private static final int MAX_POINTS = 2;

	private int numPoints;
	private float[] xs = new float[MAX_POINTS];
	private float[] ys = new float[MAX_POINTS];
	private float[] pressures = new float[MAX_POINTS];
	private boolean down;

	void set(MotionEvent event) {
		int action = event.getActionMasked();
		numPoints = Math.min(event.getPointerCount(), MAX_POINTS);
		for (int i = 0; i < numPoints; i++) {
			xs[i] = event.getX(i);
			ys[i] = event.getY(i);
			pressures[i] = event.getPressure(i);
		}
		// The pointer that is lifting no longer counts.
		if (action == MotionEvent.ACTION_POINTER_UP && numPoints == MAX_POINTS && event.getPointerCount() == MAX_POINTS) {
			int up = event.getActionIndex();
			xs[up] = xs[1 - up];
			ys[up] = ys[1 - up];
			pressures[up] = pressures[1 - up];
			numPoints = 1;
		}
		// Stays true for moves and ACTION_POINTER_UP; only ACTION_UP or a cancel ends the touch.
		down = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
	}

	public void copyFrom(PointInfo other) {
		numPoints = other.numPoints;
		System.arraycopy(other.xs, 0, xs, 0, MAX_POINTS);
		System.arraycopy(other.ys, 0, ys, 0, MAX_POINTS);
		System.arraycopy(other.pressures, 0, pressures, 0, MAX_POINTS);
		down = other.down;
	}

	public boolean isDown() {
		return down;
	}

	public int getNumTouchPoints() {
		return numPoints;
	}

	/**
	 * The arrays are returned as they are; entries at or past the touch count hold values from
	 * earlier events.
	 */
	public float[] getXs() {
		return xs;
	}

	public float[] getYs() {
		return ys;
	}

	public float[] getPressures() {
		return pressures;
	}

	public float getX() {
		return numPoints > 1 ? (xs[0] + xs[1]) / 2 : xs[0];
	}

	public float getY() {
		return numPoints > 1 ? (ys[0] + ys[1]) / 2 : ys[0];
	}
}
