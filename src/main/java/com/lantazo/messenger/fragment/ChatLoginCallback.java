/*
 * URL preview listener tied to one pending message: when preview content is loaded or updated, it
 * stores the content on the fragment and then queues the message for the given friend.
 */
package com.lantazo.messenger.fragment;

import com.lantazo.linkpreview.UrlPreviewListener;
import com.lantazo.urlsource.UrlSourceContent;

class ChatLoginCallback
        implements UrlPreviewListener {

    final ChatParentFragment fragment;
    final String friendId;
    final com.lantazo.messenger.model.ChatMessage message;

    ChatLoginCallback(ChatParentFragment fragment, String friendId, com.lantazo.messenger.model.ChatMessage message) {
        this.fragment = fragment;
        this.friendId = friendId;
        this.message = message;
    }

    public void onLoadStarted() {
    }

    /**
     * success is not checked, so the message is queued whatever the outcome, and once more for
     * each onContentUpdated call.
     */
    public void onContentLoaded(UrlSourceContent content, boolean success) {
        fragment.linkMetaData = content;
        fragment.addMessageToQueue(friendId, message);
    }

    public void onContentUpdated(UrlSourceContent content, boolean success) {
        fragment.linkMetaData = content;
        fragment.addMessageToQueue(friendId, message);
    }
}
