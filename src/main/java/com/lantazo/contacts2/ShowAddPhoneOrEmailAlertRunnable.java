/*
 * Builds and shows a cancelable alert with the given title and message and an OK button wired to
 * DismissDialogClickListener.
 */
package com.lantazo.contacts2;

import android.app.AlertDialog.Builder;

import com.lantazo.ringlite.R;

class ShowAddPhoneOrEmailAlertRunnable implements Runnable {
    final AddPhoneOrEmailDialogFragment dialog;
    final String message;
    final String title;

    ShowAddPhoneOrEmailAlertRunnable(AddPhoneOrEmailDialogFragment addPhoneOrEmailDialogFragment, String title, String message) {
        this.dialog = addPhoneOrEmailDialogFragment;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        Builder builder = new Builder(this.dialog.getContext());
        builder.setTitle(this.title);
        builder.setMessage(this.message).setCancelable(true).setPositiveButton(this.dialog.getResources().getString(R.string.ok), new DismissDialogClickListener(this));
        // The alert is stored in the fragment's dialog field, replacing any earlier reference, so
        // the OK handler can dismiss it through that field.
        this.dialog.dialog = builder.create();
        this.dialog.dialog.show();
    }
}
