/*
 * Runs on the UI thread after a successful change. It marks a password as set, so later changes
 * require the old one, then shows a success toast and closes the dialog.
 */
package com.lantazo.contacts2;

import android.widget.Toast;

import com.lantazo.ringlite.R;
import com.lantazo.util.FeedPrefs;

class PasswordChangeSuccessTask implements Runnable {
    final PasswordChangeDialog dialog;

    PasswordChangeSuccessTask(PasswordChangeDialog fragment) {
        this.dialog = fragment;
    }

    @Override
    public void run() {

        FeedPrefs.putBoolean("prefIsPassSet", true);

        Toast.makeText(this.dialog.getActivity(), R.string.pass_chng_suc_msg, Toast.LENGTH_LONG).show();
        this.dialog.dismiss();
    }
}
