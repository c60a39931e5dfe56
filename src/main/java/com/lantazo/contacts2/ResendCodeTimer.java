/*
 * Counts down on resendCodeView in whole seconds, truncating, so 29500 ms left shows 29. When done
 * it restores the send-code text and re-enables the view.
 */
package com.lantazo.contacts2;

import android.os.CountDownTimer;

import com.lantazo.ringlite.R;

class ResendCodeTimer extends CountDownTimer {

    final AddPhoneOrEmailDialogFragment fragment;

    ResendCodeTimer(AddPhoneOrEmailDialogFragment p1, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        fragment = p1;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        fragment.resendCodeView.setText("" + millisUntilFinished / 1000);
    }

    @Override
    public void onFinish() {
        fragment.resendCodeView.setText(fragment.getResources().getString(R.string.rng_send_code));
        fragment.resendCodeView.setEnabled(true);
    }
}
