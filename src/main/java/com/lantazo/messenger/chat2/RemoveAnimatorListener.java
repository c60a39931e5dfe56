package com.lantazo.messenger.chat2;

import android.support.v4.view.bs;
import android.support.v4.view.ds;
import android.support.v4.view.ei;
import android.support.v7.widget.fm;
import android.view.View;

import com.lantazo.messenger.SingleChat.ChatQueueManager;
import com.lantazo.messenger.common.MessageViewHolder;

/**
 * Finishes one animateRemoveImpl run. When the last one ends, it starts the deferred moves,
 * changes and removals.
 */
class RemoveAnimatorListener extends ViewAnimatorListenerAdapter {
 final fm holder;
 final MessageViewHolder item;
 final ds animator;
 final ChatItemAnimator owner;
     RemoveAnimatorListener(ChatItemAnimator owner, fm holder, ds animator, MessageViewHolder item) {
     this.owner = owner;
     this.holder = holder;
     this.animator = animator;
     this.item = item;
 }

    @Override
    public void a(View view) {
        owner.k(holder);
    }

    @Override
    public void b(View view) {
        animator.a((ei)null);
        bs.c(view, 1.0F);
        owner.removeAnimations.remove(holder);
        if (item != null) {
            if (item.audioLikeFireWorks != null) {
                item.audioLikeFireWorks.setVisibility(View.GONE);
                // When an audio view exists both fireworks views are hidden. Otherwise only the
                // regular one is hidden.
                item.likeFireWorks.setVisibility(View.GONE);
            } else {
                item.likeFireWorks.setVisibility(View.GONE);
            }
        }
        // Only the last animation to finish triggers dispatch, so deferred batches start once per
        // round.
        if (owner.removeAnimations.size() == 0) {
            owner.dispatchPendingAnimations();
            ChatQueueManager.getInstance().resetNotifyThread();
        }
        // Checked after dispatch, because dispatch may have added new work.
        owner.dispatchFinishedWhenDone();
    }
}
