package com.lantazo.messenger.chat2;

import android.support.v4.view.bs;
import android.support.v4.view.ds;
import android.support.v4.view.ei;
import android.view.View;

/**
 * Handles the old holder's side of a ChangeInfo: the start marks it running with true, and the end
 * finishes it with true.
 */
class MessageAnimListener extends AnimatorListenerBase {

    final ChatItemAnimator owner;
    final ds animator;
    final ChangeInfo message;

    MessageAnimListener(ChatItemAnimator anim, ChangeInfo message, ds holderAnimator) {
        this.owner = anim;
        this.message = message;
        this.animator = holderAnimator;
    }

    @Override
    public void onAnimationStart(View view) {
        owner.markChangeRunning(message.oldHolder, true);
    }

    @Override
    public void onAnimationEnd(View view) {
        // The view is reset before the old holder leaves changeAnimations, and the finish check
        // runs last.
        animator.a((ei) null);
        bs.c(view, 1);
        bs.a(view, 0);
        bs.b(view, 0);
        owner.finishChangeHolder(message.oldHolder, true);
        owner.changeAnimations.remove(message.oldHolder);
        owner.dispatchFinishedWhenDone();
    }
}
