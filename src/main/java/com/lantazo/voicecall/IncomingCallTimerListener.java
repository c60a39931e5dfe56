package com.lantazo.voicecall;

import android.widget.Chronometer;

class IncomingCallTimerListener implements Chronometer.OnChronometerTickListener {
    final IncomingRingCallScreen screen;

    IncomingCallTimerListener(IncomingRingCallScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        // Each tick copies the chronometer base into CallState, so the shared call state
        // keeps the current base.
        CallState.getInstance().setStartTime(screen.elapsedTimer.getBase());
    }
}
