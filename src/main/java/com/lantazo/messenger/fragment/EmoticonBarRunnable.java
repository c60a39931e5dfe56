/*
 * Fills the media picker's emoticon bottom bar with StickerUtils.getLastDownloaded();
 * chat.mediaPicker must be non-null when it runs.
 */
package com.lantazo.messenger.fragment;

import com.lantazo.stickermarket.utils.StickerUtils;

class EmoticonBarRunnable
        implements Runnable {

    final SingleFriendChatFragment chat;

    EmoticonBarRunnable(SingleFriendChatFragment chp) {
        chat = chp;
    }

    public void run() {
        chat.mediaPicker.setEmoticonBottomBar(StickerUtils.getLastDownloaded());
    }
}
