package com.lantazo.contacts2;

import com.lantazo.ringlite.R;

/**
 * Like ShowErrorRunnable, but passes sendCodeEmailButton instead of sendCodePhoneButton to
 * access$3100.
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
        // Progress is hidden before the error text goes to access$2800.
        this.dialog.hideVerifyProgress();
        AddPhoneOrEmailDialogFragment.access$3100(this.dialog, this.dialog.sendCodeEmailButton, this.dialog.resendTimer);
        AddPhoneOrEmailDialogFragment.access$2800(this.dialog, this.dialog.getResources().getString(R.string.error), this.message);
    }
}
