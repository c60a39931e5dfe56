package com.lantazo.messenger.chat2;

import android.support.v4.view.bs;
import android.support.v4.view.ds;
import android.support.v4.view.ei;
import android.view.View;

/**
 * Same as MessageAnimListener, but for the new holder of a ChangeInfo and with false passed to the
 * owner.
 */
class ViewFadeListener extends AnimatorListenerBase {

    final ChatItemAnimator owner;
    final ds animator;
    final ChangeInfo message;
    final View view;

    ViewFadeListener(ChatItemAnimator animator, ChangeInfo change, ds fadeableAnim, View newView) {
        this.owner = animator;
        this.message = change;
        this.animator = fadeableAnim;
        this.view = newView;
    }

    @Override
    public void onAnimationStart(View view) {
        owner.markChangeRunning(message.newHolder, false);
    }

    @Override
    public void onAnimationEnd(View vieww) {
        animator.a((ei) null);
        bs.c(view, 1);
        bs.a(view, 0);
        bs.b(view, 0);
        owner.finishChangeHolder(message.newHolder, false);
        owner.changeAnimations.remove(message.newHolder);
        owner.dispatchFinishedWhenDone();
    }
}
