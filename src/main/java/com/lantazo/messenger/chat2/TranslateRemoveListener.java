/*
 * Listener for one holder's move animation. It reports the move start and puts the view back at
 * zero offset if cancelled. At the end it reports completion, removes the holder from
 * moveAnimations and asks the owner to check overall completion.
 */
package com.lantazo.messenger.chat2;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;

class TranslateRemoveListener extends ViewPropertyAnimatorListenerAdapter {

    final ChatItemAnimator owner;
    final ViewHolder holder;
    final ViewPropertyAnimatorCompat animator;
    final int translationX;
    final int translationY;

    TranslateRemoveListener(ChatItemAnimator owner, ViewHolder newHolder, int translationX, int translationY, ViewPropertyAnimatorCompat holderAnimator) {
        this.owner = owner;
        this.holder = newHolder;
        this.translationX = translationX;
        this.translationY = translationY;
        this.animator = holderAnimator;
    }

    @Override
    public void onAnimationStart(View view) {
        owner.dispatchMoveStarting(holder);
    }

    @Override
    public void onAnimationCancel(View view) {
        // Only axes that had a starting offset are reset; an axis given 0 was never shifted, so it
        // is left alone.
        if (translationX != 0) ViewCompat.setTranslationX(view, 0);
        if (translationY != 0) ViewCompat.setTranslationY(view, 0);
    }

    @Override
    public void onAnimationEnd(View view) {
        // Detaching the listener keeps it from handling later animations that reuse this view's
        // animator.
        animator.setListener((ViewPropertyAnimatorListener) null);
        owner.dispatchMoveFinished(holder);
        owner.moveAnimations.remove(holder);
        owner.dispatchFinishedWhenDone();
    }
}
