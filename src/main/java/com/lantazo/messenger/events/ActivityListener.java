package com.lantazo.messenger.events;

/**
 * ActivityRegistry.dispatch calls only onActivity, never onActivityChanged.
 */
public interface ActivityListener {
	
	/**
	 * Will be called on every updated activity if registered
	 * @param actn	The activity id
	 * @param data	The data object to be sent/received
	 */
	public void onActivity(int actn, Object data);

	public void onActivityChanged(int actn, Object data);
}
