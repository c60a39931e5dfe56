/*
 * One orange dot that moves in a straight line and fades on each update until it dies. alive is 0
 * while the particle lives and 1 once it is dead; after that, update returns at once. draw paints
 * with the current colour and its faded alpha.
 */
package com.lantazo.messenger.firework;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Particle {

    private float x, y;
    private double velocityX, velocityY;
    private float radius;
    private float initialRadius;
    private int lifetime;
    private int age;
    private int alive;
    private int color;
    private Paint paint;


    public boolean isAlive() {
        return alive == 0;
    }

    public Particle(int x, int y, int type) {
        this.x = x;
        this.y = y;
        this.alive = 0;
        radius = 1.5f;
        initialRadius = radius;
        lifetime = 400;
        age = 0;
        // Each component lies in [-3, 3). If the speed is over 3, both are tripled: for example,
        // (2.5, 2.0) has a squared length of 10.25 and becomes (7.5, 6.0).
        velocityX = randomBetween(0, 6) - 3;
        velocityY = randomBetween(0, 6) - 3;
        if (velocityX * velocityX + velocityY * velocityY > 9) {
            velocityX *= 3;
            velocityY *= 3;
        }
        color = Color.argb(255, 244, 119, 39);
        paint = new Paint();
        paint.setColor(color);
    }

    static double randomBetween(double start, double end) {
        return start + (end - start) * Math.random();
    }

    public void update(float centerX, float centerY, float outerRadius) {
        if (alive == 1)
            return;
        x += velocityX;
        y += velocityY;
        float dis = (float) Math.hypot(centerX - x, centerY - y);
        // Alpha drops by 16 per update from 255, so on the 16th update it reaches -1 and the
        // particle dies, long before age reaches the lifetime of 400. A particle also dies once it
        // is farther than outerRadius from the centre.
        int alpha = (color >>> 24) - 16;
        if (alpha <= 0 || dis > outerRadius) {
            alive = 1;
        } else {
            color = (color & 0x00ffffff) + (alpha << 24);
            paint.setAlpha(alpha);
            age++;
        }
        if (age >= lifetime)
            alive = 1;
    }

    public void draw(Canvas c) {
        paint.setColor(color);
        c.drawCircle(x, y, radius, paint);

    }
}
