package com.lantazo.contacts2;

import com.lantazo.ringlite.R;

/**
 * Hides verify progress, hands sendCodePhoneButton and resendTimer to access$3100, then the error
 * title and message to access$2800.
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
        AddPhoneOrEmailDialogFragment.access$3100(this.dialog, this.dialog.sendCodePhoneButton, this.dialog.resendTimer);
        AddPhoneOrEmailDialogFragment.access$2800(this.dialog, this.dialog.getResources().getString(R.string.error), this.message);
    }
}
