/*
 * Closes the given dialog on any touch of the view it is attached to, and returns true so the
 * touch is consumed and goes no further.
 */
package com.lantazo.messenger.groupchat.activity;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

class GroupChatSettingsDialogTouchListener implements View.OnTouchListener {
    final GroupChatSettingsActivity activity;
    final Dialog dialog;

    GroupChatSettingsDialogTouchListener(GroupChatSettingsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public boolean onTouch(View v, MotionEvent event) {
        dialog.dismiss();
        return true;
    }
}
