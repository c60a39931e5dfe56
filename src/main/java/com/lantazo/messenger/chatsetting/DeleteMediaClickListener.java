/*
 * Removes the media selected in the media history grid by dispatching one 1014 event per selected
 * id through ActivityRegistry. After the loop it resets the toolbar, so each deletion is left to
 * the registered handlers.
 */
package com.lantazo.messenger.chatsetting;

import android.view.View;

import com.lantazo.messenger.events.ActivityRegistry;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.util.Logger;

import java.util.ArrayList;

class DeleteMediaClickListener implements View.OnClickListener{

    final MediaHistoryActivity activity;

    DeleteMediaClickListener(MediaHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ArrayList<String> paths = activity.adapter.getSelectedIds();
        ChatSmsDatabase.getInstance();

        for (String packetId : paths) {
            ChatMessage message = new ChatMessage();
            Logger.debug("DELETE_CHAT", "onCLick" + " packetId:" + packetId);

            // Every message carries the selected id as its thumbnail; when the screen was opened
            // from a chat, the friend id also goes into the message-id field.
            if (!activity.fromChat) {
                message.setThumbnail(packetId);
            } else {
            	message.setMessageId(activity.friendId);
                message.setThumbnail(packetId);
            }
            ActivityRegistry.getInstance().dispatch(1014, message);
        }

        // Runs once after all events are sent, even when nothing was selected.
        activity.resetToolbar();
    }
}
