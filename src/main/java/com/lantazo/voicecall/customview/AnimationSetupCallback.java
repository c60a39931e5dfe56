/*
 * Called by ShimmerViewHelper with its view when shimmering first starts.
 */
package com.lantazo.voicecall.customview;

import android.view.View;

public interface AnimationSetupCallback {
    void onAnimationSetup(View targetView);
}
