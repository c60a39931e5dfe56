/*
 * Listener methods for finished add, remove, change and move animations, the end of a dispatch,
 * and a moved range within a chat.
 */
package com.lantazo.messenger.chat2;

public interface AnimationCallback {

	public void onDispatchFinished();

	void onMoveAnimated(long chatId, int fromPosition, int toPosition,
			int itemCount);

	void onAddFinished();

	void onRemoveFinished();

	void onChangeFinished();

	void onMoveFinished();
}
