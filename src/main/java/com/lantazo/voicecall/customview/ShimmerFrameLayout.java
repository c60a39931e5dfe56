/*
 * Draws a translucent white gradient band over the children while an animator runs. startShimmer
 * creates an endless 0-to-1 animator whose updates go to a MaskOffsetUpdater built with this
 * layout. setMaskOffsetX and setMaskOffsetY store the band position and invalidate. dispatchDraw
 * then composites the band onto the children inside an offscreen layer. onSizeChanged has to run
 * before the band can be drawn, because it sets the gradient shader and the travel range from the
 * width.
 */
package com.lantazo.voicecall.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Layout whose children are swept left to right by a light band. The band is drawn at the mask
 * offset, which MaskOffsetUpdater moves from maskTranslation's from point to its to point.
 */
public class ShimmerFrameLayout extends FrameLayout {

    /**
     * Start and end point of the band's left edge, in pixels.
     */
    static class MaskTranslation {
        int fromX;
        int fromY;
        int toX;
        int toY;
    }

    final MaskTranslation maskTranslation = new MaskTranslation();
    /**
     * SRC_ATOP paints the band only where the children already left pixels, so empty areas of the
     * layout stay untouched.
     */
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maskOffsetX;
    private int maskOffsetY;
    /**
     * Read only when startShimmer builds the animator, so a new duration takes effect after a stop
     * and start.
     */
    private int duration = 1000;
    private ValueAnimator animator;

    public ShimmerFrameLayout(Context context) {
        this(context, null);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups start with will-not-draw set; clearing it makes the framework treat this
        // layout as one that draws.
        setWillNotDraw(false);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMaskOffsetX(int maskOffsetX) {
        this.maskOffsetX = maskOffsetX;
        invalidate();
    }

    public void setMaskOffsetY(int maskOffsetY) {
        this.maskOffsetY = maskOffsetY;
        invalidate();
    }

    public void startShimmer() {
        // A second call while running keeps the existing animator, so no second update listener is
        // added.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        // Repeats until stopShimmer cancels it.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new MaskOffsetUpdater(this));
        animator.start();
    }

    public void stopShimmer() {
        if (animator != null) {
            animator.cancel();
            // Nulling the animator lets startShimmer build a new one and makes dispatchDraw fall
            // back to drawing without the band.
            animator = null;
        }
        // Redraws at once so the band does not stay frozen on screen.
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The band is one third of the width and travels from fully left to fully right.
        int band = Math.max(1, w / 3);
        // Example: w=300 gives band=100, travelling from x=-100 to 300, fully off the left edge at
        // the start and fully off the right at the end; w=2 gives w/3=0, raised to 1.
        maskTranslation.fromX = -band;
        maskTranslation.toX = w;
        maskTranslation.fromY = 0;
        maskTranslation.toY = 0;
        // The gradient runs transparent, white at alpha 160, transparent across 0..band in
        // band-local coordinates; CLAMP keeps anything past the band transparent.
        maskPaint.setShader(new LinearGradient(0, 0, band, 0,
                new int[] {Color.TRANSPARENT, Color.argb(160, 255, 255, 255), Color.TRANSPARENT},
                null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Without an animator, or with a zero-size view, the children are drawn plainly and no
        // layer is made.
        if (animator == null || getWidth() == 0 || getHeight() == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The offscreen layer holds only the children's pixels, so SRC_ATOP blends against them
        // and not against what lies behind the layout.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        // Translating the canvas moves the rectangle and its shader together, so the gradient
        // travels with the band.
        canvas.translate(maskOffsetX, maskOffsetY);
        // Uses the same max(1, width/3) as onSizeChanged, so the rectangle matches the shader's
        // length.
        canvas.drawRect(0, 0, Math.max(1, getWidth() / 3), getHeight(), maskPaint);
        canvas.restoreToCount(layer);
    }
}
