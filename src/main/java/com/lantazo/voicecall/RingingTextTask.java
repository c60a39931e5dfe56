/*
 * Puts the ringing string on the outgoing screen's shimmer text and shows it, without starting the
 * blink animation that other status changes use.
 */
package com.lantazo.voicecall;

import com.lantazo.ringlite.R;

class RingingTextTask implements Runnable {
    final OutgoingRingCallScreen owner;

    RingingTextTask(OutgoingRingCallScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.setTextAndShow(
                owner.shimmerText,
                owner.getResources().getString(R.string.call_ringing_text)
        );
    }
}
