/*
 * Builds and shows a cancelable alert with the given title and message on the name change
 * fragment. It stores the alert in the fragment's dialog field so AlertDismissListener can close
 * it.
 */
package com.lantazo.contacts2;

import android.app.AlertDialog;

import com.lantazo.ringlite.R;

class ShowAlertDialogRunnable implements Runnable {
    final NameChangeDialogFragment dialog;
    final String title;
    final String message;

    ShowAlertDialogRunnable(NameChangeDialogFragment fragment, String param1, String param2) {
        this.dialog = fragment;
        this.title = param1;
        this.message = param2;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(dialog.getActivity());
        builder.setTitle(title);
        // The OK label comes from the fragment's static activity, while the builder uses the
        // fragment's current activity.
        builder.setMessage(message).setCancelable(true).setPositiveButton(NameChangeDialogFragment.activity.getResources().getString(R.string.ok), new AlertDismissListener(this));
        // Each run replaces the stored reference, so the listener closes only the latest alert.
        this.dialog.dialog = builder.create();
        this.dialog.dialog.show();
    }
}
