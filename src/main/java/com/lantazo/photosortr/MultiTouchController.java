package com.lantazo.photosortr;

/**
 * What a TouchHandler asks of the view whose entities it moves, scales and rotates.
 */
public interface MultiTouchController<T> {

	/**
	 * The entity under the touch point, or null.
	 */
	T hitTest(PointInfo pointInfo);

	/**
	 * Called when a touch starts or ends on the entity (null when none is selected).
	 */
	void moveEntity(T entity, PointInfo pointInfo);

	/**
	 * Fills the state with the entity's current position, scale and angle.
	 */
	void reportEntityState(T entity, EntityState entityState);

	/**
	 * Applies the new state to the entity; returns whether it took it.
	 */
	boolean dispatchEvent(T entity, EntityState entityState, PointInfo pointInfo);
}
