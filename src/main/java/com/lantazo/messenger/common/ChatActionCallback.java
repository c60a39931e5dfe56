package com.lantazo.messenger.common;

import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.model.ConversationItem;

import java.util.ArrayList;

/**
 * Items receive this through ChatItem.setCallback in ChatUserVectorCreator. Deletion is keyed by a
 * message id, while updates are keyed by a packet id.
 */
public interface ChatActionCallback {
    default void onMessageClicked(ChatMessage message) {
        onMessageSelected(message);
    }

    void onBindBubble(MessageViewHolder holder, ChatMessage content);

    default void onMessageLongPressed(ChatMessage message) {
        onMessageSelected(message);
    }

    default void onMessageDeleted(long messageId) {
        refresh();
    }

    void onMessageUpdated(long packetId, ChatMessage message);

    void onConversationsLoaded(ArrayList<ConversationItem> conversations);

    default void onRemoveAt(int position) {
        refresh();
    }

    default void onDataSetChanged() {
        refresh();
    }

    default void onCountChanged(int count) {
        refresh();
    }

    default void onStatusChanged(int status) {
        refresh();
    }

    void onViewBound(MessageViewHolder holder, ChatMessage message);

    default void onRefresh() {
        refresh();
    }

    default void onMessageResent(ChatMessage msgContent) {
        onMessageUpdated(msgContent);
    }

    default void onScrollToBottom() {
        refresh();
    }

    default void onScrollToPosition(int index) {
        onMessageDisplayed(index);
    }

    /** Toggles the message in or out of the selection. */
    void onMessageSelected(ChatMessage content);

    /** Saves the message and redraws the rows that show it. */
    void onMessageUpdated(ChatMessage message);

    /** Saves the message only. */
    void persistMessage(ChatMessage message);

    /** The message is on screen: its seen state goes to the sender. */
    void onMessageDisplayed(ChatMessage message);

    void onMessageDisplayed(int position);

    /** Opens the image gallery at the row. */
    void viewImage(int position);

    /** Sends the failed message of the row again. */
    void onResend(int position);

    /** Downloads the row's file again (media type 3: not downloaded). */
    void downloadImage(int position);

    /** Called before a viewer or player opens. */
    void stopMediaPlayback();

    void showProgress();

    void openProfile(long userId);

    void refresh();
}
