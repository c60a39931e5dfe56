/*
 * An Animation that scales the view by 3 about its centre for its whole run, and uses each
 * transformation frame as a timer tick. applyTransformation measures the progress made since the
 * last notification and calls the FireworkListener about every 0.07 of the run. initialize, which
 * the framework calls before the first frame, resolves the pivot from the view's size.
 */
package com.lantazo.messenger.firework;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FireworkAnimation extends Animation {

    private FireworkListener listener;
    private float fromX;
    private float toX;
    private float fromY;
    private float toY;
    private int fromXType = ABSOLUTE;
    private int toXType = ABSOLUTE;
    private int fromYType = ABSOLUTE;
    private int toYType = ABSOLUTE;
    private int fromXValue = 0;
    private int toXValue = 0;
    private int fromYValue = 0;
    private int toYValue = 0;
    private int pivotXType = ABSOLUTE;
    private int pivotYType = ABSOLUTE;
    private float pivotXValue = 0.0f;
    private float pivotYValue = 0.0f;
    private float pivotX;
    private float pivotY;
    private float lastTime = 0.0f;
    private float elapsed = 0.0f;
    private float scale;
    private final Resources resources = null;

    public FireworkAnimation(FireworkListener listener) {
        this.listener = listener;
        scale = 3.0f / 1.0f;
        fromX = 1.0f;
        toX = 3.0f;
        fromY = 1.0f;
        toY = 3.0f;
        pivotXValue = 0.5f;
        pivotXType = RELATIVE_TO_SELF;
        pivotYValue = 0.5f;
        pivotYType = RELATIVE_TO_SELF;
        lastTime = 0.0f;
        elapsed = 0.0f;
        // The constructor sets RELATIVE_TO_SELF types just above, so resolvePivot leaves pivotX
        // and pivotY at 0 here; the real pivot is set in initialize.
        resolvePivot();
    }

    private void resolvePivot() {
        if (this.pivotXType == ABSOLUTE)
            this.pivotX = this.pivotXValue;
        if (this.pivotYType == ABSOLUTE)
            this.pivotY = this.pivotYValue;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // elapsed adds up the progress deltas between frames. With the 400 ms duration set by
        // FireWorksView, 0.07 of progress is about 28 ms.
        elapsed += interpolatedTime - lastTime;
        lastTime = interpolatedTime;
        // Both values are 0 only when initialize saw a 0x0 view, and scaling about 0,0 gives the
        // same matrix as the setScale form without a pivot.
        if (pivotX == 0 && pivotY == 0)
            t.getMatrix().setScale(scale, scale);
        else
            t.getMatrix().setScale(scale, scale, pivotX, pivotY);
        // notify the listener roughly every 0.07 of the animation progress
        if (elapsed == 0 || elapsed > 0.07f) {
            // The first frame (interpolatedTime 0) fires at once because elapsed is still 0. After
            // a reset, a frame with an unchanged interpolatedTime also fires, because elapsed
            // stays 0.
            listener.onAnimationStep();
            elapsed = 0;
        }
    }

    /**
     * Converts a packed TypedValue into a ratio of size, and returns value unchanged for any other
     * type code. The ABSOLUTE (0) types in this class match neither case, so fromX, toX, fromY and
     * toY keep 1 and 3.
     */
    float resolveValue(float value, int type, int data, int size, int psize) {
        switch (type) {
            case TypedValue.TYPE_FRACTION:
                value = size == 0 ? 1.0f : (TypedValue.complexToFraction(data, size,
                        psize) / size);
                break;
            case TypedValue.TYPE_DIMENSION:
                float dimension = TypedValue.complexToDimension(data, resources.getDisplayMetrics());
                value = size == 0 ? 1.0f : dimension / size;
                break;
        }
        return value;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        fromX = resolveValue(fromX, fromXType, fromXValue, width, parentWidth);
        toX = resolveValue(toX, toXType, toXValue, width, parentWidth);
        fromY = resolveValue(fromY, fromYType, fromYValue, height, parentHeight);
        toY = resolveValue(toY, toYType, toYValue, height, parentHeight);
        // Animation.resolveSize turns RELATIVE_TO_SELF 0.5 into half the view's size; for example,
        // a 200x100 view gets the pivot (100, 50).
        pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
        pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
    }
}
