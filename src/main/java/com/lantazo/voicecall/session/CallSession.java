/*
 * Holds whether a call session is active and the time it started, each set through its own setter.
 */
package com.lantazo.voicecall.session;

public class CallSession {

	private boolean active = false;
	private long startTime;

	public void setStartTime(long time) {

		this.startTime = time;

	}

	public void setActive(boolean active) {
		this.active = active;
	}

}
