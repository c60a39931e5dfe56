package com.lantazo.messenger.fragment;

import com.lantazo.linkpreview.UrlPreviewListener;
import com.lantazo.urlsource.UrlSourceContent;

/**
 * Link preview callback that queues the held message once preview data arrives.
 */
class ChatLoginCallback
        implements UrlPreviewListener {

    final ChatParentFragment fragment;
    final String friendId;
    final com.lantazo.messenger.model.ChatMessage message;

    ChatLoginCallback(ChatParentFragment kdfragment, String s, com.lantazo.messenger.model.ChatMessage chatmessage) {
        fragment = kdfragment;
        friendId = s;
        message = chatmessage;
    }

    /**
     * Nothing to do when loading starts.
     */
    public void onLoadStarted() {
    }

    /**
     * Both the first load and every update set linkMetaData and queue the message again.
     */
    public void onContentLoaded(UrlSourceContent urlsourcecontent, boolean flag) {
        fragment.linkMetaData = urlsourcecontent;
        fragment.addMessageToQueue(friendId, message);
    }

    public void onContentUpdated(UrlSourceContent urlsourcecontent, boolean flag) {
        fragment.linkMetaData = urlsourcecontent;
        fragment.addMessageToQueue(friendId, message);
    }
}
