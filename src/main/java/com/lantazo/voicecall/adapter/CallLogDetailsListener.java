/*
 * Callbacks through which CallLogDetailsAdapter reports selection mode changes, the
 * "selected/total" count and an emptied list.
 */
package com.lantazo.voicecall.adapter;

public interface CallLogDetailsListener {

	void onSelectionToggled(boolean on);

	void onCountChanged(String fraction);
	
	void onListEmpty();
}
