/*
 * Keeps all shimmer state in a ShimmerViewHelper built with this view's text paint. getGradientX
 * and setGradientX read and write the helper's offset, and the ShimmerView methods forward to it.
 * onDraw asks the helper to apply its translation before super.onDraw draws the text with that
 * same paint. When the view changes size while shimmering, the helper's startShimmer runs again,
 * the same call prepareShimmer makes.
 */
package com.lantazo.voicecall.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose text is swept by a highlight band; ShimmerAnimator moves the band through
 * setGradientX.
 */
public class ShimmerTextView extends TextView implements ShimmerView {

    private ShimmerViewHelper shimmerViewHelper;

    public ShimmerTextView(Context context) {
        this(context, null);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passes the view's own paint, so what the helper sets on it applies to the drawn text.
        shimmerViewHelper = new ShimmerViewHelper(this, getPaint(), attrs);
        shimmerViewHelper.setBaseColor(getCurrentTextColor());
    }

    public float getGradientX() {
        return shimmerViewHelper.getOffset();
    }

    public void setGradientX(float gradientX) {
        shimmerViewHelper.setOffset(gradientX);
    }

    @Override
    public boolean isShimmering() {
        return shimmerViewHelper.isStarted();
    }

    @Override
    public void setShimmering(boolean isShimmering) {
        shimmerViewHelper.setActive(isShimmering);
    }

    @Override
    public void setAnimationSetupCallback(AnimationSetupCallback callback) {
        shimmerViewHelper.setSetupCallback(callback);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // The helper is assigned only after super(...) returns, so a call made during construction
        // sees null here.
        if (shimmerViewHelper != null) {
            shimmerViewHelper.setBaseColor(getCurrentTextColor());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a started shimmer is rebuilt; an idle one keeps the old size until it is prepared
        // again.
        if (shimmerViewHelper.isStarted()) {
            shimmerViewHelper.startShimmer();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Must come before super.onDraw so the text of this frame is drawn with the current
        // offset.
        shimmerViewHelper.applyTranslation();
        super.onDraw(canvas);
    }

    /**
     * Builds the gradient for the current width; ShimmerAnimator calls it once the view is laid out.
     */
    void prepareShimmer() {
        shimmerViewHelper.startShimmer();
    }
}
