/*
 * Shows the error alert for a refused password change, with the server's message appended directly
 * after the fixed failure text.
 */
package com.lantazo.contacts2;

import com.lantazo.ringlite.R;

class PasswordChangeFailureTask implements Runnable {
    final PasswordChangeDialog dialog;
    final String message;

    PasswordChangeFailureTask(PasswordChangeDialog fragment, String param2) {
        this.dialog = fragment;
        this.message = param2;
    }

    @Override
    public void run() {
        // An empty message leaves just the fixed text.
        this.dialog.showAlert(dialog.activity.getResources().getString(R.string.error), dialog.activity.getResources().getString(R.string.cant_chng_pas) + this.message);
    }
}
