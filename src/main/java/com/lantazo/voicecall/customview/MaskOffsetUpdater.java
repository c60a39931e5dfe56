/*
 * On each animation frame, clamps the animated Float to 0..1 and moves the layout's mask offset
 * linearly from maskTranslation's from point to its to point, truncating to int. For example,
 * fromX 0, toX 200 and progress 0.25 give an offset of 50.
 */
package com.lantazo.voicecall.customview;

import android.animation.ValueAnimator;

class MaskOffsetUpdater implements ValueAnimator.AnimatorUpdateListener {
    final ShimmerFrameLayout shimmerLayout;

    MaskOffsetUpdater(ShimmerFrameLayout layout) {
        shimmerLayout = layout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float progress = Math.max(0f, Math.min(1f, (float) animation.getAnimatedValue()));
        shimmerLayout.setMaskOffsetX((int)(shimmerLayout.maskTranslation.fromX * (1 - progress)
                + shimmerLayout.maskTranslation.toX * progress));
        shimmerLayout.setMaskOffsetY((int)(shimmerLayout.maskTranslation.fromY * (1 - progress)
                + shimmerLayout.maskTranslation.toY * progress));
    }
}
