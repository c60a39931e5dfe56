package com.lantazo.ringlite;

import android.content.Intent;
import android.view.View;

/** Switches from this sign-in screen to the sign-up flow. */
class SignUpTextClick implements View.OnClickListener {
  final SignInNewActivity activity;

  SignUpTextClick(SignInNewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(activity, SignupNewActivity.class);
    activity.startActivity(intent);
  }
}
