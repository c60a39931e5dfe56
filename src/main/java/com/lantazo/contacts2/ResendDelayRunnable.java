/*
 * Timeout check posted five seconds after an email verify request; if dialog.verifying is still
 * true then, it shows the verify failure.
 */
package com.lantazo.contacts2;

class ResendDelayRunnable implements Runnable {
    final SendCodeClickListener listener;

    ResendDelayRunnable(SendCodeClickListener sendCodeClickListener) {
        this.listener = sendCodeClickListener;
    }

    @Override
    public void run() {
        if (this.listener.dialog.verifying) {
            this.listener.dialog.showVerifyFailure();
        }
    }
}
