/*
 * Runnable that starts the add animation for every holder in one batch through animateAddImpl,
 * then empties that batch and removes it from the owner's additionsQueue.
 */
package com.lantazo.messenger.chat2;

import android.support.v7.widget.RecyclerView.ViewHolder;

import java.util.ArrayList;

class PendingViewRemoval implements Runnable {

    final ChatItemAnimator owner;
    final ArrayList pending;

    PendingViewRemoval(ChatItemAnimator adder, ArrayList additions) {
        this.owner = adder;
        this.pending = additions;
    }

    @Override
    public void run() {
        for (ViewHolder holder : (ArrayList<ViewHolder>) pending) {
            owner.animateAddImpl(holder);
        }
        pending.clear();
        owner.additionsQueue.remove(pending);
    }
}
