package com.lantazo.ringlite;

import android.view.View;

import com.lantazo.customviews.CountryPickerHelper;

/** Opens the country picker when the country code holder is tapped in mobile login mode. */
class CountryHolderClick implements View.OnClickListener {
  final SignInNewActivity activity;

  CountryHolderClick(SignInNewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // The picker opens only in login mode 2. In every other mode the tap is ignored.
    if (activity.loginMode != 2) {
      return;
    }
    CountryPickerHelper.show(
        "SignInNewActivity",
        activity,
        activity.countryDialCode,
        activity.countryImage,
        false,
        new DialingCodeCallback(this));
  }
}
