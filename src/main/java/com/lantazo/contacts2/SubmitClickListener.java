/*
 * Click handler for the password dialog's done button. Each click goes to validateAndSubmit, which
 * validates the input and may send the request.
 */
package com.lantazo.contacts2;

import android.view.View;

class SubmitClickListener implements View.OnClickListener{
    final PasswordChangeDialog dialog;

    SubmitClickListener(PasswordChangeDialog fragment){
        this.dialog = fragment;
    }

    @Override
    public void onClick(View v) {
        this.dialog.validateAndSubmit();
    }
}
