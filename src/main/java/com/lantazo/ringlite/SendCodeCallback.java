package com.lantazo.ringlite;

import com.lantazo.widgets.InputListener;

/** Enables the next button on input and clicks it once input is done. */
class SendCodeCallback implements InputListener {
  final SignupNewActivity activity;

  SendCodeCallback(SignupNewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onTextChanged(String code) {
    activity.nextButton.setAlpha(1.0f);
    activity.nextButton.setEnabled(true);
  }

  @Override
  public void onDone() {
    activity.nextButton.performClick();
  }
}
