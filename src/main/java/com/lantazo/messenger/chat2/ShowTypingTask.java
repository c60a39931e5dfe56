/*
 * Runs on the UI thread when a friend is typing: it shows the label as the name followed by the
 * is_typing string, cancels any pending hide, and schedules the shared hide task 3000 ms later, so
 * repeated typing packets keep the label visible.
 */
package com.lantazo.messenger.chat2;

import android.view.View;

import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;

class ShowTypingTask implements Runnable {

    final TypingIndicator indicator;
    final String typingName;

    ShowTypingTask(TypingIndicator indicator, String typingName) {
        this.indicator = indicator;
        this.typingName = typingName;
    }

    @Override
    public void run() {
        indicator.typingView.setVisibility(View.VISIBLE);
        indicator.typingView.setText(typingName
                + App.getAppContext().getResources()
                        .getString(R.string.is_typing));
        indicator.cancelHide();
        indicator.handler.postDelayed(indicator.hideTask, 3000L);
    }
}
