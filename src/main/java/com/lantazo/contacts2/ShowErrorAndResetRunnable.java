package com.lantazo.contacts2;

import com.lantazo.ringlite.R;

/**
 * Like ShowErrorRunnable, but passes sendCodeEmailButton instead of sendCodeButton to
 * stopResendCountdown.
 */
class ShowErrorAndResetRunnable implements Runnable {
    final AddPhoneOrEmailDialogFragment dialog;
    final String message;

    ShowErrorAndResetRunnable(AddPhoneOrEmailDialogFragment addPhoneOrEmailDialogFragment, String str) {
        this.dialog = addPhoneOrEmailDialogFragment;
        this.message = str;
    }

    @Override
    public void run() {
        // Progress is hidden before the error text is shown.
        this.dialog.hideVerifyProgress();
        this.dialog.stopResendCountdown(this.dialog.sendCodeEmailButton, this.dialog.resendTimer);
        this.dialog.showServerMessage(this.dialog.getResources().getString(R.string.error), this.message);
    }
}
