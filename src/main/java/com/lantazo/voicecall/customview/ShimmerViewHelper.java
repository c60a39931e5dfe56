/*
 * Draws a highlight that sweeps across a view by putting a horizontal base-highlight-base
 * LinearGradient on the view's Paint and translating it. startShimmer builds the gradient from the
 * view's current width and, the first time, calls the setup callback. setOffset moves the sweep
 * and invalidates the view. applyTranslation applies the offset while active, or removes the
 * shader. startShimmer must run before applyTranslation is called with active set, since the
 * gradient is null until then.
 */
package com.lantazo.voicecall.customview;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lantazo.ringlite.ViewStyleables;

public class ShimmerViewHelper {
    
    private LinearGradient gradient;
    private View view;
    private int baseColor;
    private int highlightColor;
    private Paint paint;
    private Matrix gradientMatrix;
    private float offset;
    private boolean active;
    private boolean started;
    private AnimationSetupCallback setupCallback;

    public ShimmerViewHelper(View view, Paint paint, AttributeSet set) {
        this.view = view;
        this.paint = paint;
        initAttributes(set);
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
        view.invalidate();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isStarted() {
        return started;
    }

    public void setSetupCallback(AnimationSetupCallback callback) {
        this.setupCallback = callback;
    }

    public int getBaseColor() {
        return baseColor;
    }

    public void setBaseColor(int color) {
        // Color changes rebuild the gradient only after the shimmer has started; before that,
        // startShimmer picks them up.
        this.baseColor = color;
        if (started) createGradient();
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    /**
     * Sets the highlight color that sweeps through the text.
     */
    public void setHighlightColor(int color) {
        this.highlightColor = color;
        if (started) createGradient();
    }
    
    private void initAttributes(AttributeSet attrs) {
        // Get custom shimmer highlight color.
        highlightColor = Color.WHITE;
        // Only highlightColor is read from attributes, at index 0 of the ShimmerView styleable;
        // baseColor keeps its default until setBaseColor.
        if (attrs != null) {
            TypedArray typedArray = view.getContext().obtainStyledAttributes(attrs, ViewStyleables.ShimmerView, 0, 0);
            if (typedArray != null) {
                try {
                    highlightColor = typedArray.getColor(0, Color.WHITE);
                    
                } catch (Exception e) {
                    Log.e("ShimmerTextView", "Error while creating the view:", e);
                } finally {
                    typedArray.recycle();
                }
            }
        }
        gradientMatrix = new Matrix();
    }
    
    private void createGradient() {
        // The gradient spans x from -width to 0, so the highlight starts at -width/2, off the left
        // edge, and CLAMP fills the space beyond with baseColor. With width 300 and offset 150,
        // the translation of 300 puts the highlight at 150, the middle of the view.
        gradient =    new LinearGradient(
                -view.getWidth(), 0, 0, 0,
                new int[] {baseColor, highlightColor, baseColor},
                new float[] {0, 0.5F, 1},
                Shader.TileMode.CLAMP);
        paint.setShader(gradient);
    }

    /* Perform some initialization on the view if necessary. */
    protected void startShimmer() {
        createGradient();
        if (!started) {
            started = true;
            if (setupCallback != null) setupCallback.onAnimationSetup(view);
        }
    }

    public void applyTranslation() {
        
        if (active) {
            Shader shader = paint.getShader();
            // Reinstalls the gradient if an earlier inactive pass cleared the shader.
            if (shader == null) paint.setShader(gradient);
            gradientMatrix.setTranslate(2 * offset, 0);
            gradient.setLocalMatrix(gradientMatrix);
        } else {

            paint.setShader(null);
            
        }
    }
}
