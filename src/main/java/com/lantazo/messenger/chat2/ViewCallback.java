/*
 * Callback for completion and for a changed item position.
 */
package com.lantazo.messenger.chat2;

public interface ViewCallback {
	
	public void onFinished();
	public void onItemChanged(int position);
}
