/*
 * Click handler for the rename dialog's confirm button. With a network available, a trimmed name
 * that is not empty and differs from the current name is sent as a group name change; otherwise
 * the activity shows its rename error. The dialog closes in both of those cases, but with no
 * network it stays open and a toast is shown.
 */
package com.lantazo.messenger.groupchat.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.NetworkUtils;

class RenameGroupClickListener
implements View.OnClickListener {
    final GroupChatSettingsActivity activity;
    final EditText nameInput;
    final AlertDialog dialog;

    RenameGroupClickListener(GroupChatSettingsActivity groupChatSettingsActivity, EditText editText, AlertDialog alertDialog) {
        this.activity = groupChatSettingsActivity;
        this.nameInput = editText;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        if (NetworkUtils.isNetworkAvailable(App.getInstance())) {
            String name = this.nameInput.getText().toString().trim();
            // For example, "  Team  " for a group already named Team trims to Team and is refused.
            if (!name.equals(this.activity.groupInfo.getName()) && !name.equals("")) {
                ChatMessage chatMessage = new ChatMessage();
                // Same field use as the photo change: the own user id in the server-time field,
                // the group id as the message id, the new name as quote text, and the localized
                // rename notice followed by the name as JSON data.
                chatMessage.setServerTime(UserSession.getInstance(App.getInstance()).getUserTableId());
                chatMessage.setMessageId(this.activity.groupInfo.getGroupId());
                chatMessage.setQuoteText(name);
                chatMessage.setJsonData(this.activity.getResources().getString(R.string.group_chat_you_capital) + " " + this.activity.getResources().getString(R.string.group_chat_rename) + " " + name);
                chatMessage.setWidth(21);
                ChatManager.getInstance().changeGroupName(chatMessage);
            } else {
                this.activity.showRenameError();
            }
            this.dialog.dismiss();
        } else {
            Toast.makeText(App.getInstance(), this.activity.getResources().getString(R.string.check_network), Toast.LENGTH_SHORT).show();
        }
    }
}
