package com.lantazo.messenger.chat2;

import android.support.v4.view.bs;
import android.support.v4.view.ds;
import android.support.v4.view.ei;
import android.support.v7.widget.fm;
import android.view.View;

/**
 * Listener for one holder's translate animation that reports its start and end back to the owner.
 */
class TranslateRemoveListener extends AnimatorListenerBase {

    final ChatItemAnimator owner;
    final fm holder;
    final ds animator;
    final int translationX;
    final int translationY;

    TranslateRemoveListener(ChatItemAnimator owner, fm newHolder, int translationX, int translationY, ds holderAnimator) {
        this.owner = owner;
        this.holder = newHolder;
        this.translationX = translationX;
        this.translationY = translationY;
        this.animator = holderAnimator;
    }

    @Override
    public void onAnimationStart(View view) {
        owner.startTranslateRemoval(holder);
    }

    @Override
    public void onAnimationCancel(View view) {
        if (translationX != 0) bs.a(view, 0);
        if (translationY != 0) bs.b(view, 0);
    }

    @Override
    public void onAnimationEnd(View view) {
        // The holder leaves moveAnimations before dispatchFinishedWhenDone runs, so that last
        // check already sees it gone.
        animator.a((ei) null);
        owner.endTranslateRemoval(holder);
        owner.moveAnimations.remove(holder);
        owner.dispatchFinishedWhenDone();
    }
}
