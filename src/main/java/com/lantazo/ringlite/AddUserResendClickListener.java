/*
 * Dialog button handler that moves focus back to AddUserActivity's phone number field so it can be
 * edited.
 */
package com.lantazo.ringlite;

import android.content.DialogInterface;

class AddUserResendClickListener implements DialogInterface.OnClickListener {

    final AddUserActivity activity;


    AddUserResendClickListener(AddUserActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.focusEditText(this.activity.phoneEditText);
    }

}
