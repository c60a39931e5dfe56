/*
 * Callback for a selection change, with flags for user action and message list.
 */
package com.lantazo.messenger.chat2;

public interface SelectionListener {
	public void onSelectionChanged(boolean userSelected, boolean forMessageList);
}
