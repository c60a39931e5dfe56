package com.lantazo.photosortr;

/**
 * Position, scale and angle of an entity, with the flags that say which kinds of change the
 * gesture may make: uniform scale, per-axis scale, rotation.
 */
public class EntityState {
	private float x;
	private float y;
	private boolean scaleEnabled;
	private float scale;
	private boolean scaleXYEnabled;
	private float scaleX;
	private float scaleY;
	private boolean rotateEnabled;
	private float angle;

	public void update(float x, float y, boolean scaleEnabled, float scale, boolean scaleXYEnabled, float scaleX, float scaleY,
					   boolean rotateEnabled, float angle) {
		this.x = x;
		this.y = y;
		this.scaleEnabled = scaleEnabled;
		this.scale = scale == 0 ? 1 : scale;
		this.scaleXYEnabled = scaleXYEnabled;
		this.scaleX = scaleX == 0 ? 1 : scaleX;
		this.scaleY = scaleY == 0 ? 1 : scaleY;
		this.rotateEnabled = rotateEnabled;
		this.angle = angle;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public boolean isScaleEnabled() {
		return scaleEnabled;
	}

	public float getScale() {
		return scale;
	}

	public boolean isScaleXYEnabled() {
		return scaleXYEnabled;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public boolean isRotateEnabled() {
		return rotateEnabled;
	}

	public float getAngle() {
		return angle;
	}
}
