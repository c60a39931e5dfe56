package com.lantazo.voicecall;

import com.lantazo.util.Logger;

/**
 * Wraps Logger.showShortToast so a message can be posted as a Runnable.
 */
class ShowMessageRunnable implements Runnable {
    final CallLogDetailsActivity activity;
    final String message;

    ShowMessageRunnable(CallLogDetailsActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }
    @Override
    public void run() {
        Logger.showShortToast(activity, message);
    }
}
