/*
 * When the fade-in ends, the call button layout is handed to animateToLeft. The start and repeat
 * callbacks do nothing.
 */
package com.lantazo.voicecall;

import android.view.animation.Animation;

class DialpadFadeInListener implements Animation.AnimationListener {
    final DialpadActivity activity;

    DialpadFadeInListener(DialpadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
    @Override
    public void onAnimationEnd(Animation animation) {
        activity.animateToLeft(activity.callButtonLayout);
    }
    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
