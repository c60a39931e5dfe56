package com.lantazo.contacts2;

import com.lantazo.ringlite.R;

/**
 * Hides verify progress, hands sendCodeButton and resendTimer to stopResendCountdown, then the error
 * title and message to showServerMessage.
 */
class ShowErrorRunnable implements Runnable {
    final AddPhoneOrEmailDialogFragment dialog;
    final String message;

    ShowErrorRunnable(AddPhoneOrEmailDialogFragment addPhoneOrEmailDialogFragment, String str) {
        this.dialog = addPhoneOrEmailDialogFragment;
        this.message = str;
    }

    @Override
    public void run() {
        this.dialog.hideVerifyProgress();
        this.dialog.stopResendCountdown(this.dialog.sendCodeButton, this.dialog.resendTimer);
        this.dialog.showServerMessage(this.dialog.getResources().getString(R.string.error), this.message);
    }
}
