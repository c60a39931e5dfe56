/*
 * Flips SignInNewActivity's passwordVisible flag on each tap of the eye icon. It keeps the icon
 * and the password field's masking in step with that flag.
 */
package com.lantazo.ringlite;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.lantazo.util.Logger;

/** Toggles password visibility when the eye icon is tapped. */
class ShowHidePasswordClick implements View.OnClickListener {
  final SignInNewActivity activity;

  ShowHidePasswordClick(SignInNewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    Logger.debug("clicked", "clicked 1");
    // When passwordVisible is true the text is currently shown, so this branch masks it and shows
    // the visibility-off icon. The else branch reveals the text and shows the visibility icon.
    if (activity.passwordVisible) {
      activity.passwordVisible = false;
      activity.showHidePassword.setImageResource(R.drawable.ic_visibility_off_black);
      activity.passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
      // Places the cursor after the last character once the masking has changed; for an
      // 8-character password that is position 8.
      activity.passwordField.setSelection(activity.passwordField.getText().length());
      Logger.debug("clicked", "clicked 2");
    } else {
      activity.passwordVisible = true;
      activity.showHidePassword.setImageResource(R.drawable.ic_visibility_black);
      activity.passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
      activity.passwordField.setSelection(activity.passwordField.getText().length());
      Logger.debug("clicked", "clicked 3");
    }
  }
}
