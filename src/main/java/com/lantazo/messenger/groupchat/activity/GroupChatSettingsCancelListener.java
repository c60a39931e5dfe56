/*
 * Dialog button handler that cancels the dialog it was pressed in, which fires any cancel listener
 * that dialog has.
 */
package com.lantazo.messenger.groupchat.activity;

import android.content.DialogInterface;

class GroupChatSettingsCancelListener implements DialogInterface.OnClickListener {
    final GroupChatSettingsActivity activity;

    GroupChatSettingsCancelListener(GroupChatSettingsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
