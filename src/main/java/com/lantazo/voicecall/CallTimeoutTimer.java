/*
 * Countdown that ignores every tick and, when the time runs out, tells the outgoing call service
 * to clean up and stop, then dispatches call state 14 to it.
 */
package com.lantazo.voicecall;

import android.os.CountDownTimer;

class CallTimeoutTimer extends CountDownTimer {
    final RingOutgoingCallService service;

    CallTimeoutTimer(RingOutgoingCallService service, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.service = service;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // Cleanup runs before the state is dispatched, so listeners see state 14 after the service
        // has already stopped.
        service.cleanupAndStop();
        service.dispatchCallState(14);
    }
}
