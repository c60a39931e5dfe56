/*
 * Handles the server's reply to a group photo upload. On success with a network available, it
 * sends a group picture change through the chat manager; otherwise it shows a network or failure
 * toast. The group and the resources are reached through the upload runnable's activity.
 */
package com.lantazo.messenger.groupchat.activity;

import android.widget.Toast;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.NetworkUtils;

import org.json.JSONObject;

class GroupPhotoUpdateRunnable
implements Runnable {
    final UploadImageRunnable listener;
    final JSONObject response;

    GroupPhotoUpdateRunnable(UploadImageRunnable uploadListener, JSONObject jSONObject) {
        this.listener = uploadListener;
        this.response = jSONObject;
    }

    @Override
    public void run() {
        try {
            // getBoolean throws if the success key is missing or not boolean. The catch below then
            // shows the failure toast.
            boolean success = this.response.getBoolean(JsonKeys.SUCCESS);
            // A response whose text is empty is treated as a failure.
            if (!this.response.toString().equals("")) {
                if (success) {
                    // The network is checked again here, after the upload has already replied.
                    if (NetworkUtils.isNetworkAvailable(App.getInstance())) {
                        // A missing cover image key throws JSONException, which the catch below
                        // turns into the failure toast.
                        String coverImage = this.response.getString(JsonKeys.COVER_IMAGE).trim();
                        ChatMessage message = new ChatMessage();
                        // The message carries the user's own id in the server-time field, the
                        // group id in the message-id field, the trimmed cover image value in the
                        // local path, and the localized change notice as JSON data.
                        message.setServerTime(UserSession.getInstance(App.getInstance()).getUserTableId());
                        message.setMessageId(this.listener.activity.groupInfo.getGroupId());
                        message.setLocalPath(coverImage);
                        message.setJsonData(this.listener.activity.getResources().getString(R.string.group_chat_you_capital) + " " + this.listener.activity.getResources().getString(R.string.group_chat_change_cuver));
                        message.setWidth(22);
                        ChatManager.getInstance().changeGroupPicture(message);
                    } else {
                        Toast.makeText(App.getInstance(), R.string.check_network, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(App.getInstance(), this.listener.activity.getResources().getString(R.string.group_change_photo_failed), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(App.getInstance(), this.listener.activity.getResources().getString(R.string.group_change_photo_failed), Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception exception) {
            Toast.makeText(App.getInstance(), this.listener.activity.getResources().getString(R.string.group_change_photo_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
