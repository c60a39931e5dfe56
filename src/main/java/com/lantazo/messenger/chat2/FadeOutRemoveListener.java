/*
 * Listener for one holder's add animation on ChatItemAnimator. It reports the start and restores
 * full opacity on cancel. At the end it reports completion, drops the holder from addAnimations
 * and asks the owner whether all animations are done.
 */
package com.lantazo.messenger.chat2;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;

class FadeOutRemoveListener extends ViewPropertyAnimatorListenerAdapter {

    final ChatItemAnimator owner;
    final ViewHolder holder;
    final ViewPropertyAnimatorCompat animator;

    FadeOutRemoveListener(ChatItemAnimator owner, ViewHolder oldHolder, ViewPropertyAnimatorCompat holderAnimator) {
        this.owner = owner;
        this.holder = oldHolder;
        this.animator = holderAnimator;
    }

    @Override
    public void onAnimationStart(View view) {
        owner.dispatchAddStarting(holder);
    }

    @Override
    public void onAnimationCancel(View view) {
        ViewCompat.setAlpha(view, 1f);
    }

    @Override
    public void onAnimationEnd(View view) {
        // Clearing the listener first stops it from firing for later animations on the same view,
        // since a view reuses its animator object.
        animator.setListener((ViewPropertyAnimatorListener) null);
        owner.dispatchAddFinished(holder);
        // The holder leaves addAnimations before dispatchFinishedWhenDone runs, so that call sees
        // the list without it.
        owner.addAnimations.remove(holder);
        owner.dispatchFinishedWhenDone();
    }
}
