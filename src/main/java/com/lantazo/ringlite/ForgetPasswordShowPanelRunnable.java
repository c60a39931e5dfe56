/*
 * Moves the right panel to the right by the left panel's width, then makes it visible; the width
 * reads 0 until layout has run.
 */
package com.lantazo.ringlite;

import android.view.View;

class ForgetPasswordShowPanelRunnable implements Runnable {

  final ForgetPasswordActivity activity;

  ForgetPasswordShowPanelRunnable(ForgetPasswordActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    activity.rightPanel.setTranslationX(activity.leftPanel.getWidth());
    activity.rightPanel.setVisibility(View.VISIBLE);
  }
}
