/*
 * Forwards the state code captured at construction to the shared CallBubble singleton's
 * updateState when run.
 */
package com.lantazo.voicecall;

import com.lantazo.voicecall.view.CallBubble;

class ShowIncomingViewTask implements Runnable {
    final RingIncomingCallService service;
    final int state;

    ShowIncomingViewTask(RingIncomingCallService service, int state) {
        this.service = service;
        this.state = state;
    }

    @Override
    public void run() {
        CallBubble.getInstance().updateState(state);
    }
}
