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
        // A null message skips the success text, but the button and timer step still runs.
        if (this.message != null) {
            AddPhoneOrEmailDialogFragment.access$2800(this.dialog, this.dialog.getString(R.string.success), this.message);
        }
        // Send stage only reaches access$2700; the check stage also hides progress and calls a().
        if (!this.dialog.verifyStarted) {
            AddPhoneOrEmailDialogFragment.access$2700(this.dialog, this.dialog.sendCodeEmailButton, this.dialog.resendTimer);
            return;
        }
        this.dialog.hideVerifyProgress();
        AddPhoneOrEmailDialogFragment.access$3100(this.dialog, this.dialog.sendCodeEmailButton, this.dialog.resendTimer);
        this.dialog.dismiss();
    }
}
