/*
 * Receives a chosen country's dial code, name, flag name and ISO code.
 */
package com.lantazo.customviews;

public interface CountrySelectListener {
    void onCountrySelected(String countryCode, String country, String flag, String isoCode);
}
