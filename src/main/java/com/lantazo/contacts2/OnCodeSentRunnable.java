/*
 * Reacts to a sent code on the dialog by showing any server message under the success title. If
 * verification has not begun, it starts the resend countdown; otherwise it hides progress, stops
 * the countdown and dismisses the dialog.
 */
package com.lantazo.contacts2;

import com.lantazo.ringlite.R;

class OnCodeSentRunnable implements Runnable {
    final String message;

    final AddPhoneOrEmailDialogFragment fragment;

    OnCodeSentRunnable(AddPhoneOrEmailDialogFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void run() {

        if (message != null) {
            fragment.showServerMessage(fragment.getString(R.string.success), message);

        }
        if (!fragment.verifyStarted) {
            fragment.startResendCountdown(fragment.sendCodeButton, fragment.resendTimer);
        } else {
            fragment.hideVerifyProgress();
            fragment.stopResendCountdown(fragment.sendCodeButton, fragment.resendTimer);
            fragment.dismiss();
        }
    }
}
