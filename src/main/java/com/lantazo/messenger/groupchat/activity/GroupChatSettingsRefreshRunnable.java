/*
 * Applies a group change from a message to the settings screen. When the message width is 22, the
 * local path becomes the cover and the photo reloads; otherwise the quote text becomes the name
 * and the name view updates.
 */
package com.lantazo.messenger.groupchat.activity;

import com.lantazo.messenger.model.ChatMessage;

class GroupChatSettingsRefreshRunnable implements Runnable {
    final GroupChatSettingsActivity activity;
    final ChatMessage message;

    GroupChatSettingsRefreshRunnable(GroupChatSettingsActivity activity, ChatMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        if (message.getWidth() == 22) {
            activity.groupInfo.setCover(message.getLocalPath());
            activity.loadGroupPhoto();
        } else {
            activity.groupInfo.setName(message.getQuoteText());
            activity.updateGroupName();
        }
    }
}
