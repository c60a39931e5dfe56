package com.lantazo.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Takes the handle out of the layout when the hide animation ends; a cancelled hide leaves it.
 */
class FastScrollerHideListener extends AnimatorListenerAdapter {
    final FastScroller scroller;
    private boolean cancelled = false;

    FastScrollerHideListener(FastScroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled) {
            scroller.handle.setVisibility(View.GONE);
        }
        scroller.hideAnimator = null;
    }
}
