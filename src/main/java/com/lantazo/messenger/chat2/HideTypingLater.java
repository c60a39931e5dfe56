/*
 * Hides the typing label when run; TypingIndicator posts this after a delay as hideTask and can
 * cancel it with cancelHide.
 */
package com.lantazo.messenger.chat2;

import android.view.View;

class HideTypingLater implements Runnable {

    final TypingIndicator indicator;

    HideTypingLater(TypingIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void run() {
        indicator.typingView.setVisibility(View.GONE);
    }
}
