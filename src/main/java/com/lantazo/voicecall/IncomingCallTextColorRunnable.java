package com.lantazo.voicecall;

class IncomingCallTextColorRunnable implements Runnable {
    final IncomingRingCallScreen screen;
    final String name;
    final int color;

    IncomingCallTextColorRunnable(IncomingRingCallScreen screen, String name, int color) {
        this.screen   = screen;
        this.name     = name;
        this.color    = color;
    }

    @Override
    public void run() {
        // Passes name to setTextVisible for the network quality text, then sets that
        // text's color to color.
        screen.setTextVisible(screen.networkQualityText, name);
        screen.networkQualityText.setTextColor(color);
    }
}
