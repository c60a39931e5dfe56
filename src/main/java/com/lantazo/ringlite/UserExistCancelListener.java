/*
 * When the user-exists dialog is cancelled without pressing a button, the activity's sign-up state
 * is saved, just as the negative button does.
 */
package com.lantazo.ringlite;

import android.content.DialogInterface;

class UserExistCancelListener implements DialogInterface.OnCancelListener {

    final UserExistDialogRunnable outer;


    UserExistCancelListener(UserExistDialogRunnable outer) {
        this.outer = outer;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        com.lantazo.util.Logger.debug("AddUserActivity", "setOnCancelListener");
        outer.activity.persistSignUpState();
    }
}
