/*
 * Listener for the new holder's part of a change animation, mirroring MessageAnimListener. It
 * reports start and finish for newHolder with the flag false, and removes newHolder from
 * changeAnimations.
 */
package com.lantazo.messenger.chat2;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;

class ViewFadeListener extends ViewPropertyAnimatorListenerAdapter {

    final ChatItemAnimator owner;
    final ViewPropertyAnimatorCompat animator;
    final ChangeInfo message;
    final View view;

    ViewFadeListener(ChatItemAnimator animator, ChangeInfo change, ViewPropertyAnimatorCompat fadeableAnim, View newView) {
        this.owner = animator;
        this.message = change;
        this.animator = fadeableAnim;
        this.view = newView;
    }

    @Override
    public void onAnimationStart(View view) {
        owner.dispatchChangeStarting(message.newHolder, false);
    }

    @Override
    public void onAnimationEnd(View vieww) {
        // As in the other listeners, the listener is detached before completion is reported.
        animator.setListener((ViewPropertyAnimatorListener) null);
        // The reset targets the view given at construction, not the callback's view argument, and
        // restores alpha 1 and zero translation.
        ViewCompat.setAlpha(view, 1);
        ViewCompat.setTranslationX(view, 0);
        ViewCompat.setTranslationY(view, 0);
        owner.dispatchChangeFinished(message.newHolder, false);
        owner.changeAnimations.remove(message.newHolder);
        owner.dispatchFinishedWhenDone();
    }
}
