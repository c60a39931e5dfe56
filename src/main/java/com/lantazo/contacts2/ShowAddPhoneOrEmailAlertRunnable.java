package com.lantazo.contacts2;

import android.app.AlertDialog.Builder;

import com.lantazo.ringlite.R;

/**
 * Shows a cancelable alert with a single OK button.
 */
class ShowAddPhoneOrEmailAlertRunnable implements Runnable {
    final AddPhoneOrEmailDialogFragment dialog;
    final String message;
    final String title;

    ShowAddPhoneOrEmailAlertRunnable(AddPhoneOrEmailDialogFragment addPhoneOrEmailDialogFragment, String str, String str2) {
        this.dialog = addPhoneOrEmailDialogFragment;
        this.title = str;
        this.message = str2;
    }

    @Override
    public void run() {
        Builder builder = new Builder(this.dialog.getContext());
        builder.setTitle(this.title);
        builder.setMessage(this.message).setCancelable(true).setPositiveButton(this.dialog.getResources().getString(R.string.ok), new DismissDialogClickListener(this));
        // The dialog is stored on the fragment so DismissDialogClickListener can reach it; a later
        // alert replaces the reference.
        this.dialog.dialog = builder.create();
        this.dialog.dialog.show();
    }
}
