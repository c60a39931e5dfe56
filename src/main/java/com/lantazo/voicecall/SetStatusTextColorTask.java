/*
 * Shows a network quality message on the outgoing screen in a given color. Both values are fixed
 * at construction and applied when the task runs.
 */
package com.lantazo.voicecall;

// Task class for setting status text color
class SetStatusTextColorTask implements Runnable {
    final OutgoingRingCallScreen screen;
    final String text;
    final int color;

    SetStatusTextColorTask(OutgoingRingCallScreen screen, String text, int color) {
        this.screen = screen;
        this.text = text;
        this.color = color;
    }

    @Override
    public void run() {
        // The text is set and shown first, then the color applied, so the label never shows the
        // new text in its old color after run completes.
        screen.setTextAndShow(screen.networkQualityText, text);
        screen.networkQualityText.setTextColor(color);
    }
}
