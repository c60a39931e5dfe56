/*
 * Negative button of the user-exists dialog: saves the activity's sign-up state, as a cancel also
 * does.
 */
package com.lantazo.ringlite;

import android.content.DialogInterface;

class UserExistNegativeListener implements DialogInterface.OnClickListener {

    final UserExistDialogRunnable outer;


    UserExistNegativeListener(UserExistDialogRunnable outer) {
        this.outer = outer;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.activity.persistSignUpState();
    }
}
