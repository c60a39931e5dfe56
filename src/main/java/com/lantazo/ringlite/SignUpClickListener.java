/*
 * Sign up button of MessageOnUiRunnable's dialog. It dismisses the dialog if it is showing, clears
 * errorDialog so later failures can show again, and starts SignupNewActivity with the argument 2.
 */
package com.lantazo.ringlite;

import android.view.View;

class SignUpClickListener implements View.OnClickListener {
    final MessageOnUiRunnable owner;

    SignUpClickListener(MessageOnUiRunnable messageOnUiRunnable) {
        this.owner = messageOnUiRunnable;
    }

    public void onClick(View v) {
        if (this.owner.activity.errorDialog != null && this.owner.activity.errorDialog.isShowing()) {
            this.owner.activity.errorDialog.dismiss();
        }
        this.owner.activity.errorDialog = null;
        SignupNewActivity.start(this.owner.activity, 2);
    }
}
