package com.lantazo.voicecall;

import com.lantazo.util.Logger;

/**
 * Same as ShowMessageRunnable; the error text also goes through Logger.showShortToast.
 */
class ShowErrorMessageRunnable implements Runnable {
    final CallLogDetailsActivity activity;
    final String message;

    ShowErrorMessageRunnable(CallLogDetailsActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }
    @Override
    public void run() {
        Logger.showShortToast(activity, message);
    }
}
