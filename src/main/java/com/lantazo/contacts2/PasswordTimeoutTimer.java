/*
 * Timeout started when a password change is sent. Unless a reply cancels it, onFinish shows a
 * connection error alert and dismisses the dialog; ticks are ignored.
 */
package com.lantazo.contacts2;

import android.os.CountDownTimer;

import com.lantazo.ringlite.R;

class PasswordTimeoutTimer extends CountDownTimer{
    final PasswordChangeDialog dialog;

    PasswordTimeoutTimer(PasswordChangeDialog fragment, long param1, long param2){
        super(param1, param2);
        this.dialog = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        // showAlert hides the progress view before posting the alert.
        this.dialog.showAlert(dialog.activity.getResources().getString(R.string.error), dialog.activity.getResources().getString(R.string.unable_to_connect_with_server));
        this.dialog.dismiss();
    }
}
