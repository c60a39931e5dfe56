/*
 * Runnable that fills the owner's emoticon bottom bar with StickerUtils.getLastDownloaded(). The
 * media picker must already be set when it runs.
 */
package com.lantazo.messenger.fragment;

import com.lantazo.stickermarket.utils.StickerUtils;

class GroupEmoticonBarRunnable implements Runnable {
    private final GroupChatFragment owner;

    GroupEmoticonBarRunnable(GroupChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.mediaPicker.setEmoticonBottomBar(StickerUtils.getLastDownloaded());
    }
}
