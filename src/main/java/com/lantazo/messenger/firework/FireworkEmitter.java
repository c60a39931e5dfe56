/*
 * Owns a fixed array of particles spawned at one centre, and steps or draws only the live ones.
 * update moves each live particle, passing the centre and the radius it must stay within, and sets
 * state to FINISHED once none is alive. FireWorksView also sets FINISHED from outside when its
 * animation ends.
 */
package com.lantazo.messenger.firework;

import android.graphics.Canvas;

public class FireworkEmitter {
    public static final int RUNNING = 0;
    public static final int FINISHED = 1;
    private static final String TAG = FireworkEmitter.class.getSimpleName();
    private int centerX;
    private int centerY;
    private int radius;
    private int state;
    private Particle[] particles;
    private int particleCount;

    /**
     * x is passed through unchanged as each Particle's third constructor argument.
     */
    public FireworkEmitter(int particleCount, int centerX, int centerY, int radius, int x) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        this.state = RUNNING;
        particles = new Particle[particleCount];
        for (int i = 0; i < particles.length; i++) {
            particles[i] = new Particle(centerX, centerY, x);
        }
        this.particleCount = particleCount;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isRunning() {
        return this.state == RUNNING;
    }

    public void update() {
        if (state == FINISHED)
            return;
        // Stays true when no particle is alive, including for an empty array, so an emitter with 0
        // particles finishes on its first update.
        boolean allDead = true;
        for (int i = 0; i < particles.length; i++) {
            if (particles[i].isAlive()) {
                particles[i].update(centerX, centerY, radius);
                allDead = false;
            }
        }
        if (allDead)
            state = FINISHED;
    }

    public void draw(Canvas c) {
        for (int i = 0; i < particles.length; i++) {
            if (particles[i].isAlive()) {
                particles[i].draw(c);
            }
        }
    }

}
