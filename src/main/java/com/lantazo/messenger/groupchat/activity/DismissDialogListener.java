/*
 * Click listener that dismisses the alert dialog it was built with.
 */
package com.lantazo.messenger.groupchat.activity;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogListener
implements View.OnClickListener {
    final GroupChatSettingsActivity activity;
    final AlertDialog dialog;

    DismissDialogListener(GroupChatSettingsActivity groupChatSettingsActivity, AlertDialog alertDialog) {
        this.activity = groupChatSettingsActivity;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
