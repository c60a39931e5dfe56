/*
 * Lets the bubble's owner take over dismissing a call that is not engaged.
 */
package com.lantazo.voicecall.view;

public interface CallBubbleListener
{
	public void onCallDismissed();

}
