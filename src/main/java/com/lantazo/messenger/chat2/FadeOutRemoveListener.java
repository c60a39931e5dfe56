package com.lantazo.messenger.chat2;

import android.support.v4.view.bs;
import android.support.v4.view.ds;
import android.support.v4.view.ei;
import android.support.v7.widget.fm;
import android.view.View;

/**
 * Listener for one holder's animation that reports its start and end back to the owner.
 */
class FadeOutRemoveListener extends AnimatorListenerBase {

    final ChatItemAnimator owner;
    final fm holder;
    final ds animator;

    FadeOutRemoveListener(ChatItemAnimator owner, fm oldHolder, ds holderAnimator) {
        this.owner = owner;
        this.holder = oldHolder;
        this.animator = holderAnimator;
    }

    @Override
    public void onAnimationStart(View view) {
        owner.startRemoveAnimation(holder);
    }

    @Override
    public void onAnimationCancel(View view) {
        bs.c(view, 1f);
    }

    @Override
    public void onAnimationEnd(View view) {
        animator.a((ei) null);
        owner.endRemoveAnimation(holder);
        owner.addAnimations.remove(holder);
        owner.dispatchFinishedWhenDone();
    }
}
