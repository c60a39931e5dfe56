/*
 * Turns a click on the call bubble into a return to the call screen. This happens only when the
 * touch listener has flagged the press as a short tap, and the flag is cleared before acting on
 * it.
 */
package com.lantazo.voicecall.view;

import android.view.View;

import com.lantazo.util.Logger;

class BubbleClickListener implements View.OnClickListener
{

	final CallBubble bubble;

	BubbleClickListener(CallBubble bubble)
	{
		this.bubble = bubble;
	}

	@Override
	public void onClick(View v)
	{
		Logger.debug(CallBubble.TAG, "setOnClickListener " + bubble.singleTap);

		if (bubble.singleTap)
		{
			bubble.singleTap = false;
			bubble.returnToCall();
		}
	}

}
