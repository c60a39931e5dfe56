/*
 * Contract for views whose shimmering can be queried, toggled and given a setup callback.
 */
package com.lantazo.voicecall.customview;

public interface ShimmerView {
    boolean isShimmering();

    void setAnimationSetupCallback(AnimationSetupCallback callback);

    void setShimmering(boolean isShimmering);
}
