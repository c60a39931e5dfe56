/*
 * Hides the typing label at once; TypingIndicator.hideTyping runs this on the UI thread after a
 * new or edited message.
 */
package com.lantazo.messenger.chat2;

import android.view.View;

class HideTypingNow implements Runnable {

    final TypingIndicator indicator;

    HideTypingNow(TypingIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void run() {
        indicator.typingView.setVisibility(View.GONE);
    }
}
