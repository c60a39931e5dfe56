/*
 * start either animates at once or, when the view has no width yet, posts the same runnable to the
 * view and keeps it in pending so cancel can withdraw it. The animator drives the view's gradientX
 * property from 0 to the width; its end listener clears the shimmer flag and drops the animator,
 * which is what isAnimating checks.
 */
package com.lantazo.voicecall.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * Sweeps the highlight of a ShimmerTextView from its left edge to its right edge, repeating until
 * cancelled. Delay and duration are in milliseconds.
 */
public class ShimmerAnimator {

    private long duration = 1000;
    private long startDelay = 0;
    private ShimmerTextView target;
    private ObjectAnimator animator;
    /**
     * Non-null only between posting a deferred start and that runnable's run.
     */
    private Runnable pending;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
    }

    public void start(final ShimmerTextView view) {
        if (isAnimating()) {
            return;
        }
        target = view;
        final Runnable animate = new Runnable() {
            @Override
            public void run() {
                pending = null;
                view.setShimmering(true);
                view.prepareShimmer();
                // The width is read when the runnable runs, so a deferred start sweeps the
                // laid-out width; a duration or delay set before that moment still applies.
                animator = ObjectAnimator.ofFloat(view, "gradientX", 0, view.getWidth());
                // With infinite repeats, the end listener runs only after cancel.
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setDuration(duration);
                animator.setStartDelay(startDelay);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setShimmering(false);
                        view.postInvalidate();
                        animator = null;
                    }
                });
                animator.start();
            }
        };
        if (view.getWidth() > 0) {
            animate.run();
        } else {
            // Not laid out yet: the sweep width is known after layout.
            pending = animate;
            view.post(animate);
        }
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    public void cancel() {
        if (pending != null && target != null) {
            target.removeCallbacks(pending);
            pending = null;
        }
        if (animator != null) {
            animator.cancel();
        }
    }
}
