/*
 * Listener for the old holder's part of a change animation. It reports the change start. At the
 * end it resets the view's alpha and translation, reports completion, removes the old holder from
 * changeAnimations and lets the owner check for overall completion.
 */
package com.lantazo.messenger.chat2;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;

class MessageAnimListener extends ViewPropertyAnimatorListenerAdapter {

    final ChatItemAnimator owner;
    final ViewPropertyAnimatorCompat animator;
    final ChangeInfo message;

    MessageAnimListener(ChatItemAnimator anim, ChangeInfo message, ViewPropertyAnimatorCompat holderAnimator) {
        this.owner = anim;
        this.message = message;
        this.animator = holderAnimator;
    }

    @Override
    public void onAnimationStart(View view) {
        owner.dispatchChangeStarting(message.oldHolder, true);
    }

    @Override
    public void onAnimationEnd(View view) {
        // Detaching first keeps this listener off later animations that reuse the view's animator.
        // The resets below let the view show normally when it is reused.
        animator.setListener((ViewPropertyAnimatorListener) null);
        ViewCompat.setAlpha(view, 1);
        ViewCompat.setTranslationX(view, 0);
        ViewCompat.setTranslationY(view, 0);
        owner.dispatchChangeFinished(message.oldHolder, true);
        owner.changeAnimations.remove(message.oldHolder);
        owner.dispatchFinishedWhenDone();
    }
}
