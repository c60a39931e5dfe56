/*
 * Receives the country chosen in the picker that CountryHolderClick opens, and writes its dialing
 * code into the sign-in activity's signUpData, where SignInTask reads it in mobile mode.
 */
package com.lantazo.ringlite;

import com.lantazo.customviews.CountrySelectListener;

/** Country picker callback that stores the selected dialing code. */
class DialingCodeCallback implements CountrySelectListener {
  final CountryHolderClick owner;

  DialingCodeCallback(CountryHolderClick owner) {
    this.owner = owner;
  }

  @Override
  public void onCountrySelected(
      String countryDialingCode, String countryName, String intl,
      String country) {
    owner.activity.signUpData.mobileDialingCode = countryDialingCode;
  }
}
