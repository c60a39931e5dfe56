/*
 * Receives the positive or negative choice made in a confirm dialog.
 */
package com.lantazo.voicecall.session;

public interface DialogCallback {

	public void onPositive();
	public void onNegative();
}
