/*
 * Reports that a dialpad row action finished. DialpadAddListener calls it with 0 after opening a
 * profile dialog.
 */
package com.lantazo.voicecall.adapter;

public interface DialpadActionListener {

	public void onActionDone(int position);
}
