/*
 * Closes the activity's confirmDialog when OK is pressed on the dialog from
 * AddUserMessageDialogRunnable.
 */
package com.lantazo.ringlite;

import android.content.DialogInterface;

class AddUserMessageDismissListener implements DialogInterface.OnClickListener {

    final AddUserMessageDialogRunnable outer;


    AddUserMessageDismissListener(AddUserMessageDialogRunnable outer) {
        this.outer = outer;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.outer.activity.confirmDialog.dismiss();
    }

}
