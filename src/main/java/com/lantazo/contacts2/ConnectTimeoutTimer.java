/*
 * Countdown that shows a server connection error on the name change fragment when it expires, then
 * dismisses that fragment; its ticks do nothing.
 */
package com.lantazo.contacts2;

import android.os.CountDownTimer;

import com.lantazo.ringlite.R;

class ConnectTimeoutTimer extends CountDownTimer {
    final NameChangeDialogFragment dialog;

    ConnectTimeoutTimer(NameChangeDialogFragment fragment, long param1, long param2) {
        super(param1, param2);
        this.dialog = fragment;
    }

    @Override
    public void onTick(long l) {

    }

    @Override
    public void onFinish() {
        // Both strings come from the fragment's static activity, so that field must be set before
        // the timer finishes.
        dialog.showErrorMessage(NameChangeDialogFragment.activity.getResources().getString(R.string.error), NameChangeDialogFragment.activity.getResources().getString(R.string.unable_to_connect_with_server));
        this.dialog.dismiss();
    }
}
