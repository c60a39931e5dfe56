/*
 * Selection callback handed to the country picker by CountryPickerClickListener; it keeps that
 * listener, and onCountrySelected takes no action on the four values it receives.
 */
package com.lantazo.contacts2;

import com.lantazo.customviews.CountrySelectListener;

class CountrySelectCallback implements CountrySelectListener {
    final CountryPickerClickListener listener;

    CountrySelectCallback(CountryPickerClickListener countryPickerClickListener) {
        this.listener = countryPickerClickListener;
    }

    @Override
    public void onCountrySelected(String countryName, String countryCode, String phoneCode, String countryFlag) {
    }
}
