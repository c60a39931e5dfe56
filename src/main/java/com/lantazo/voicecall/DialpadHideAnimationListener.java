/*
 * After the dialpad's hide animation ends, the call button layout is hidden. The screen then
 * either keeps showing search results or closes.
 */
package com.lantazo.voicecall;

import android.view.animation.Animation;

import com.lantazo.util.Logger;

class DialpadHideAnimationListener implements Animation.AnimationListener {
    final DialpadActivity activity;

    DialpadHideAnimationListener(DialpadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        activity.hideItem(activity.callButtonLayout);


        // With at least one search result, only the call button is animated aside and the activity
        // stays open. With an empty list, the activity finishes.
        if (activity.userList.size() > 0) {
            activity.animateToLeft(activity.callButton);
        } else {

            Logger.debug(activity.TAG, "hideDialPad()");

            activity.finish();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
