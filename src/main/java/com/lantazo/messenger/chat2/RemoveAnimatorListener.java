/*
 * Ends one scale-out started by ChatItemAnimator.animateRemoveImpl. It reports the start and
 * finish to the animator, restores alpha, hides the fireworks views and takes the holder out of
 * removeAnimations. When that list drains, it dispatches the moves, changes and fade-ins that were
 * waiting and resets the chat queue's notify thread.
 */
package com.lantazo.messenger.chat2;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;

import com.lantazo.messenger.SingleChat.ChatQueueManager;
import com.lantazo.messenger.common.MessageViewHolder;

class RemoveAnimatorListener extends ViewPropertyAnimatorListenerAdapter {
 final ViewHolder holder;
 final MessageViewHolder item;
 final ViewPropertyAnimatorCompat animator;
 final ChatItemAnimator owner;
     RemoveAnimatorListener(ChatItemAnimator owner, ViewHolder holder, ViewPropertyAnimatorCompat animator, MessageViewHolder item) {
     this.owner = owner;
     this.holder = holder;
     this.animator = animator;
     this.item = item;
 }

    @Override
    public void onAnimationStart(View view) {
        owner.dispatchRemoveStarting(holder);
    }

    @Override
    public void onAnimationEnd(View view) {
        // The listener is detached first because the animator is shared by the view, so a later
        // animation on the same view does not call back into this one.
        animator.setListener((ViewPropertyAnimatorListener) null);
        ViewCompat.setAlpha(view, 1.0F);
        owner.dispatchRemoveFinished(holder);
        owner.removeAnimations.remove(holder);
        if (item != null) {
            if (item.audioLikeFireWorks != null) {
                // When the audio fireworks view exists both views are hidden; otherwise only
                // likeFireWorks is hidden.
                item.audioLikeFireWorks.setVisibility(View.GONE);
                item.likeFireWorks.setVisibility(View.GONE);
            } else {
                item.likeFireWorks.setVisibility(View.GONE);
            }
        }
        // Only the last scale-out to finish triggers the dispatch, so moves and fade-ins begin
        // after every removal has ended.
        if (owner.removeAnimations.size() == 0) {
            owner.dispatchPendingAnimations();
            ChatQueueManager.getInstance().resetNotifyThread();
        }
        // This check comes after the dispatch, so the finished signal fires only if the dispatch
        // started nothing new.
        owner.dispatchFinishedWhenDone();
    }
}
