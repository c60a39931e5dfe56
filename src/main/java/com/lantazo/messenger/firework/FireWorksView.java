/*
 * Runs a short burst of particles drawn from the centre of this view. startFireworks builds a
 * FireworkEmitter at the view's centre and starts a 400 ms FireworkAnimation. On each step, that
 * animation's FireworkViewCallback advances the emitter and invalidates the view, and onDraw then
 * paints the live particles. The emitter field is the shared state: onAnimationEnd marks it
 * FINISHED and drops it, so the last invalidate draws nothing and a new burst can start.
 */
package com.lantazo.messenger.firework;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class FireWorksView extends View {

    private FireworkEmitter emitter;

    public FireWorksView(Context context) {
        super(context);
    }

    public FireWorksView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FireWorksView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int getCX() {
        return (this.getRight() - this.getLeft()) / 2;
    }

    private int getCY() {
        return (this.getBottom() - this.getTop()) / 2;
    }

    /**
     * Half the width is the kill radius given to the particles, so each one vanishes once it
     * leaves the circle that spans the view's width.
     */
    private int getRadius() {
        return (this.getWidth() / 2);
    }

    public void startFireworks(int particleCount) {
        // Negative counts fall back to 30, but zero stays zero.
        particleCount = particleCount < 0 ? 30 : particleCount;
        try {
            // A call made while a burst is still running is ignored; a new burst starts only when
            // there is no emitter or its state is FINISHED.
            if (emitter == null || emitter.getState() == FireworkEmitter.FINISHED) {
                emitter = new FireworkEmitter(particleCount, getCX(), getCY(), getRadius(), 0);
                FireworkAnimation animation = new FireworkAnimation(new FireworkViewCallback(FireWorksView.this));
                animation.setFillAfter(false);
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(400);
                startAnimation(animation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onAnimationEnd() {
        if (emitter != null) {
            emitter.setState(FireworkEmitter.FINISHED);
            emitter = null;
        }
        invalidate();
        super.onAnimationEnd();
    }

    public void drawParticles(Canvas c) {
        if (emitter != null) {
            emitter.draw(c);
        }
    }

    public void updateParticles() {
        if (emitter != null && emitter.isRunning()) {
            emitter.update();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawParticles(canvas);
    }


}
