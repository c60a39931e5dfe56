/*
 * On every tick, copies the bubble timer's base into CallState. A later CallBubble.startTimer
 * reads it back, so a new bubble continues the call's elapsed time instead of starting from zero.
 */
package com.lantazo.voicecall.view;

import android.widget.Chronometer;

import com.lantazo.voicecall.CallState;

class ChronometerListener implements Chronometer.OnChronometerTickListener
{

	final CallBubble bubble;

	ChronometerListener(CallBubble bubble)
	{
		this.bubble = bubble;
	}

	@Override
	public void onChronometerTick(Chronometer chronometer)
	{
		CallState.getInstance().setStartTime(bubble.timer.getBase());
	}

}
