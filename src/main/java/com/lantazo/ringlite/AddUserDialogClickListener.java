/*
 * Closes the AddUserActivity dialog built by AddUserDialogRunnable when its button is clicked, and
 * finishes the activity too if the runnable asked for that.
 */
package com.lantazo.ringlite;

import android.view.View;

class AddUserDialogClickListener implements View.OnClickListener {

    final AddUserDialogRunnable outer;


    AddUserDialogClickListener(AddUserDialogRunnable outer) {
        this.outer = outer;
    }


    @Override
    public void onClick(View v) {
        if ((this.outer.activity.dialog != null) && (this.outer.activity.dialog.isShowing())) {
            this.outer.activity.dialog.dismiss();
        }

        // Cleared even when the dialog was not showing, so the runnable's null check lets the next
        // message build a new dialog.
        this.outer.activity.dialog = null;

        if (this.outer.finishOnClose) {
            this.outer.activity.finish();
        }
    }

}
