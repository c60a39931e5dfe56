/*
 * Click handler that turns a tap on the forgotten-password screen's back control into the
 * activity's normal back navigation.
 */
package com.lantazo.ringlite;

import android.view.View;

class ForgetPasswordBackClickListener implements View.OnClickListener {

  final ForgetPasswordActivity activity;

  ForgetPasswordBackClickListener(ForgetPasswordActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    activity.onBackPressed();
  }
}
