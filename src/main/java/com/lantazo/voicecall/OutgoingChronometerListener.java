/*
 * On every chronometer tick, copies the base of the outgoing screen's callChronometer into
 * CallState's start time. It reads the screen's field rather than the chronometer passed in.
 */
package com.lantazo.voicecall;

import android.widget.Chronometer;

class OutgoingChronometerListener implements Chronometer.OnChronometerTickListener {
    final OutgoingRingCallScreen owner;

    OutgoingChronometerListener(OutgoingRingCallScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        CallState.getInstance().setStartTime(owner.callChronometer.getBase());
    }
}
