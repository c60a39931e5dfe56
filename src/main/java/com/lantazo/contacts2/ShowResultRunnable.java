/*
 * Reports a verify request result: shows a success message when one is given, then either starts
 * the resend countdown after a send or closes the dialog after a check, as chosen by
 * dialog.verifyStarted.
 */
package com.lantazo.contacts2;

import com.lantazo.ringlite.R;

class ShowResultRunnable implements Runnable {
    final AddPhoneOrEmailDialogFragment dialog;
    final String message;

    ShowResultRunnable(AddPhoneOrEmailDialogFragment addPhoneOrEmailDialogFragment, String str) {
        this.dialog = addPhoneOrEmailDialogFragment;
        this.message = str;
    }

    @Override
    public void run() {
        // A null message skips the success alert but still runs the stage step below.
        if (this.message != null) {
            this.dialog.showServerMessage(this.dialog.getString(R.string.success), this.message);
        }
        // Send stage only starts the countdown; the check stage also hides progress, stops it and dismisses.
        if (!this.dialog.verifyStarted) {
            this.dialog.startResendCountdown(this.dialog.sendCodeEmailButton, this.dialog.resendTimer);
            return;
        }
        this.dialog.hideVerifyProgress();
        this.dialog.stopResendCountdown(this.dialog.sendCodeEmailButton, this.dialog.resendTimer);
        this.dialog.dismiss();
    }
}
