/*
 * Animation listener for the contacts sync screen that, when the animation it watches ends, calls
 * the activity's animateOut step unless the paused flag is set.
 */
package com.lantazo.ringlite;

import android.animation.Animator;

class ContactsHideAnimationListener implements Animator.AnimatorListener {

  final ContactsSyncActivity activity;

  ContactsHideAnimationListener(ContactsSyncActivity activity) {
    this.activity = activity;
  }

  @Override public void onAnimationStart(Animator animation) {

  }

  @Override public void onAnimationEnd(Animator animation) {
    // The check runs at the end rather than the start, so an animation already running when the
    // activity pauses still finishes but triggers nothing further.
    if (!activity.paused) {
      activity.animateOut();
    }
  }

  @Override public void onAnimationCancel(Animator animation) {

  }

  @Override public void onAnimationRepeat(Animator animation) {

  }
}
