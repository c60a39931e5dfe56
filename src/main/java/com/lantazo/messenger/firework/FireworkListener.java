/*
 * A callback that FireworkAnimation fires on each of its periodic animation steps.
 */
package com.lantazo.messenger.firework;

public interface FireworkListener {
    void onAnimationStep();
}
