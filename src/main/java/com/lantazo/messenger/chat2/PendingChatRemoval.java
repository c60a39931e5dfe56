/*
 * Runnable that ends each queued change animation in one batch, then empties the batch and removes
 * it from the owner's changesQueue.
 */
package com.lantazo.messenger.chat2;

import java.util.ArrayList;

class PendingChatRemoval implements Runnable {

    final ChatItemAnimator owner;
    final ArrayList pending;

    PendingChatRemoval(ChatItemAnimator owner, ArrayList pending) {
        this.owner = owner;
        this.pending = pending;
    }

    @Override
    public void run() {
        for (ChangeInfo change : (ArrayList<ChangeInfo>) pending) {
            owner.endChangeAnimation(change);
        }
        pending.clear();
        owner.changesQueue.remove(pending);

    }
}
