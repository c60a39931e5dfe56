package com.lantazo.messenger.common;

import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.model.ConversationItem;

import java.util.ArrayList;

/**
 * Items receive this through ChatItem.setCallback in ChatUserVectorCreator. Deletion is keyed by a
 * message id, while updates are keyed by a packet id.
 */
public interface ChatActionCallback {
    void onMessageClicked(ChatMessage message);

    void onBindBubble(MessageViewHolder holder, ChatMessage content);

    void onMessageLongPressed(ChatMessage message);

    void onMessageDeleted(long messageId);

    void onMessageUpdated(long packetId, ChatMessage message);

    void onConversationsLoaded(ArrayList<ConversationItem> conversations);

    void onRemoveAt(int position);

    void onDataSetChanged();

    void onCountChanged(int count);

    void onStatusChanged(int status);

    void onViewBound(MessageViewHolder holder, ChatMessage message);

    void onRefresh();

    void onMessageResent(ChatMessage msgContent);

    void onScrollToBottom();

    void onScrollToPosition(int index);

    void onMessageSelected(ChatMessage content);

    void onMessageUpdated(ChatMessage message);

    void refresh();

    void setPlayingMessage(ChatMessage message);

    void scheduleProgressCheck(int delayMillis, ChatMessage message);

    void hideLoading();
}
